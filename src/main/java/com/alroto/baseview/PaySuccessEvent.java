package com.alroto.baseview;

/*
*描述:  支付成功事件
*/
public class PaySuccessEvent {
}
