/*
 * Wraps app persistence and login helpers: string settings in the "POCKETMEDICAL"
 * SharedPreferences file, a versioned xUtils database, a countdown for verification-code buttons,
 * and Easemob chat entry. Configuration keys and base URLs are defined here; the typed getters
 * read through getConfig, which returns "" for missing keys. getServerUrl lets a stored SERVER_URL
 * redirect the fixed base URLs. enterChat logs in to Easemob before it opens ServiceChatActivity,
 * and registers the user when the account is reported missing.
 */
package com.sellalor.kangmeihospital.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.sellalor.kangmeihospital.ServiceChatActivity;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_registerUserHx_Event;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 获取配置文件内容
 */
@SuppressWarnings("deprecation")
public final class MyDataUtil {
    /**
     * Name of the SharedPreferences file that holds every key below.
     */
    public final static String ConfigName = "POCKETMEDICAL";
    public final static String MYVERSION="MYVERSION";//版本号
	public final static String USERID="USERID";//用户ID
	public final static String USERNAME="USERNAME";//用户姓名
	public final static String USERTOKEN="USERTOKEN";//用户TOKEN
	public final static String USERCARD="USERCARD";//用户就诊卡号
	public final static String USERPHONE="USERPHONE";//用户电话
	public final static String USERFACE="USERFACE";//用户图像地址
	public final static String USERPUSHID="USERPUSHID";//用户推送ID
	public final static String KMJKY_URL="http://203.0.113.10:8089/kmt";//健康云服务URL
	public final static String JKY_URL="http://203.0.113.10:8089/jkyh_app";//健康云URL
	public final static String JKY_RES_URL="http://203.0.113.10:8089/km_jkyh_resource";//图片URl
	/**
	 * Key, not a URL: the value stored under it replaces the scheme, host and port of a base URL
	 * in getServerUrl.
	 */
	public final static String SERVER_URL="SERVER_URL";//服务器地址，设置后替换代码中地址的协议、主机和端口

	private final static String DBNAME = "PocketMedical.db";
	/**
	 * Changing this number makes DbUtils call onUpgrade below, which drops the whole database.
	 */
	private final static int DBVERSION = 20150717;

	 public static SharedPreferences getConfig(Context context)
    {
        return context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
    }
    public static String getConfig(Context context, String strKeyName, String defaultValue)
    {
        SharedPreferences sharedPreferences = getConfig(context);
        String value = sharedPreferences.getString(strKeyName, defaultValue);
        return value;
    }
    public static void setConfig(Context context, String strKeyName, String strValue)
    {
        SharedPreferences sharedPreferences = getConfig(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(strKeyName, strValue);
        // commit() writes synchronously and blocks until the value is on disk, so a getConfig
        // right after sees the new value.
        editor.commit();
    }
    public  static  String getConfig(Context context,String key){
    	// Missing keys come back as "" rather than null, so callers can test length() safely.
    	return getConfig(context,key, "");
    }
    public  static String getToken(Context context){
    	return getConfig(context,MyDataUtil.USERTOKEN);
    }
    public static String getUserID(Context context){
    	return getConfig(context,MyDataUtil.USERID);
    }
    public static String getUserCard(Context context){
    	return getConfig(context,MyDataUtil.USERCARD);
    }
    
    public static String getServerUrl(Context context, String url){
    	String server = getConfig(context, SERVER_URL);
    	return server.length() == 0 ? url : url.replaceFirst("^\\w+://[^/]+", server);
    }
    
    public static DbUtils getDBUtils(Context mContext){
      // A new DbUtils is created on every call. The upgrade listener drops all tables and does not
      // migrate them, so stored rows are lost whenever DBVERSION changes.
      return  DbUtils.create(mContext,DBNAME,DBVERSION,new DbUtils.DbUpgradeListener(){
      	@Override
      	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
      		System.out.println("数据库更新:arg1,arg2---->"+oldVersion+","+newVersion);
      		try {
      			db.dropDb();
      		} catch (DbException e) {
      			e.printStackTrace();
      		}
      	}
      });
      
    }
    
    public static void  saveBindingId(Context mContext,Object data){
    	try {
    		// Database errors are only printed; callers get no signal that the save failed.
    		getDBUtils(mContext).saveBindingId(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
    public static void  saveOrUpdate(Context mContext,Object data){
    	try {
    		getDBUtils(mContext).saveOrUpdate(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }


	/**
	 * 获取验证码计时器
	 */
	public static CountDownTimer getTimer(final Button btn, long millisInFuture, long countDownInterval) {
		// The timer does not start itself; the caller must call start(). onFinish re-enables the
		// button, so the caller is expected to disable it when it starts the countdown.
		return new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates: 59500 ms left shows "59".
				btn.setText(millisUntilFinished / 1000 + "秒后\n重新获取");
			}

			@Override
			public void onFinish() {
				btn.setText("获取验证码");
				btn.setEnabled(true);
			}
		};
	}


	 /** 
     * 进入聊天；
     * @param otherId
     * @param otherName
     * @param mContext
     * @param isEnable
     */
    public static void enterChat(final String otherId ,final String otherName,final Context mContext, final boolean isEnable){
    	//设置GCM推送项目编号
    	EMChatManager.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
    	// When a chat session is already active, the login step is skipped and the chat screen
    	// opens at once with the same three extras as the success path.
    	if (EMChat.getInstance().isLoggedIn()) {
    		 //直接进入主页面
    		 Intent intent = new Intent(mContext, ServiceChatActivity.class);
           	 intent.putExtra("userId", otherId);
           	 intent.putExtra("docName", otherName);
           	 intent.putExtra("isEnable", isEnable);
           	 mContext.startActivity(intent);
			return;
		}
    	// The chat account name is "kmh_" + user ID + "_" + phone, the same format getEaseNo
    	// builds. The password is the MD5 of that name, so it can be derived again on every login.
    	final String name="kmh_"+getUserID(mContext)+"_"+getConfig(mContext,MyDataUtil.USERPHONE);
    	final String pwd=MD5Encrypt.encryptMD5(name);
    	// Login runs asynchronously; the callbacks below may arrive off the main thread.
    	EMChatManager.getInstance().login(name,pwd,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				 //登陆成功，进入聊天页面
				  Intent intent = new Intent(mContext, ServiceChatActivity.class);
	           	  intent.putExtra("userId", otherId);
	           	  intent.putExtra("docName", otherName);
	           	  intent.putExtra("isEnable", isEnable);
	           	  mContext.startActivity(intent);
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(final int code, final String error) {
				// The Toast and the registration request are posted to the main looper because
				// onError can run on a background thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext.getApplicationContext(), "登录失败:"+code+","+error, Toast.LENGTH_SHORT).show();
						//返回值为-1005时，先在环信注册该用户
						if (code==-1005){
							// Code -1005 is handled as "user does not exist": the same account
							// name is sent for registration to the JKY_URL service.
							Http_registerUserHx_Event ev=new Http_registerUserHx_Event(name);
							HttpClient client=new HttpClient(mContext, new Handler(),ev,MyDataUtil.JKY_URL);
							client.start();
						}
					}
				});
			}
		});
    }
    /**
     * Produces the same account name that enterChat logs in with.
     */
    public static String getEaseNo(String id,String mobilePhone){
    	return  "kmh_"+id+"_"+mobilePhone;
    }
}
