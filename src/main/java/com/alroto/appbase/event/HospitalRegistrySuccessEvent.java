package com.alroto.appbase.event;

/*
*描述:  挂号成功事件
*/
public class HospitalRegistrySuccessEvent {
}
