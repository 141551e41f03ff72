/* Stand-in for Easemob's message (a chat cloud service, not to be had here): a text and its sender. */
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String text;

    EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }
}
