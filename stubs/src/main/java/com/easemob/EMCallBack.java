/* Stand-in for Easemob's callback (a chat cloud service, not to be had here). */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String error);
}
