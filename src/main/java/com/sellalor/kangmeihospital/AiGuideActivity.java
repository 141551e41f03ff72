/*
 * Hosts a two-tab guide screen (AiGuideFrgment1 as the body picker, AiGuideFrgment2 as the part
 * and symptom list) and keeps the local guide tables in step with the server. onCreate builds the
 * tabs and asks for the parameter list. cHandler compares the server's dzVer with the stored one,
 * and only when they differ does getAiGuideDb request the full data. zHandler then replaces the
 * Dept_Data and TreatGuide tables and stores the new version. After a body tap, the first fragment
 * calls set() to move the tab group to radio1.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.adapter.FragmentTabAdapter;
import com.sellalor.kangmeihospital.model.Dept_Data;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.ParamList;
import com.sellalor.kangmeihospital.model.TreatGuide;
import com.sellalor.kangmeihospital.model.httpevent.Http_ParamList_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getAiGuide_db_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AiGuideActivity extends MyBaseActivity {
	private RadioGroup rg;
	private RadioButton list_rb;
	private FragmentTabAdapter adapter;
	private  List<Fragment> fragments = new ArrayList<Fragment>();
	private ProgressDialog mLoadingDialog;
	/**
	 * Version of the stored guide data: read from config in cHandler, overwritten with the server
	 * value before the download, and written back to config only after zHandler has saved the
	 * rows.
	 */
	private String dzVer;
	private AiGuideFrgment2 fragment2;
	private Button mLeftBtn;
	private TextView mTitleText;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tab2_fragment);
		rg=(RadioGroup) this.findViewById(R.id.rg_title);
		list_rb=(RadioButton)this.findViewById(R.id.radio1);
		fragments.add(new AiGuideFrgment1());
		fragment2=new AiGuideFrgment2();
		fragments.add(fragment2);
		adapter=new FragmentTabAdapter(this, fragments, R.id.fg, rg);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("智能导引");
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AiGuideActivity.this.finish();
			}
		});
		// Runs each time the activity is created, so every visit asks the server whether the guide
		// data changed.
		checkParamList();
	}
	private void checkParamList() {
		Http_ParamList_Event event = new Http_ParamList_Event("");
		HttpClient client = new HttpClient(AiGuideActivity.this, cHandler, event);
		client.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1024:
				if (msg.obj == null || !(msg.obj instanceof Http_ParamList_Event)) {
					break;
				}

				Http_ParamList_Event paramList_Event = (Http_ParamList_Event) msg.obj;
				// An invalid reply or any code other than 1 stops here and leaves the stored
				// version and tables as they were; the server message is shown only when it is
				// non-empty.
				if (!paramList_Event.isValid || paramList_Event.mCode != 1) {
					if (paramList_Event.mMsg != null && !"".equals(paramList_Event.mMsg)) {
						Toast.makeText(AiGuideActivity.this, paramList_Event.mMsg,Toast.LENGTH_SHORT).show();
					}
					break;
				}
				dzVer = MyDataUtil.getConfig(AiGuideActivity.this, "dzVer");
				ParamList paramList = paramList_Event.paramList;
				// reload the guide database only when the server version differs from the stored one
				if(!dzVer.equals(paramList.dzVer)){
					// Only the field changes here; if the download then fails, config still holds
					// the old version, so the next visit tries again.
					dzVer = paramList.dzVer;
					getAiGuideDb();
				}
				break;
			default:
				break;
			}
		}
	};
	private void getAiGuideDb(){
		// The dialog covers the screen until zHandler dismisses it, on success or failure.
		mLoadingDialog = ProgressDialog.show(AiGuideActivity.this, null, "正在更新数据...");
		Http_getAiGuide_db_Event event = new Http_getAiGuide_db_Event();
		HttpClient client=new HttpClient(AiGuideActivity.this, zHandler, event);
		client.start();
	}
	@SuppressLint("HandlerLeak")
	Handler zHandler=new Handler(){
		@SuppressLint("ShowToast") public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1025:
	        	if(msg.obj==null || !(msg.obj instanceof Http_getAiGuide_db_Event)){
	        		break;
	        	}
	        	Http_getAiGuide_db_Event aiGuide = (Http_getAiGuide_db_Event) msg.obj;
	        	if(!aiGuide.isValid || aiGuide.mCode != 1){
	        		mLoadingDialog.dismiss();
	        		Toast.makeText(AiGuideActivity.this, "更新导诊数据失败",Toast.LENGTH_SHORT).show();
	        		break;
	        	}
	        	List<Dept_Data> datas = aiGuide.dept_Datas;
	        	List<TreatGuide> tList = aiGuide.tList;
	        	DbUtils db = DbUtils.create(AiGuideActivity.this);
	        	// Both tables are cleared before inserting, so rows from the previous version
	        	// never mix with new ones; a failed delete is only logged and the inserts still
	        	// run.
	        	try {
	        		db.deleteAll(Dept_Data.class);
	        		db.deleteAll(TreatGuide.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
	        	for(int i = 0; i < datas.size(); i++){
	        		// Each row is saved in its own try, so a failing row is logged and skipped
	        		// while the rest are still written.
	        		try {
	        			Dept_Data dept_Data = datas.get(i);
						db.saveBindingId(dept_Data);
					} catch (DbException e) {
						e.printStackTrace();
					}
	        	}
	        	for(int j = 0; j < tList.size(); j++){
	        		try {
						TreatGuide treatGuide = tList.get(j);
						db.saveBindingId(treatGuide);
					} catch (DbException e) {
						e.printStackTrace();
					}
	        	}
	        	// Stored even if some rows failed above, so those rows are not fetched again until
	        	// the server version changes.
	        	MyDataUtil.setConfig(AiGuideActivity.this, "dzVer", dzVer);
	        	mLoadingDialog.dismiss();
	        	db.close();
				break;
	        default:
	                break;
	      }
		}
	};
	public void set(){
		list_rb.setChecked(true);
	}
}
