/*
 * Hosts the feedback library's conversation screen for the current user, keyed by the stored user
 * ID. An existing conversation with that ID is reused; otherwise a new one is created with it. A
 * FeedbackFragment for the conversation's ID is then added into R.id.content.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.Conversation;

/**
 * 意见反馈
 * 
 */
public class SettingFeedBackActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_feedback);

		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("意见反馈");
		
		FeedbackAgent agent = new FeedbackAgent(mContext);
        System.out.println("AllConversationIds---->"+agent.getAllConversationIds());
        Conversation conversation = agent.getConversationById(MyDataUtil.getUserID(mContext));
        // A null lookup means this user has no saved conversation yet, so one is created rather
        // than passing null on.
        if(conversation == null){
            conversation = Conversation.newInstance(mContext, MyDataUtil.getUserID(mContext));
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FeedbackFragment fragment = FeedbackFragment.newInstance(conversation.getId());
        ft.add(R.id.content , fragment);
        ft.commit();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			this.finish();
			break;
		}
	}
}
