/*
 * Sends one HTTP request described by an HttpEvent and returns the outcome through a Handler.
 * start() validates its inputs and the network, then builds the URL from a base plus the event's
 * method path and adds the stored token when needed. It encodes every query and body value with
 * Des3 and sends the request through xUtils HttpUtils. The callback decodes the reply, copies
 * resultCode and msg into the event, and lets the event parse its own data on success. Most paths
 * end in stop(), which posts the event with what set to its request code. A token-timeout reply
 * instead calls reLogin and posts nothing.
 */
package com.sellalor.kangmeihospital.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyLoginActivity;
import com.sellalor.kangmeihospital.model.httpevent.HttpEvent;
import com.sellalor.kangmeihospital.security.Des3;
import com.sellalor.kangmeihospital.utils.ActivityUtil;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the class as built for API 11, the level that provides Intent.FLAG_ACTIVITY_CLEAR_TASK
 * used in reLogin.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class HttpClient {
	public static final String TAG_CODE = "resultCode";
	public static final String TAG_MSG = "msg";
	public static final String TAG_TOKEN = "accessToken";
	
	public static final int RESPONSE_SUCCESS = 1;
	public static final int RESPONSE_FAIL = 0;
	public static final String TAG = "MyHttpClient";
	
	/**
	 * Server result codes; within this class only ERROR_TOKEN_TIMEOUT is compared against the
	 * reply.
	 */
	public static final int ERROR_SYSTEM = 10001;
	public static final int ERROR_OUT_OF_SERVICE = 10002;
	public static final int ERROR_TIME_OUT = 10003;
	public static final int ERROR_REQUEST = 10004;
	public static final int ERROR_TOKEN_NOT_NULL = 10005;
	public static final int ERROR_TOKEN_TIMEOUT = 10006;
	public static final int ERROR_PARAMETER_ERROR = 10007;
	public static final int ERROR_BISNUESS_EXCEPTION = 10008;
	public static final int ERROR_VERSION_NULL = 10009;
	public static final int ERROR_VERSION_UPDATE = 10010;

	private Context mContext;
	private Handler mHandler;
	private HttpEvent mHttpEvent;
	private String reqUrl;	
	
	/**
	 * Optional base address; when null, start() uses the built-in base instead.
	 */
	private String mUrl;
	
	public HttpClient(Context context, Handler handler, HttpEvent httpEvent) {
		mContext = context;
		mHandler = handler;
		mHttpEvent = httpEvent;
	}
	
	/**
	 * Same as the three-argument form, but the given url replaces the default base that start()
	 * puts in front of the event's method path.
	 */
	public HttpClient(Context context, Handler handler, HttpEvent httpEvent,String url) {
		mContext = context;
		mHandler = handler;
		mHttpEvent = httpEvent;
		mUrl=url;
	}
	
	/**
	 * Call once per instance. The event's own params are changed in place, since their query
	 * values are replaced with encoded ones.
	 */
	public void start(){
		if(mContext == null || mHandler == null || mHttpEvent == null){
			Log.i(TAG, "数据请求参数有空");
			mHttpEvent.isValid = false;
			stop();
			return;
		}
		// When offline, the request is never sent, but the handler still receives the event with
		// isValid false.
		if(!ActivityUtil.isNetworkConnected(mContext)){
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();			
			Log.i(TAG, "网络连接失败");
			mHttpEvent.isValid = false;
			stop();
			return;
		}
		
		if (null!=mUrl) {
			reqUrl = mUrl+mHttpEvent.mReqMethod;
		}else {
			reqUrl = "http://203.0.113.10:8089/kmt" + mHttpEvent.mReqMethod;
		}
		
		
		// The combined URL is passed through MyDataUtil.getServerUrl, and its result is the
		// address actually requested.
		reqUrl = MyDataUtil.getServerUrl(mContext, reqUrl);
		RequestParams params = mHttpEvent.mParams;
		if(mHttpEvent.isNeedToken){
			params.addQueryStringParameter(TAG_TOKEN, MyDataUtil.getToken(mContext));
		}
		
		Log.i(TAG, "请求URL:" + reqUrl);
		List<NameValuePair> mList = params.getQueryStringParams();
		String param = "";
		NameValuePair nvp = null;
		if(mList != null){
			// Each pair is logged in plain form and then replaced in the list by its encoded
			// value. For example, a=1 and accessToken=t log as "a:1,accessToken:***" while both
			// values are sent encoded.
			for (int i = 0; i < mList.size(); i++) {
				nvp = mList.get(i);
				// the access token is kept out of the logged parameter string
				String logValue = TAG_TOKEN.equals(nvp.getName()) ? "***" : nvp.getValue();
				if(TextUtils.isEmpty(param)){
					param = nvp.getName() + ":" + logValue;					
				} else {
					param = param + "," + nvp.getName() + ":" + logValue;
				}
				mList.set(i, new BasicNameValuePair(nvp.getName(), Des3.encode(nvp.getValue())));
			}
			Log.i(TAG, "请求参数："+param);
			// After the loop, nvp is the last pair, so only that parameter's encoded form is
			// logged, and it is skipped when it is the token.
			if (nvp != null && !TAG_TOKEN.equals(nvp.getName())) {
				Log.i("加密请求参数", Des3.encode(nvp.getValue()));
			}
			System.err.println("请求地址："+reqUrl+"?"+param);
			// A fresh RequestParams carries the encoded query list. Body values are read from the
			// original mParams and encoded on the way in, so plain body values are never sent.
			params = new RequestParams();
			params.addQueryStringParameter(mList);
			for (NameValuePair body : mHttpEvent.mParams.getBodyParams()) {
				params.addBodyParameter(body.getName(), Des3.encode(body.getValue()));
			}

		}
		
		
		// The connection timeout is 15000 ms. Both cache expiries are set to 0 so every call goes
		// to the server rather than reusing a cached reply.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.send(mHttpEvent.mHttpMethod, reqUrl, params, mCallBack);
	}

	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

		// On a transport failure, the event carries a user-facing retry message and isValid false
		// before it is posted.
		@Override
		public void onFailure(HttpException exception, String msg) {
			Log.i(TAG, "数据获取失败:" + msg);
			mHttpEvent.isValid = false;
			mHttpEvent.mMsg = "您的当前网络不稳定，请重新获取";
			stop();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				Log.i("服务器数据", responseInfo.result);
				String dec=Des3.decode(responseInfo.result);
				Log.i(TAG, "数据获取成功:" + dec);
				// optInt yields 0, which equals RESPONSE_FAIL, when resultCode is absent.
				// getString throws when msg is absent, which sends control to the catch and marks
				// the event invalid.
				JSONObject jsonObj = new JSONObject(dec);
				mHttpEvent.mCode = jsonObj.optInt(TAG_CODE);
				mHttpEvent.mMsg = jsonObj.getString(TAG_MSG);
				// A reply of 10006 returns before stop(), so the handler never gets this event;
				// control passes to the login screen instead.
				if(mHttpEvent.mCode == ERROR_TOKEN_TIMEOUT){
					Log.i(TAG, "TOKEN超时:" + dec);
					mHttpEvent.isValid = false;
					reLogin(mContext);
					return;
				} else {
					// Any other code counts as a valid reply. Only code 1 triggers parseData, so
					// for a code such as 10007 the caller reads just mCode and mMsg.
					mHttpEvent.isValid = true;
					if(mHttpEvent.mCode == RESPONSE_SUCCESS){
						mHttpEvent.parseData(jsonObj);
						// For request code 1009, the whole decoded reply is also saved under the
						// USERCARD config key.
						if(mHttpEvent.mReqEvent == 1009){
							MyDataUtil.setConfig(mContext, "USERCARD", jsonObj.toString());
						}
					}
				}
			} catch (JSONException e) {
				Log.i(TAG, "数据解析失败:JSONException");
				mHttpEvent.isValid = false;
				e.printStackTrace();
			}
			stop();
		}
	};
	
	/**
	 * Posts to the handler for delivery on that handler's thread. Callers tell replies apart by
	 * msg.what, which is the event's request code.
	 */
	private void stop() {
		Message msg = new Message();
		msg.obj = mHttpEvent;
		msg.what = mHttpEvent.mReqEvent;
		mHandler.sendMessage(msg );
	}

	
	/**
	 * Does nothing but log when the login screen is already in front, so repeated expired replies
	 * do not stack login screens. Otherwise it blanks the stored token and card data and opens
	 * login. NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the
	 * existing task first.
	 */
	public static void reLogin(Context context){
		boolean isforeground = ActivityUtil.isForeground(context,MyLoginActivity.class.getName());
		if(isforeground){
			System.err.println("已经在登陆界面了，不在执行跳转操作");
		}else{
			Toast.makeText(context, "用户登录过期，跳转到登录页面!", Toast.LENGTH_SHORT).show();
			//清除用户信息
			MyDataUtil.setConfig(context, "USERTOKEN", "");
			MyDataUtil.setConfig(context, "USERCARD", "");
			Intent intent = new Intent(context,MyLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(intent);
		}

	}
}
