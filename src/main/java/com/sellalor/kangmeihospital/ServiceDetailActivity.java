/*
 * Shows the doctor for one voice or video order and, when the commit button is pressed, sends a
 * call command for that order. onCreate reads three intent extras: "type", "flag" and the
 * ServiceItem under TAG_SERVICEITEM. postCmd sends the command through HttpClient, and mHandler
 * receives the result as message 1049. On success it opens WaitRoomActivity through
 * goToVoiceORVideo; otherwise it shows the server message.
 */
package com.sellalor.kangmeihospital;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.anychat.WaitRoomActivity;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.ServiceItem;
import com.sellalor.kangmeihospital.model.httpevent.Http_callCmd_Event;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
public class ServiceDetailActivity extends MyBaseActivity {
	/**
	 * Intent key for the Serializable ServiceItem; onCreate uses it without a null check, so the
	 * caller must supply it.
	 */
	public static final String TAG_SERVICEITEM="TAG_SERVICEITEM";
	@ViewInject(R.id.iv_face)
	private ImageView mFaceImage;
	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_title)
	private TextView mDocTitleText;
	@ViewInject(R.id.tv_dept)
	private TextView mDeptText;
	@ViewInject(R.id.layout_other)
	private LinearLayout mOtherLayout;
	@ViewInject(R.id.tv_remain)
	private TextView mRemainText;
	@ViewInject(R.id.tv_interrupt)
	private TextView mInterruptText;
	@ViewInject(R.id.btn_commit)
	private Button mCommitBtn;
	private ServiceItem mServiceItem;
	
	private ProgressDialog mLoadingDialog;
	private int mType;//1语音，2视频。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetail);
		// Must run before any @ViewInject field is used, because it is what fills them from the
		// layout.
		ViewUtils.inject(this);
		Intent intent=getIntent();
		// Shifts the incoming type down by one: 2 (voice) becomes 1 and 3 (video) becomes 2, and a
		// missing extra defaults to 2, giving voice.
		mType=intent.getIntExtra("type", 2)-1;
		mServiceItem=(ServiceItem) intent.getSerializableExtra(TAG_SERVICEITEM);
		// With flag set, the extra section shows the remaining minutes and the last interruption
		// time from the ServiceItem.
		if(intent.getBooleanExtra("flag", false)){
			mOtherLayout.setVisibility(View.VISIBLE);
			mRemainText.setText("剩余时长："+mServiceItem.remainingTime+"分钟");
			mInterruptText.setText("上次中断时间："+mServiceItem.callStarttime);
		}
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		// Any mType other than 1 or 2 leaves the title text unchanged.
		if(mType==1)
			mTitleText.setText("语音咨询");
		else if(mType==2)
			mTitleText.setText("视频看诊");
		mRightBtn=(Button) findViewById(R.id.iv_tools_right);
		MyApplication.imageLoader.displayImage(mServiceItem.docFace, mFaceImage, MyApplication.options);
		mNameText.setText(mServiceItem.docName);
		// The title view shows docDept, and the dept view shows docMobile.
		mDocTitleText.setText(mServiceItem.docDept);
		mDeptText.setText(mServiceItem.docMobile);
		mCommitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_commit:
			// Sends the command for this order's connectID with step 1.
			postCmd(mServiceItem.connectID,1);
			break;
		}
	}
	
	/**
	 * Opens a blocking "calling the doctor" dialog, which mHandler dismisses when any result
	 * arrives.
	 */
	private void postCmd(String orderid,int step){
		mLoadingDialog=ProgressDialog.show(mContext, null, "正在呼叫医生...");
		Http_callCmd_Event hp=new Http_callCmd_Event(orderid, step);
		// An explicit server base URL is passed as the fourth argument.
		HttpClient client=new HttpClient(mContext, mHandler, hp,"http://203.0.113.74:8089/jkyh_app");
		client.start();
	}
	
	/**
	 * 进行视频或者语音操作
	 */
	public static void goToVoiceORVideo(Context context,int roomid,int time,String docid,String orderid,String ordertype){
		// The doctor name goes under the "docname" key, and the room id and minutes go in as ints.
		Intent intent=new Intent(context,WaitRoomActivity.class);
		intent.putExtra("docname", docid);
		intent.putExtra("roomid", roomid);
		intent.putExtra("time", time);
		intent.putExtra("orderid", orderid);
		intent.putExtra("ordertype", ordertype);
		context.startActivity(intent);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			switch(msg.what){
			case 1049:
				if(msg.obj!=null&&msg.obj instanceof Http_callCmd_Event){
					Http_callCmd_Event mEvent=(Http_callCmd_Event)msg.obj;
					if(mEvent.isValid&&mEvent.mCode==1){
						// Room id is parsed from docId and time from remainingTime; either one
						// throws NumberFormatException if it is not numeric. ordertype is mType as
						// text, "1" for voice or "2" for video.
						goToVoiceORVideo(mContext, Integer.valueOf(mServiceItem.docId), Integer.valueOf(mServiceItem.remainingTime), mServiceItem.docName, mServiceItem.connectID, mType+"");
					}else{
						// On failure the server message is toasted as given, with no check for
						// null or empty.
						Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
}
