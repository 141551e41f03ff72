/* Stand-in for Umeng's feedback agent (an online service, not to be had here): no conversation is stored
   anywhere, so none is found and the caller starts a new one. */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public List<String> getAllConversationIds() {
        return new ArrayList<String>();
    }

    public Conversation getConversationById(String id) {
        return null;
    }
}
