/* Stand-in for Umeng's feedback conversation (an online service, not to be had here): just its id. */
package com.umeng.fb.model;

import android.content.Context;

public class Conversation {

    private final String id;

    private Conversation(String id) {
        this.id = id;
    }

    public static Conversation newInstance(Context context, String id) {
        return new Conversation(id);
    }

    public String getId() {
        return id;
    }
}
