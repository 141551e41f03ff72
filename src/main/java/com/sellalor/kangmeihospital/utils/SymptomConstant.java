package com.sellalor.kangmeihospital.utils;

/**
 * 
 *@Description:身体部位参数静态常量
 */
public class SymptomConstant {
	
	public static final int HEAD =0 ;  //头部
	public static final int EYES=1; //眼睛
	public static final int NECK=2; //颈部
	public static final int CHEST=3; //胸部
	public static final int BELLY=4; //腹部
	public static final int GENITALS=5; //生殖器官
	public static final int  BACK=6; //背部、腰部
	public static final int  LIMBS=7; //四肢
	public static final int  UPLIMB=8; //上肢
	public static final int  DOWNLIMB=9; //下肢
	public static final int  EXCRETA=10; //分泌物
	public static final int  SKIN=11; //皮肤
	public static final int  OTHER=12; //其他
}
