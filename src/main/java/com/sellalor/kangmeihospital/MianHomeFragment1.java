/*
 * Shows the home screen: a grid of nine menu entries and an endlessly scrolling image banner. The
 * grid reads titles, icons and target activities from three parallel arrays indexed by the same
 * position. A tap launches the activity at that index, or, for the phone-registration entry, opens
 * a dialog that places a call. The banner advances one page every 5 seconds through a
 * self-reposting Runnable on mHandler. That loop is started in onActivityCreated and removed in
 * onDestroyView. The phoneNum field carries the chosen number from the first dialog to the
 * confirmation dialog.
 */
package com.sellalor.kangmeihospital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalor.kangmeihospital.Register.RegisterAppointActivity1;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_ParamList_Event;
import com.sellalor.kangmeihospital.utils.ActivityUtil;
import com.sellalor.kangmeihospital.utils.IntentKey;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 * 主页
 */
public class MianHomeFragment1 extends MyBaseFragment {

    // 标题
    private static final String[] MENU_TITLE = {"预约挂号", "实时挂号", "一键挂号", "在线咨询", "我的服务", "消息中心", "我的账单", "健康信息", "智能导引"};
    // 图标
    private static final int[] MENU_IMAGE = {R.drawable.home_icon_yygh, R.drawable.home_icon_ssgh, R.drawable.home_icon_yjgh, R.drawable.home_icon_zxzx, R.drawable.home_icon_wdfw,
            R.drawable.home_icon_xxzx, R.drawable.home_icon_wdzd, R.drawable.home_icon_jkxx, R.drawable.home_icon_zndz};
    // 对应页面
    private static final Class<?>[] MENU_CLASS = {RegisterAppointActivity1.class, RegisterAppointActivity1.class, null, DoctorListActivity.class, ServiceActivity.class, MainMsgActivity.class,
            BillActivity.class, HealthMsgActivity.class, AiGuideActivity.class};
    // 轮播
    private static final String[] IMAGE_GUIDE = {"assets/image_ad1.png", "assets/image_ad2.png", "assets/image_ad3.png", "assets/image_ad4.png"};
    private GridView mGridView;
    private ViewPager mViewPager;
    /**
     * Created with the fragment, so banner ticks run on the thread that built the fragment,
     * normally the main thread where the pager may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the choice in OneKeyDialog and read later by the confirm button in createAlertDialog,
     * so it must be assigned before that dialog is shown.
     */
    private String phoneNum;

    /**
     * 轮播
     */
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // 如果当前APP不在后台则轮播
            if (!ActivityUtil.isAppOnBackground(mActivity)) {
                // The count is Integer.MAX_VALUE, so there is always a next page and the index
                // only grows; instantiateItem maps it back onto the four images.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }

            // 每5秒轮播
            // Each run posts itself again, so one post starts a 5-second cycle that lasts until
            // onDestroyView removes it. It still reschedules while the app is in the background;
            // it only skips the page change.
            mHandler.postDelayed(mLoopRunnable, 1000 * 5);
        }
    };
    /**
     * 轮播适配器
     */
    private PagerAdapter mPageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The huge count lets the pager keep moving forward without a last page. The pager
            // starts at page 0, so there is nothing to the left of the first image.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(params);

            BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
            // The modulo 4 matches the four entries in IMAGE_GUIDE. For example, page 6 gives 6 %
            // 4 = 2, which shows image_ad3.png, and page 9 gives 1, which shows image_ad2.png. A
            // new BitmapUtils is built for every page created.
            bitmapUtils.display(image, IMAGE_GUIDE[position % 4]);

            ((ViewPager) container).addView(image, 0);
            // The returned view is the key the pager hands back to isViewFromObject and
            // destroyItem, which match it by identity.
            return image;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    };
    /**
     * GridView适配器
     */
    private BaseAdapter mGridAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Inflates and builds a holder only when no recycled row is passed in. A recycled row
            // reuses its tagged holder, so findViewById runs once per row view.
            if (view == null) {
                view = View.inflate(mActivity, R.layout.common_main_griditem, null);
                ViewHloder viewHloder = new ViewHloder();
                viewHloder.title = (TextView) view.findViewById(R.id.text);
                viewHloder.image = (ImageView) view.findViewById(R.id.image);
                view.setTag(viewHloder);
            }
            ViewHloder viewHloder = (ViewHloder) view.getTag();

            // Position indexes MENU_IMAGE and MENU_TITLE together while getCount uses
            // MENU_TITLE.length, so all three menu arrays must keep the same length and order.
            viewHloder.image.setImageResource(MENU_IMAGE[position]);
            viewHloder.title.setText(MENU_TITLE[position]);
            return view;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public int getCount() {
            return MENU_TITLE.length;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, null);
        mTitleText = (TextView) view.findViewById(R.id.tv_title_center);
        mTitleText.setText("康美掌上医院");

        mLeftBtn = (Button) view.findViewById(R.id.iv_tools_left);
        mLeftBtn.setVisibility(View.INVISIBLE);
        mRightBtn = (Button) view.findViewById(R.id.iv_tools_right);
        mRightBtn.setText("登录/注册");

        // 菜单
        mGridView = (GridView) view.findViewById(R.id.grid_main);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // A null entry in MENU_CLASS launches nothing, which is the case for the third
                // entry.
                if (MENU_CLASS[pos] != null) {
                    Intent intent = new Intent(mActivity, MENU_CLASS[pos]);

                    // The first two entries open the same activity and differ only in the RegType
                    // extra set here.
                    if ("预约挂号".equals(MENU_TITLE[pos])) {
                        intent.putExtra("RegType", IntentKey.REGINSTERTYPE_APPOINTString);
                    }
                    if ("实时挂号".equals(MENU_TITLE[pos])) {
                        intent.putExtra("RegType", IntentKey.REGINSTERTYPE_CURRENTString);
                    }
                    mActivity.startActivity(intent);
                }
                // Matches on the title text rather than on the null class, so renaming that title
                // would stop the dialog from opening.
                if (MENU_TITLE[pos].equals("一键挂号")) {
                    OneKeyDialog();
                }

            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPageAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The grid adapter is attached here rather than in onCreateView. Items can only be tapped
        // after this point.
        mGridView.setAdapter(mGridAdapter);

        // This schedules the first banner tick 5 seconds after the activity is created. Every
        // later tick is scheduled by mLoopRunnable itself.
        // 每5秒轮播
        mHandler.postDelayed(mLoopRunnable, 1000 * 5);
    }

    @Override
    public void onDestroyView() {
        // Removing the Runnable ends its self-rescheduling loop. Otherwise it would keep firing
        // and calling mViewPager after the view is gone.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDestroyView();
    }

    public void OneKeyDialog() {
        // Starts a request built with a fixed string and passes it a new Handler. The choice
        // dialog below opens immediately without waiting for that request.
        Http_ParamList_Event event = new Http_ParamList_Event("201508121530");
        HttpClient httpClient = new HttpClient(mActivity, new Handler(), event);
        httpClient.start();

        String[] str = new String[]{"健康云专线", "医院人工挂号"};
        new AlertDialog.Builder(mActivity).setTitle("选择方式").setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Item 0 reads a stored number and asks for confirmation before calling. Item
                    // 1 calls its stored number at once.
                    case 0:
                        phoneNum = MyDataUtil.getConfig(mActivity, "jkytp");
                        createAlertDialog();
                        break;
                    case 1:
                        phoneNum = MyDataUtil.getConfig(mActivity, "hsptp");
                        Intent intent = new Intent();
                        // ACTION_CALL dials immediately instead of opening the dialer, which needs
                        // the CALL_PHONE permission on the device.
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    public void createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("健康云挂号专线每分钟1元，是否继续挂号");
        // The confirm label sits on the negative button, so this listener is the one that places
        // the call. The positive button, labelled cancel, only closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                // Uses the number stored by case 0 of OneKeyDialog just before this dialog was
                // created.
                intent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Caches a grid cell's icon and title views on the cell's tag so that recycled cells skip the
     * view lookups.
     */
    private class ViewHloder {
        public ImageView image;
        public TextView title;
    }
}
