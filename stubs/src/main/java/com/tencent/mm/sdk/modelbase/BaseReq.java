/* Stand-in for the old WeChat SDK's request base (the WeChat app and its pay service can't be had here). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
