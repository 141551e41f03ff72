/* Stand-in for Umeng's update listener (an online service, not to be had here): status 0 update, 1 none, 3 time out. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
