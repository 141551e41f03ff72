/*
 * Shows one doctor's profile, refreshes it from the server, and lets the user toggle a favourite
 * or pick a paid consultation service. The doctor arrives in the intent under TAG_DOCTORINFO.
 * getDocInfo, getDocStatus and collectDoctor each start an HttpClient that posts its reply to the
 * shared cHandler. handleMessage branches on msg.what, checks the event type and success code,
 * then updates mDoctorInfo and the views. The tapped grid position is kept in mClickIndex so the
 * later status reply knows which service to open.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectDoc1_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getDoctorInfo_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_lineStatus_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorInfoActivity extends MyBaseActivity
{

	/**
	 * Intent extra key used both to receive the doctor here and to pass it on to
	 * DoctorBuyActivity.
	 */
	public static final String TAG_DOCTORINFO = "TAG_DOCTORINFO";

	@ViewInject(R.id.iv_face)
	private ImageView mFaceImage;
	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_dept)
	private TextView mDeptText;
	@ViewInject(R.id.iv_collect)
	private Button mCollectBtn;
	@ViewInject(R.id.tv_info)
	private TextView mInfoText;
	@ViewInject(R.id.status_tv)
	private TextView mStatusText;
	@ViewInject(R.id.gridview)
	private MyGridView mGridView;

	/**
	 * Starts as the intent's copy. It is replaced whole by the server copy in the info reply and
	 * changed in place by the status and favourite replies.
	 */
	private FamousDoc mDoctorInfo;
	private List<ServiceItem> mListData;
	/**
	 * Set only by getDocStatus. The handler dismisses and nulls it on any reply.
	 */
	private ProgressDialog mLoadingDialog;
	/**
	 * Grid position of the last tapped service, read back in the status reply to choose the "type"
	 * extra.
	 */
	private int mClickIndex;//服务点击序号

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_doctorinfo );
		ViewUtils.inject( this );

		// initView reads this object straight away, so the launching intent must carry a FamousDoc
		// under TAG_DOCTORINFO.
		mDoctorInfo = (FamousDoc) getIntent().getSerializableExtra(TAG_DOCTORINFO);

		mTitleText = (TextView) findViewById( R.id.tv_title_center );
		mTitleText.setText( "医生详情" );

		mRightBtn = (Button) findViewById( R.id.iv_tools_right );
		mRightBtn.setOnClickListener( this );
		mRightBtn.setText( "记录" );

		// Draws the intent's copy first; the getDocInfo reply then runs initView again with the
		// server's data.
		initView();
		getDocInfo();
	}

	/**
	 * 初始化界面
	 */
	private void initView ( )
	{
		MyApplication.imageLoader.displayImage( mDoctorInfo.docImg, mFaceImage, MyApplication.options );
		mNameText.setText( mDoctorInfo.docName );
		mDeptText.setText( "科室: " + mDoctorInfo.deptName );
		mInfoText.setText( mDoctorInfo.docInfo );
		DoctorListActivity.setDocStatus(mStatusText , mDoctorInfo.docStatus);
		// isCollect is compared as a string, so any value other than "true", such as "false" or
		// "", shows the not-favourite icon.
		if(mDoctorInfo.isCollect.equals("true"))
		{
			mCollectBtn.setBackgroundResource( R.drawable.is_fav );
		}
		else
		{
			mCollectBtn.setBackgroundResource( R.drawable.not_fav );
		}
		
		// The icon and flag are not changed here; they flip only when the favourite reply succeeds
		// in the handler.
		mCollectBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick ( View v )
			{
				if(mDoctorInfo.isCollect.equals("true"))
				{
					collectDoctor("del");
				}
				else
				{
					collectDoctor("add");
				}
			}
		});

		// Cells are fixed to indices 0, 1 and 2 of the parallel service arrays. A switch of "1"
		// picks the selected icon; anything else picks the normal one.
		ServiceItem item1 = new ServiceItem();
		item1.mImage = mDoctorInfo.serviceSwitch[0].equals("1")?R.drawable.image_msg_sel:R.drawable.image_msg_nor;		
		item1.mName = mDoctorInfo.serviceType[0];
		item1.mCharge = mDoctorInfo.serviceCharge[0];
		item1.mTime = mDoctorInfo.serviceTime[0];		
		// Purchase counts are constants, not taken from the doctor data.
		item1.mBuyNum = "300";
		
		ServiceItem item2 = new ServiceItem();
		item2.mImage = mDoctorInfo.serviceSwitch[1].equals("1")?R.drawable.image_call_sel:R.drawable.image_call_nor;	
		item2.mName = mDoctorInfo.serviceType[1];
		item2.mCharge = mDoctorInfo.serviceCharge[1];
		item2.mTime = mDoctorInfo.serviceTime[1];
		item2.mBuyNum = "200";

		ServiceItem item3 = new ServiceItem();
		item3.mImage = mDoctorInfo.serviceSwitch[2].equals("1")?R.drawable.image_video_sel:R.drawable.image_video_nor;
		item3.mName = mDoctorInfo.serviceType[2];
		item3.mCharge = mDoctorInfo.serviceCharge[2];
		item3.mTime = mDoctorInfo.serviceTime[2];
		item3.mBuyNum = "100";
		

		mListData = new ArrayList<ServiceItem>();
		mListData.add( item1 );
		mListData.add( item2 );
		mListData.add( item3 );
		
		// A second initView rebuilds mListData and sets the adapter again, so the grid redraws
		// from the new list.
		mGridView.setAdapter( mGridAdapter );
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick ( AdapterView<?> parent , View view , int position , long id )
			{
				mClickIndex = position;
				//1表示提供服务
				if("1".equalsIgnoreCase(mDoctorInfo.serviceSwitch[position]))
				{
					// Text consultation opens purchase directly with type "0". Other services
					// first fetch the online status, and the flow continues in the 1050 case of
					// cHandler.
					if("图文咨询".equals(mDoctorInfo.serviceType[position]))
					{
						Intent intent = new Intent( mContext , DoctorBuyActivity.class );
						intent.putExtra( TAG_DOCTORINFO , mDoctorInfo );
						intent.putExtra("type", "0");
						startActivity( intent );
					}
					else
					{
						getDocStatus();
					}
				}
				else
				{
					Toast.makeText(mContext, "该医生暂不提供此服务！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * 获取医生详情
	 */
	public void getDocInfo ( )
	{
		// Sends the stored user ID and the doctor ID as a string; the handler expects the reply
		// under what 1033.
		Http_getDoctorInfo_Event event = new Http_getDoctorInfo_Event( MyDataUtil.getUserID( this ) , "" + mDoctorInfo.docID );
		HttpClient httpClient = new HttpClient( mContext , cHandler , event , "http://203.0.113.10:8089/jkyh_app" );
		httpClient.start();
	}
	
	/**
	 * 获取医生状态
	 */
	public void getDocStatus ( )
	{
		// The dialog stays up until the next handler message, which dismisses it.
		mLoadingDialog = ProgressDialog.show( mContext , null , "正在获取数据..." );
		// The status request is keyed by the doctor's userID, not docID.
		Http_lineStatus_Event event = new Http_lineStatus_Event( "" + mDoctorInfo.userID );
		HttpClient httpClient = new HttpClient( mContext , cHandler , event , "http://203.0.113.10:8089/jkyh_app" );
		httpClient.start();
	}
	
	/**
	 * 收藏医生
	 */
	public void collectDoctor(String process)
	{
		// process is "add" or "del", as chosen by the favourite button's current state.
		Http_collectDoc1_Event event = new Http_collectDoc1_Event( "" + mDoctorInfo.docID , MyDataUtil.getUserID( this ) , process);
		HttpClient httpClient = new HttpClient( mContext , cHandler , event , "http://203.0.113.10:8089/jkyh_app" );
		httpClient.start();
	}

	/***************************************************************************************************************
	 * 界面监听
	 **************************************************************************************************************/
	@Override
	public void onClick (View v )
	{
		// Only the left toolbar button is handled here, and it closes the screen; other ids do
		// nothing.
		switch ( v.getId() )
		{
			case R.id.iv_tools_left :
				finish();
				break;
			default :
				break;
		}
	}

	/***************************************************************************************************************
	 * 后台请求处理
	 **************************************************************************************************************/
	@SuppressLint("HandlerLeak")
	private Handler cHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg )
		{
			// Dismissing before the switch means any reply, including a failed or unrelated one,
			// clears the status dialog.
			if ( mLoadingDialog != null )
			{
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			switch ( msg.what )
			{
				// Each case ignores the reply unless the payload has the expected type, isValid is
				// true and mCode is 1.
				case 1033 :
				{
					if ( msg.obj != null && msg.obj instanceof Http_getDoctorInfo_Event )
					{
						Http_getDoctorInfo_Event event = (Http_getDoctorInfo_Event) msg.obj;
						if ( event.isValid && event.mCode == 1 )
						{
							// Replacing the object and rerunning initView redraws every field and
							// rebuilds the grid from the server data.
							mDoctorInfo = event.famousDoc;
							initView();
						}
					}
				}
					break;
				case 1050 :
				{
					if ( msg.obj != null && msg.obj instanceof Http_lineStatus_Event )
					{
						Http_lineStatus_Event event = (Http_lineStatus_Event) msg.obj;
						if ( event.isValid && event.mCode == 1 )
						{
							mDoctorInfo.docStatus = event.mDocStatus;
							// The purchase screen opens only when isOnLine returns true for the
							// refreshed status.
							if(DoctorListActivity.isOnLine(mContext, mDoctorInfo.docStatus))
							{
								Intent intent = new Intent( mContext , DoctorBuyActivity.class );
								intent.putExtra( TAG_DOCTORINFO , mDoctorInfo );
								// The booking time is today's date formatted as year-month-day,
								// with an empty record id.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								//预约记录id
								intent.putExtra("id", "");
								//预约时间
								intent.putExtra("time", sdf.format(new Date()));
								// mClickIndex maps the tapped cell to its service name: voice
								// gives type "1" and video gives type "2". Any other name leaves
								// type unset.
								if("语音咨询".equals(mDoctorInfo.serviceType[mClickIndex]))
								{
									intent.putExtra("type", "1");
								}
								else if("视频就诊".equals(mDoctorInfo.serviceType[mClickIndex]))
								{
									intent.putExtra("type", "2");
								}
								startActivity( intent );
							}
						}
					}
				}
					break;
				case 1042 :
				{
					if ( msg.obj != null && msg.obj instanceof Http_collectDoc1_Event )
					{
						Http_collectDoc1_Event event = (Http_collectDoc1_Event) msg.obj;
						if ( event.isValid && event.mCode == 1 )
						{
							// The flag is flipped from its current value rather than read from the
							// reply. The reply is assumed to match the request sent from that
							// state.
							if(mDoctorInfo.isCollect.equals("true"))
							{
								mDoctorInfo.isCollect = "false";
								mCollectBtn.setBackgroundResource( R.drawable.not_fav );
								// The broadcast is sent only on removal, so listeners can drop the
								// doctor from their lists.
								sendBroadcast( new Intent( "ACTION_CANCELCOL" ) );
							}
							else
							{
								mDoctorInfo.isCollect = "true";
								mCollectBtn.setBackgroundResource( R.drawable.is_fav );
							}
							String message = event.mMsg;
							Toast.makeText( mContext , message , Toast.LENGTH_SHORT ).show();
						}
					}
				}
					break;
				default :
					break;
			}
		}
	};

	/***************************************************************************************************************
	 * 自定义适配器
	 **************************************************************************************************************/
	private class ViewHolder
	{
		public ImageView mIconImage;
		public TextView mNameText;
		public TextView mChargeText;
		public TextView mMarkText;
	}

	private BaseAdapter mGridAdapter = new BaseAdapter()
	{
		@Override
		public int getCount ( )
		{
			// Returns 0 if the adapter is queried before initView fills the list.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem (int position )
		{
			// Returns placeholders only; the click listener works from the position.
			return null;
		}

		@Override
		public long getItemId (int position )
		{
			return 0;
		}

		@Override
		public View getView (int position , View convertView , ViewGroup parent )
		{
			ViewHolder viewHolder;
			// Inflates once per recycled cell and caches the child views in the tag, so later
			// binds skip findViewById.
			if ( convertView == null )
			{
				convertView = View.inflate( mContext , R.layout.item_service_doc , null );
				viewHolder = new ViewHolder();
				viewHolder.mIconImage = (ImageView) convertView.findViewById( R.id.iv_image );
				viewHolder.mNameText = (TextView) convertView.findViewById( R.id.tv_name );
				viewHolder.mChargeText = (TextView) convertView.findViewById( R.id.tv_charge );
				viewHolder.mMarkText = (TextView) convertView.findViewById( R.id.tv_number );
				convertView.setTag( viewHolder );
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ServiceItem item = mListData.get( position );
			viewHolder.mIconImage.setImageResource( item.mImage );
			viewHolder.mNameText.setText( item.mName );			
			// Text consultation is priced per session; the others are priced per duration. For
			// example, charge "50" with time "15" shows "50 元/15分钟".
			if("图文咨询".equals(item.mName))
			{
				viewHolder.mChargeText.setText( item.mCharge + " 元/次" );
			}
			else
			{
				viewHolder.mChargeText.setText( item.mCharge + " 元/" + item.mTime + "分钟" );
			}
			viewHolder.mMarkText.setText( "已有" + item.mBuyNum + "人购买" );

			return convertView;
		}
	};

	/**
	 * Display data for one grid cell, built in initView from the doctor's service arrays.
	 */
	private class ServiceItem
	{
		public int mImage;
		public String mName;
		public String mCharge;
		public String mTime;
		public String mBuyNum;
	}
}
