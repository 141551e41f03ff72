/* Stand-in for Easemob's conversation (a chat cloud service, not to be had here): the messages sent to one peer, oldest first. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
