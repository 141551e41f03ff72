/* Stand-in for Easemob's EMChatManager (a chat cloud service, not to be had here): login always succeeds (answered
   on the main thread); sent text messages are kept in memory in the peer's conversation; nothing is sent anywhere
   and no reply arrives. */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();
    String currentUser;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void setGCMProjectNumber(String number) {
    }

    public void login(final String username, String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentUser = username;
                callback.onSuccess();
            }
        });
    }

    public void logout() {
        currentUser = null;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public EMMessage sendTextMessage(String toUsername, String text) {
        EMMessage message = new EMMessage(currentUser, text);
        getConversation(toUsername).getAllMessages().add(message);
        return message;
    }
}
