/* Stand-in for the old WeChat SDK (the WeChat app and its pay service can't be had here). A payment never
   succeeds: sendReq comes back, as WeChat does, to the app's <package>.wxapi.WXPayEntryActivity, and handleIntent
   there answers errCode -2 (cancelled by the user), whatever the intent holds. No key, setting or start changes that. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String ANSWER = "com.tencent.mm.sdk.stand_in_answer";
    private static final int CANCELLED = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(ANSWER, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ANSWER)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = CANCELLED;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
