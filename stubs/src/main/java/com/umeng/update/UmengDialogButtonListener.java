/* Stand-in for Umeng's update dialog listener (an online service, not to be had here). */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
