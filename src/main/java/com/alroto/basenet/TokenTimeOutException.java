package com.alroto.basenet;

/*
*描述:  用户Token验证失败异常
*/
public class TokenTimeOutException extends RuntimeException {
}
