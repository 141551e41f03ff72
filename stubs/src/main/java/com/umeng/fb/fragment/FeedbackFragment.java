/* Stand-in for Umeng's feedback screen (an online service, not to be had here): a plain fragment with no view. */
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FeedbackFragment extends Fragment {

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        fragment.setArguments(args);
        return fragment;
    }
}
