package com.alroto.baseview;

/*
*描述:  界面层需要Application实现的接口
*/
public interface ViewApplicationInterface {
}
