/* Stand-in for the old WeChat SDK's answer (the WeChat app and its pay service can't be had here): errCode 0 paid,
   -2 cancelled by the user. The stand-in itself only ever answers -2; a test may make its own answer and hand it
   to the app's IWXAPIEventHandler.onResp. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
