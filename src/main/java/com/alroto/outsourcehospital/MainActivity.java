/*
 * Hosts the main screen: a three-page ViewPager (home, message list, personal center) kept in step
 * with a radio-button bar, plus an unread-message badge in tv_right. At start it requests the
 * badge count and checks for an app upgrade. It also subscribes to RxBus events for registry
 * success, login changes and message changes. A login event reloads the message list and registers
 * the event's alias with JPush. A Handler and callback pair retries that registration when JPush
 * reports timeout code 6002.
 */
package com.alroto.outsourcehospital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.LogUtils;
import com.alroto.appbase.event.HospitalRegistrySuccessEvent;
import com.alroto.appbase.event.LoginStateEvent;
import com.alroto.appbase.event.MessageStateEvent;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.HospitalRegistryActivity;
import com.alroto.outsourcehospital.module_message.MessageListFragment;
import com.alroto.outsourcehospital.module_message.NetApiMessagelCard;
import com.alroto.outsourcehospital.module_message.bean.Message_bean;
import com.alroto.outsourcehospital.module_userinfo.NetApiCenter;
import com.alroto.outsourcehospital.module_userinfo.bean.UpdateInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends NBaseNetActivity implements View.OnClickListener {

    ViewPager viewPager;
    RelativeLayout layout_menuContent;

    RadioButton radio_home, radio_setting, radio_health;
    RadioGroup radioGroup;

    TextView tv_right;
    /**
     * Set by the first back press and cleared two seconds later, so only a second press inside
     * that window leaves the screen.
     */
    private boolean isClicked = false;
    String mToken;
    private List<Fragment> mFragments;
    /**
     * Client for the message-count request; netApiClient further down serves the upgrade check.
     */
    protected NetApiMessagelCard netApiClient1 = ClientGeneratorFactory.createService(NetApiMessagelCard.class);
    boolean isRefreshing = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying the boolean extra "message" open page 1, the message list. The switch
        // is posted to a Handler so it runs after the current main-thread work.
        if (intent.getBooleanExtra("message", false)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            });

        }

    }

    @Override
    public void findViewById(Bundle savedInstanceState) {

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio_home = (RadioButton) findViewById(R.id.radio_home);
        radio_setting = (RadioButton) findViewById(R.id.radio_setting);
        radio_health = (RadioButton) findViewById(R.id.radio_health);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_right = (TextView) findViewById(R.id.tv_right);
        layout_menuContent = (RelativeLayout) findViewById(R.id.layout_menuContent);
        // Both calls need the views bound just above, so they must stay after the findViewById
        // lines.
        getMessageCount();
        setListener();
    }

    /**
     * Sends the stored USERID, Des3-encoded, to the server on a new thread and handles the reply
     * on the main thread. A count of 0 or less, text that is not a number, or any request error
     * hides the badge; a positive count is shown as sent. Example: "3" shows "3"; "0" or "abc"
     * hides the badge.
     */
    private void getMessageCount() {
        String mUserID = DataUtil.getConfig(context, "USERID");
        netApiClient1.getMessageCount(Des3.encode(mUserID)).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean<Message_bean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to the base activity's addSubscription, as every
                        // subscription in this class does.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<Message_bean> messageBeanBaseResponseBean) {
                        Message_bean data = messageBeanBaseResponseBean.data;

                        try {
                            if (Integer.parseInt(data.getmsgCount()) <= 0) {
                                tv_right.setVisibility(View.GONE);

                            } else {
                                tv_right.setText(data.getmsgCount());
                                tv_right.setVisibility(View.VISIBLE);
                            }


                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            tv_right.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        tv_right.setVisibility(View.GONE);
                        isRefreshing = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    void setListener() {

        radio_home.setOnClickListener(this);
        radio_setting.setOnClickListener(this);
        radio_health.setOnClickListener(this);

        // Keeps the radio bar matched to swipes. Page indexes are 0 home, 1 message list and 2
        // center, the same order initView adds the fragments. Opening the message page also
        // refreshes the badge count.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
//                        首页
                        radioGroup.check(R.id.radio_home);
                        break;
                    case 1:
                        radioGroup.check(R.id.radio_health);
                        getMessageCount();

                        break;
                    case 2:
                        radioGroup.check(R.id.radio_setting);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return to this screen the count is re-requested only when a token is stored.
        mToken = DataUtil.getToken(context);
        if (!TextUtils.isEmpty(mToken)) {
            getMessageCount();

        }
    }

    private MessageListFragment messageListFragment;

    @Override
    public void initView(Bundle savedInstanceState) {

        // List order fixes the page indexes used by onClick, setListener and onNewIntent.
        mFragments = new ArrayList<>();
        Fragment fragment1 = new HomeFragment();

        mFragments.add(fragment1);
        messageListFragment = new MessageListFragment();
        mFragments.add(messageListFragment);

        CenterFragment centerFragment = new CenterFragment();

        mFragments.add(centerFragment);
        viewPager.setAdapter(mPagerAdapter);//给ViewPager设置适配器
        // With only three pages, a limit of 3 keeps every fragment alive, so messageListFragment
        // stays valid for the login handler below.
        viewPager.setOffscreenPageLimit(3);//设置当前页面的相邻页面缓存数目
        upgrade();
        // A registry-success event opens HospitalRegistryActivity. onError opens it too, so a
        // failing event stream still leads there.
        RxBus.get().toObservable(HospitalRegistrySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HospitalRegistrySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(HospitalRegistrySuccessEvent hospitalRegistrySuccessEvent) {
                        startActivity(new Intent(context, HospitalRegistryActivity.class));

                    }

                    @Override
                    public void onError(Throwable e) {
                        startActivity(new Intent(context, HospitalRegistryActivity.class));

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        RxBus.get().toObservable(LoginStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginStateEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(LoginStateEvent loginStateEvent) {
                // On logout the badge is hidden. In both states the message list reloads and JPush
                // gets the event's alias.
                if (!loginStateEvent.isLogin) {
                    tv_right.setVisibility(View.GONE);

                }
                messageListFragment.initViewAndData();
                jPushAlias = loginStateEvent.jpushAlias;
                setJpushAlias();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Any message-state change re-requests the badge count.
        RxBus.get().toObservable(MessageStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MessageStateEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(MessageStateEvent messageStateEvent) {
                getMessageCount();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        if (DataUtil.getIsTestEnvironment(this)) {
            ViewUtils.showLongFlexibleToast("测试环境");
        }
    }

    /**
     * Built when the activity is constructed, before initView fills mFragments, so getCount
     * returns 0 while the list is still null.
     */
    private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {//直接在主页面中添加适配器
        @Override
        public int getCount() {//当前页面总量
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {//每一页对应的Fragment
            return mFragments.get(position);
        }

    };

    /**
     * Maps each radio button to its page index: home 0, health 1, setting 2.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio_health:
                viewPager.setCurrentItem(1);
                break;
            case R.id.radio_setting:
                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    // 设置Alias
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    String jpushAlias = (String) msg.obj;

                    JPushInterface.setAliasAndTags(getApplicationContext(), jpushAlias, null, mAliasCallback);

                    break;
            }
        }
    };

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 is success. Code 6002 is a timeout: the same alias is queued again after 1000 * 60 =
     * 60000 ms, so retries repeat once a minute until another code arrives. Other codes are only
     * logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtils.i("JPush", "Set tag and alias success");
                    break;
                case 6002:
                    LogUtils.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);

                    break;
                default:
                    LogUtils.e("JPush", "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Empty until a LoginStateEvent supplies the alias.
     */
    private String jPushAlias = "";

    /**
     * First registration of jPushAlias. On timeout 6002 it queues a retry at once rather than
     * after the 60 seconds its log line states. Later timeouts go through mAliasCallback, which
     * does wait the minute.
     */
    private void setJpushAlias() {
        JPushInterface.setAlias(context, jPushAlias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> set) {
                switch (code) {
                    case 0:
                        LogUtils.i("JPush", "Set tag and alias success");
                        break;

                    case 6002:
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, jPushAlias));
                        LogUtils.i("JPush",
                                "Failed to set alias and tags due to timeout. Try again after 60s.");

                        break;
                    default:
                        LogUtils.e("JPush", "Failed with errorCode = " + code);
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    protected NetApiCenter netApiClient = ClientGeneratorFactory.createService(NetApiCenter.class);

    /**
     * Sends the "az_user" key and the installed version name. A dialog is shown only when
     * isNeedUpdate finds the server version newer; request errors are ignored.
     */
    public void upgrade() {
        netApiClient.checkUp("az_user", BaseUtils.getVersion(context)).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponseBean<UpdateInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);

                    }

                    @Override
                    public void onNext(BaseResponseBean<UpdateInfo> updateInfoBaseResponseBean) {
                        if (isNeedUpdate(updateInfoBaseResponseBean.data)) {
                            showUpdateDialog(updateInfoBaseResponseBean.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //判断是否需要升级
    private boolean isNeedUpdate(UpdateInfo updateInfo) {
        // Compares versions by removing the dots and reading what remains as integers. Example:
        // installed "1.2.3" gives 123 and server "1.3.0" gives 130, so 123 < 130 returns true. A
        // null version or non-numeric text throws and yields false.
        try {
            String versionName = BaseUtils.getVersion(context);
            versionName = versionName.replace(".", "");
            String versionLast = updateInfo.version;
            versionLast = versionLast.replace(".", "");
            int a = Integer.valueOf(versionName);
            int b = Integer.valueOf(versionLast);
            if (a < b) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    //弹出升级提示对话框
    private void showUpdateDialog(UpdateInfo data) {
        ViewUtils.showUpdateDialog(data.version, data.upgradePoint, data.upgradeUrl, data.updateTpye, this);

    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds clears the flag and exits. Otherwise the flag is set,
        // a toast is shown, and a Runnable clears the flag after 2000 ms.
        if (isClicked == true) {

            isClicked = false;
            super.onBackPressed();
        } else {
            isClicked = true;
            ViewUtils.showShortFlexibleToast("再按一次退出" + context.getString(R.string.full_name));
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            };
            handler.postDelayed(runnable, 2000);//两秒后重置退出状态
        }
    }
}
