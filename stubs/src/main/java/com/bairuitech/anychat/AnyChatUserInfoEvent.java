/* Stand-in for the AnyChat SDK's user info listener (not served by any registry). */
package com.bairuitech.anychat;

public interface AnyChatUserInfoEvent {
    void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

    void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
