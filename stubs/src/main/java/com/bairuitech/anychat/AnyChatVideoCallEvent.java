/* Stand-in for the AnyChat SDK's call event listener (not served by any registry): type 1 request, 2 reply, 3 start, 4 end. */
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}
