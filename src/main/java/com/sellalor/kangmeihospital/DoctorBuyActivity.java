/*
 * Books a doctor's service and sends it to payment. Type 0 is a fixed-price visit; any other type
 * is a timed voice or video session whose length and price the user can change, with a description
 * and up to three photos. On buy, onClick checks that a card is chosen. uploadImage then sends any
 * local photos, mCallBack merges the returned URLs with remote ones, and createOrder posts an
 * event through HttpClient. mHandler receives the reply and calls goToPay. mImageFiles is shared
 * by the grid adapter, the picker result, the order reload and the upload.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.ImageUpload.CMImgsChoiceActivity;
import com.sellalor.kangmeihospital.ImageUpload.CMImgsSelectActivity;
import com.sellalor.kangmeihospital.model.BillItem;
import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.httpevent.Http_createOrder_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_createVideoOrVoiceOrder_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_findVideoOrVoiceOrder_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_uploadImage_Event;
import com.sellalor.kangmeihospital.security.Des3;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.MyGridView;
import com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DoctorBuyActivity extends MyBaseActivity {

	/**
	 * Intent key for the Serializable FamousDoc extra, read in both entry modes.
	 */
	public static final String TAG_DOCTORINFO = "TAG_DOCTORINFO";
	public static final String VOCIE = "1";
	public static final String VIDEO = "2";

	private FamousDoc mDoctorInfo;
	private String mTypeString;
	/**
	 * Price for mBaseDuration minutes, or per visit when mType is 0.
	 */
	private double mCharge;
	private String mTime;
	/**
	 * Slot id from the "id" extra, sent only with timed orders.
	 */
	private String mTimeID;
	
	/**
	 * Index into the doctor's serviceType, serviceCharge and serviceTime arrays; 0 selects the
	 * fixed-price visit.
	 */
	private int mType;
	
	@ViewInject(R.id.iv_face)
	private ImageView mFaceImage;

	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_dept)
	private TextView mDeptText;

	@ViewInject(R.id.btn_card)
	private LinearLayout mCardButton;
	@ViewInject(R.id.tv_card)
	private TextView mCardText;
	@ViewInject(R.id.btn_buy)
	private Button mBuyButton;

	@ViewInject(R.id.tv_service)
	private TextView mServiceText;
	@ViewInject(R.id.tv_charge)
	private TextView mChargeText;
	@ViewInject(R.id.tv_yysj)
	private TextView mTimeText;
	@ViewInject(R.id.ib_minus)
	private ImageButton mMinusBtn;
	@ViewInject(R.id.ib_plus)
	private ImageButton mPlusBtn;
	@ViewInject(R.id.tv_duration)
	private TextView mdurationText;
	@ViewInject(R.id.tv_total)
	private TextView mTotalText;
	
	@ViewInject(R.id.layout_yysc)
	private RelativeLayout mYyscLayout;
	@ViewInject(R.id.layout_zzms)
	private LinearLayout mZzmsLayout;

	private MySelectCardDialog mSelectCardDialog;
	private MyCard mCurrentCard;

	/**
	 * Minutes chosen, stepped by 10: minus works only above 10 and plus only below 60.
	 */
	private int mDuration = 10;
	/**
	 * Minutes that mCharge pays for; fixed once onCreate sets it and used as the divisor in
	 * getTotalCharge.
	 */
	private int mBaseDuration;
	private ProgressDialog mLoadingDialog;
	/**
	 * Serves as both the payment request code and the message what that MySelectCardDialog sends
	 * back with the chosen card.
	 */
	private static final int PayReqCode = 10001;
	@ViewInject(R.id.et_userinfo)
	private EditText mUserInfo;
	@ViewInject(R.id.grid_userimage)
	private MyGridView mUserImage;
	/**
	 * Each map holds one key, either an http URL or a local file path; the value is a Bitmap or
	 * null. Slot 0 is an empty map drawn as the add-photo tile.
	 */
	private List<HashMap<String, Bitmap>> mImageFiles = new ArrayList<HashMap<String, Bitmap>>();
	/**
	 * Comma-joined remote URLs gathered by uploadImage and read later by mCallBack.onSuccess.
	 */
	private String mAlreadyImage;

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// Either order event arrives under 1034, and both are handled alike.
			case 1034:
				if (msg.obj != null && msg.obj instanceof Http_createOrder_Event) {
					Http_createOrder_Event event = (Http_createOrder_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						goToPay(event.orderId);
						// Kept for ServicePayDoneActivity; the payment result arrives only after
						// this handler returns, so the value is set in time.
						mOrderID = event.orderId;
						mConnectID = event.conId;
					} else {
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				if(msg.obj != null && msg.obj instanceof Http_createVideoOrVoiceOrder_Event){
					Http_createVideoOrVoiceOrder_Event event = (Http_createVideoOrVoiceOrder_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						goToPay(event.orderId);
						mOrderID = event.orderId;
						mConnectID = event.conId;
					} else {
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case 1053:
				if (msg.obj != null && msg.obj instanceof Http_findVideoOrVoiceOrder_Event) {
					Http_findVideoOrVoiceOrder_Event event = (Http_findVideoOrVoiceOrder_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {

						mUserInfo.setText(event.description);
						// Splits the stored attachment list on commas and skips empty pieces, so
						// "a,,b" adds two entries. Each is stored with a null bitmap because the
						// adapter loads by key.
						String[] images = event.attachment.split(",");
						for (int i = 0; i < images.length; i++) {
							HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
							if (!TextUtils.isEmpty(images[i])) {
								map.put(images[i], null);
								mImageFiles.add(map);			
							}
						}
						mGridAdapter.notifyDataSetChanged();
						
					} else {
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			// Card picked in MySelectCardDialog; shown as name-number.
			case PayReqCode:
				mCurrentCard = (MyCard) msg.obj;
				mCardText.setText(mCurrentCard.mName + "-" + mCurrentCard.mNumber);
				break;
			}
		}
	};
	private String mOrderID;
	private String mConnectID;
	
	/**
	 * Without a "connectid" extra, price and duration come from the doctor's arrays at the type
	 * index. With one, they come from extras, the date is today, and the existing order's
	 * description and photos are fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorbuy);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		
		mConnectID = intent.getStringExtra("connectid");
		if (TextUtils.isEmpty(mConnectID)) {
			mDoctorInfo = (FamousDoc) intent.getSerializableExtra(TAG_DOCTORINFO);
			// The "type" extra must be a numeric string, or Integer.valueOf throws.
			mType = Integer.valueOf(intent.getStringExtra("type"));
			mTime = intent.getStringExtra("time");
			mTimeID = intent.getStringExtra("id");
			mTypeString = mDoctorInfo.serviceType[mType];
			mCharge = Double.valueOf(mDoctorInfo.serviceCharge[mType]);
			mDuration = Integer.valueOf(mDoctorInfo.serviceTime[mType]);
		}else{
			mDoctorInfo = (FamousDoc) intent.getSerializableExtra(TAG_DOCTORINFO);
			mTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			mType = Integer.valueOf(intent.getStringExtra("type"));
			mTypeString = intent.getStringExtra("typestr");
			mCharge = Double.valueOf(intent.getStringExtra("charge"));
			mDuration = Integer.valueOf(intent.getStringExtra("time"));
			findVideoOrVoiceOrder(mConnectID);
		}
		// Captured after both branches so later duration changes scale the price from this base.
		mBaseDuration = mDuration;
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("订单填写");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText("记录");

		MyApplication.imageLoader.displayImage(mDoctorInfo.docImg, mFaceImage, MyApplication.options);
		mNameText.setText(mDoctorInfo.docName);
		mDeptText.setText("科室: " + mDoctorInfo.deptName);
		mServiceText.setText("项目: " + mTypeString);
		// A per-visit service hides the time, duration and description/photo sections and ignores
		// the minus/plus buttons.
		if (mType == 0) {
			mChargeText.setText("价格: " + mCharge + " 元/次");
			mTimeText.setVisibility(View.GONE);
			mYyscLayout.setVisibility(View.GONE);
			mZzmsLayout.setVisibility(View.GONE);
		} else {
			mChargeText.setText("价格: " + mCharge + " 元/" + mDuration + "分钟");
			
			mTimeText.setVisibility(View.VISIBLE);
			mYyscLayout.setVisibility(View.VISIBLE);
			mZzmsLayout.setVisibility(View.VISIBLE);
			mTimeText.setText("购买时间：" + mTime);

			mdurationText.setText("购买时长："+mDuration+" 分钟");
			// Duration still equals the base here, so the total is simply mCharge.
			mTotalText.setText("总共" + mCharge + "元");
			
			mMinusBtn.setOnClickListener(this);
			mPlusBtn.setOnClickListener(this);
		}
		
		mCardButton.setOnClickListener(this);
		mBuyButton.setOnClickListener(this);

		
		mSelectCardDialog = new MySelectCardDialog(mContext, mHandler);
		// Must be added before the adapter is set, so that position 0 is the add tile.
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		mImageFiles.add(map);
		mUserImage.setAdapter(mGridAdapter);
		mUserImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the picker; a count of 4 means three photos are already held.
				// Any other position removes that photo at once.
				if (position == 0) {
					if (mGridAdapter.getCount() == 4) {
						Toast.makeText(mContext, "最多只能上传3张照片", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext, CMImgsSelectActivity.class);
						// Picker options; its answer returns to onActivityResult under request
						// code 1001.
						intent.putExtra("com.fiberhome.kcool.photouuid", "");
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1001);
					}
				} else {
					mImageFiles.remove(position);
					mGridAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Opens a loading dialog that mHandler dismisses; the reply comes back as message 1053.
	 */
	void findVideoOrVoiceOrder(String conid){
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取订单数据...");
		Http_findVideoOrVoiceOrder_Event event = new Http_findVideoOrVoiceOrder_Event(conid);
		HttpClient client = new HttpClient(mContext, mHandler, event, "http://203.0.113.10:8089/jkyh_app");
		client.start();
	}

	/**
	 * Scales the price linearly, so 30 for a 10-minute base with 30 minutes chosen gives 30*30/10
	 * = 90.0. The equality shortcut returns the listed price unchanged.
	 */
	private double getTotalCharge() {
		if (mDuration == mBaseDuration) {
			return mCharge;
		}
		return mCharge * mDuration / mBaseDuration;
	}

	/**
	 * Builds a bill with status "N" and an empty card number, priced by getTotalCharge, and opens
	 * WXPayEntryActivity. Its result returns under PayReqCode.
	 */
	private void goToPay(String orderId) {
		BillItem mBillItem = new BillItem();
		mBillItem.mCardNo = "";
		mBillItem.mBillsNo = orderId;
		mBillItem.mCharge = "" + getTotalCharge();
		mBillItem.mStatus = "N";

		Intent intent = new Intent(mContext, WXPayEntryActivity.class);
		intent.putExtra("TAG_MYBILL", mBillItem);
		startActivityForResult(intent, PayReqCode);
	}

	/**
	 * Timed types send the connection id, slot id, description, photo URLs and scaled total. Type
	 * 0 sends only the base price and service label. mCurrentCard must already be set.
	 */
	private void createOrder(String picUrl) {
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在创建订单...");
		if (mType > 0) {
			Http_createVideoOrVoiceOrder_Event event = new Http_createVideoOrVoiceOrder_Event(mConnectID, MyDataUtil.getUserID(mContext), mCurrentCard.mNumber,
					"" + getTotalCharge(), "" + mDoctorInfo.docID, mTypeString, mTimeID, mUserInfo.getText().toString(), picUrl);
			HttpClient httpClient = new HttpClient(mContext, mHandler, event, "http://203.0.113.10:8089/jkyh_app");
			httpClient.start();
		} else {
			Http_createOrder_Event event = new Http_createOrder_Event(MyDataUtil.getUserID(mContext), mCurrentCard.mNumber, "" + mCharge, ""
					+ mDoctorInfo.docID, mTypeString);
			HttpClient httpClient = new HttpClient(mContext, mHandler, event, "http://203.0.113.10:8089/jkyh_app");
			httpClient.start();
		}
	}
	/**
	 * Skips slot 0 and splits the keys into remote URLs, which go into mAlreadyImage, and local
	 * paths to upload. If any path is local, it uploads and returns, and mCallBack continues the
	 * order. Otherwise it creates the order directly with the remote URLs, which is "" when there
	 * are none.
	 */
	private void uploadImage(){
		mAlreadyImage = "";
		if(mImageFiles.size()>1){
			List<String> listdata = new ArrayList<String>();
			for (int i = 1; i < mImageFiles.size(); i++) {
				Set<String> set = mImageFiles.get(i).keySet();
				for (String s : set) {
					if (s.startsWith("http://")) {
						if(TextUtils.isEmpty(mAlreadyImage)){
							mAlreadyImage = s;
						}else{
							mAlreadyImage = mAlreadyImage +","+ s;
						}
					} else {
						listdata.add(s);
					}
				}
			}
			if(listdata.size()>0){
				mLoadingDialog = ProgressDialog.show(mContext, null, "正在上传图片...");
				Http_uploadImage_Event event = new Http_uploadImage_Event(listdata);
				// 15-second timeout; a cache expiry of 0 keeps responses from being served from
				// the cache.
				HttpUtils httpUtils = new HttpUtils(15000);
				httpUtils.configCurrentHttpCacheExpiry(0);
				httpUtils.configDefaultHttpCacheExpiry(0);
				httpUtils.send(event.mHttpMethod, MyDataUtil.getServerUrl(mContext, "http://203.0.113.10:8089/km_jkyh_resource" + event.mReqMethod), event.mParams, mCallBack);
				return;
			}
		}
		createOrder(mAlreadyImage);
	}
	/**
	 * On failure no order is created, and the toast shows only if a loading dialog was open.
	 */
	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String message) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
				Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			// The decoded reply is the comma list of new URLs. With "u1" and mAlreadyImage
			// "h1,h2", the order gets "u1,h1,h2".
			String picUrl = Des3.decode(responseInfo.result);
			if (!TextUtils.isEmpty(mAlreadyImage)) {
				if (TextUtils.isEmpty(picUrl)) {
					picUrl = mAlreadyImage;
				} else {
					picUrl = picUrl + "," + mAlreadyImage;
				}
			}
			createOrder(picUrl);
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.ib_minus:
			// Bounds are checked before stepping, and the total is recomputed from the new
			// duration.
			if(mDuration > 10){
				mDuration -= 10;
				mdurationText.setText("购买时长："+mDuration+" 分钟");
				mTotalText.setText("总共" + getTotalCharge() + "元");
			}else{
				Toast.makeText(mContext, "最少10分钟，最多60分钟", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_plus:
			if(mDuration < 60){
				mDuration += 10;
				mdurationText.setText("购买时长："+mDuration+" 分钟");
				mTotalText.setText("总共" + getTotalCharge() + "元");
			}else{
				Toast.makeText(mContext, "最少10分钟，最多60分钟", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_card:
			mSelectCardDialog.show();
			break;
		case R.id.btn_buy:
			// A card is required first because createOrder reads mCurrentCard.mNumber.
			if (mCurrentCard == null) {
				Toast.makeText(mContext, "请选择诊疗卡", Toast.LENGTH_SHORT).show();
				return;
			}
			uploadImage();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues only when the payment screen returns RESULT_OK with a true "flag" extra. Type
		// 0 opens chat with the doctor; timed types pass the order id and chosen duration on.
		// Either way this screen then finishes.
		if(resultCode == RESULT_OK && requestCode == PayReqCode){
			if(data != null && data.getBooleanExtra("flag", false)){
				if(mType == 0){
					String chatId = MyDataUtil.getEaseNo(""+mDoctorInfo.docID, mDoctorInfo.mobilePhone);
					MyDataUtil.enterChat(chatId, mDoctorInfo.docName, mContext, true);
				}else{
					Intent intent = new Intent(mContext, ServicePayDoneActivity.class);
					intent.putExtra("type", mType);
					intent.putExtra("orderid", mOrderID);
					intent.putExtra("docid", mDoctorInfo.docID);
					intent.putExtra("docname", mDoctorInfo.docName);
					intent.putExtra("time", mDuration);
					startActivity(intent);
				}
				finish();
			}
		}
		
		// A non-empty file path is one camera photo, decoded and stored with its bitmap, and is
		// skipped if decoding fails. Otherwise the album selection held by CMImgsChoiceActivity is
		// appended.
		if (RESULT_OK == resultCode && 1001 == requestCode) {// 拍摄或选择上传
			if (null != data) {
				int result = data.getIntExtra("com.fiberhome.kcool.resultcode", 0);
				if (result != 0) {
					String files = data.getStringExtra("com.fiberhome.kcool.resultfilepath");
					if (files != null && !files.equals("")) {// 摄像头拍摄的照片，唯一
						Bitmap photo = getBitmap(files);
						if (photo != null) {
							HashMap<String, Bitmap> maps = new HashMap<String, Bitmap>();
							maps.put(files, photo);
							mImageFiles.add(maps);
							mGridAdapter.notifyDataSetChanged();
						}
					} else {// 从相册选择上传的照片,有多个
						mImageFiles.addAll(CMImgsChoiceActivity.getmImageFiles());
						mGridAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for an empty path or a missing file, and also when BitmapFactory cannot decode
	 * the file. RGB_565 uses 2 bytes per pixel.
	 */
	public static Bitmap getBitmap(String filePath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filePath)) {
			File fileSrc = new File(filePath);
			if (fileSrc != null && fileSrc.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			}
		}
		return bitmap;
	}
	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(mContext, R.layout.item_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
			if (position == 0) {
				imageView.setImageResource(R.drawable.image_add);
			} else {
				Set<String> set = mImageFiles.get(position).keySet();
				for (String s : set) {
					if (s.startsWith("http://")) {
						ImageLoader.getInstance().displayImage(s, imageView, options);
					} else {
						ImageLoader.getInstance().displayImage("file://" + s, imageView, options);
					}
				}
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Includes the add tile, so the count is always one more than the number of photos.
			return mImageFiles == null ? 0 : mImageFiles.size();
		}
	};
	/**
	 * Shared by the photo grid: the same drawable shows while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_msg_nor)
			.showImageForEmptyUri(R.drawable.image_msg_nor).showImageOnFail(R.drawable.image_msg_nor).cacheInMemory(true).cacheOnDisc(true).build();

}
