/* Stand-in for the AnyChat demo's DialogFactory (demo code shipped with the SDK, not served): the dialog of an
   incoming call; accepting replies 0 to the caller, which starts the call, refusing replies a refusal. */
package com.bairuitech.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class DialogFactory {

    private static final int CALL_REPLY = 2, REFUSED = 100104;

    public static Dialog getDialog(int type, final int userId, final Activity activity, CustomApplication app) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int errorCode = which == DialogInterface.BUTTON_POSITIVE ? 0 : REFUSED;
                AnyChatCoreSDK.getInstance(activity).VideoCallControl(CALL_REPLY, userId, errorCode, 0, 0, "");
                dialog.dismiss();
            }
        };
        return new AlertDialog.Builder(activity)
                .setMessage(app.getTargetUserName() + " 请求与您通话")
                .setPositiveButton("接受", listener)
                .setNegativeButton("拒绝", listener)
                .setCancelable(false)
                .create();
    }
}
