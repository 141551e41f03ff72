/*
 * Robolectric tests that drive the medical card, message, home and information screens against the
 * test server that ServerSupport provides. Each test builds or opens the screens it needs, clicks
 * and types, then checks views, toasts, dialogs and started intents. freshUser registers and logs
 * in a new phone number through the app's own network API, so card and message tests begin from an
 * account with no bound cards. main builds the home screen, confirm presses a dialog's right
 * button, and page fetches from the server whatever URL a WebView was told to load. The static
 * users counter is shared by every test in the class, so each registered number is new within a
 * run.
 */
package com.alroto.outsourcehospital;

import static com.alroto.outsourcehospital.ServerSupport.open;
import static com.alroto.outsourcehospital.ServerSupport.text;
import static com.alroto.outsourcehospital.ServerSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.outsourcehospital.healthinfo.HealthInfoDetailActivity;
import com.alroto.outsourcehospital.healthinfo.HealthInfoListActivity;
import com.alroto.outsourcehospital.module_aiguide.AiGuideWebViewActivity;
import com.alroto.outsourcehospital.module_cureguide.CureGuideActivity;
import com.alroto.outsourcehospital.module_cureguide.CureGuideListActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.DepartmentListActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorListActivity;
import com.alroto.outsourcehospital.module_login.NetApiLoginRegister;
import com.alroto.outsourcehospital.module_medicalcard.AddMedicalCardActivity;
import com.alroto.outsourcehospital.module_medicalcard.MedicalCardListActivity;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_message.ContextUrlActivity;
import com.alroto.outsourcehospital.module_userinfo.HospitalGuideActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Medical cards, messages, the home screen and its information pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * Static because JUnit makes a new instance for each test, so an instance field would restart
     * at zero and repeat phone numbers. It is pre-incremented, so the first number is 13577000001.
     */
    private static int users;
    /**
     * The Robolectric application, used both for the logged-in user id and, through shadowOf, to
     * read the intents that clicks start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The card is bound directly through the API so the list holds exactly one row before the
     * screen is reached from the home screen's medicalCard entry.
     */
    @Test
    public void cardListShowsTheBoundCardsAndUnbindsOne() throws Exception {
        String phone = freshUser();
        ClientGeneratorFactory.createService(NetApiMedicalCard.class)
                .bindMedicalCard(DataUtil.getUserID(app), "20180002", "张小明", "", phone).blockingFirst();
        click(main(), R.id.medicalCard);
        Activity list = open(MedicalCardListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("张小明", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("男", text(rows.getChildAt(0), R.id.tv_sex));
        assertEquals("就诊卡号: 20180002", text(rows.getChildAt(0), R.id.tv_cardNo));

        // The delete button raises a confirmation; only after confirm presses its right button
        // does the unbind happen and the row disappear.
        rows.getChildAt(0).findViewById(R.id.bt_deleteCard).performClick();
        confirm();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /**
     * Row 0 is 20180002 when delete is tapped. That card is then unbound on the server and the
     * list reloads under the open question, so row 0 now shows the other card. Confirming must
     * unbind only the card that was tapped. The final list keeps exactly one card, 李红's.
     */
    @Test
    public void unbindUnbindsTheTappedCardThoughTheListReloadedUnderTheQuestion() throws Exception {
        String phone = freshUser();
        NetApiMedicalCard api = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
        api.bindMedicalCard(DataUtil.getUserID(app), "20180002", "张小明", "", phone).blockingFirst();
        api.bindMedicalCard(DataUtil.getUserID(app), "20180003", "李红", "", phone).blockingFirst();
        // Built directly rather than from the home screen so the controller is at hand for the
        // pause and resume calls that reload the list.
        ActivityController<MedicalCardListActivity> list = Robolectric.buildActivity(MedicalCardListActivity.class).setup();
        ServerSupport.settle(1000);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.bt_deleteCard).performClick();
        // Done while the confirmation dialog is still open, so the server no longer has the tapped
        // card when the user confirms.
        api.unbindMedicalCard(DataUtil.getUserID(app), "20180002").blockingFirst();
        list.pause().resume();
        ServerSupport.settle(1000);
        confirm();
        list.pause().resume();
        ServerSupport.settle(1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("李红", text(rows.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void addCardChecksTheSmsCodeAndBindsTheCard() throws Exception {
        String phone = freshUser();
        click(main(), R.id.medicalCard);
        Activity list = open(MedicalCardListActivity.class);
        click(list, R.id.btn_add);
        Activity add = open(AddMedicalCardActivity.class);
        fill(add, "李红", "20180003", phone);
        click(add, R.id.btn_getCode);
        ServerSupport.settle(1000);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code the server recorded for this phone is read back and typed in, as a user would
        // copy it from the SMS.
        type(add, R.id.et_checkcode, ServerSupport.server().lastSmsCode(phone));
        click(add, R.id.btn_bind);
        ServerSupport.settle(1000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // A fresh list screen proves the card was stored on the server, not just added to the
        // finished screen's adapter.
        Activity again = Robolectric.buildActivity(MedicalCardListActivity.class).setup().get();
        ServerSupport.settle(1000);
        assertEquals("李红", text(((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_name));
    }

    /**
     * Three refusals in sequence on one screen. An empty name blocks the code request. A code with
     * an extra digit appended never matches. The correct code with a name that the server's card
     * 20180003 does not carry is rejected by the server.
     */
    @Test
    public void addCardRefusesAnEmptyNameAWrongCodeAndANameThatIsNotTheCards() throws Exception {
        String phone = freshUser();
        Activity add = Robolectric.buildActivity(AddMedicalCardActivity.class).setup().get();
        fill(add, "", "20180003", phone);
        click(add, R.id.btn_getCode);
        // No settle is needed here because the empty-name check has to show its toast during the
        // click itself.
        assertEquals(add.getString(R.string.medical_person_null), ShadowToast.getTextOfLatestToast());

        fill(add, "王五", "20180003", phone);
        click(add, R.id.btn_getCode);
        ServerSupport.settle(1000);
        type(add, R.id.et_checkcode, ServerSupport.server().lastSmsCode(phone) + "1");
        click(add, R.id.btn_bind);
        // Asserted without a settle, so the mismatch has to be reported during the click.
        assertEquals(add.getString(R.string.smscode_error), ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_checkcode, ServerSupport.server().lastSmsCode(phone));
        click(add, R.id.btn_bind);
        ServerSupport.settle(1000);
        // The server's rejection keeps the form open, unlike the success path, which finishes the
        // activity.
        assertEquals("就诊卡号与姓名不符", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void messagesTabListsUnreadMessagesAndMarksAllRead() throws Exception {
        freshUser();
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ServerSupport.settle(1000);
        TextView badge = main.findViewById(R.id.tv_right);
        assertEquals("1", badge.getText().toString());
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        assertEquals("节假日门诊安排", text(rows.getChildAt(0), R.id.tv_message_title));
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility() == View.VISIBLE);

        // The right toolbar icon asks to mark everything read; after confirming, both the row's
        // unread dot and the badge go away.
        click(main, R.id.iv_tools_right);
        confirm();
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Tapping the row marks it read and opens ContextUrlActivity titled after the message. A newly
     * built home screen afterwards shows no badge, so the read state reached the server.
     */
    @Test
    public void openingAMessageShowsItsPageAndMarksItRead() throws Exception {
        freshUser();
        MainActivity main = main();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.getChildAt(0).performClick();
        ServerSupport.settle(500);
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility() != View.VISIBLE);
        Activity page = open(ContextUrlActivity.class);
        assertEquals("节假日门诊安排", text(page, R.id.tv_title_center));
        assertTrue(page(page, R.id.webView).contains("节假日期间急诊24小时开放"));

        TextView badge = main().findViewById(R.id.tv_right);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void homeShowsTheBannersAndOpensEachEntry() throws Exception {
        MainActivity main = main();
        // The banner pager's adapter count equals the number of banners the home screen shows.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter().getCount());
        // entries and screens are parallel arrays: the click at index i must start the activity at
        // the same index.
        int[] entries = {R.id.tv_registry, R.id.tv_health_info, R.id.tv_ai_guide, R.id.tv_cure_guide, R.id.tv_hospital_guide, R.id.tv_map};
        Class<?>[] screens = {DepartmentListActivity.class, HealthInfoListActivity.class, AiGuideWebViewActivity.class,
                CureGuideListActivity.class, HospitalGuideActivity.class, MapActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void healthNewsListsTheArticlesAndOpensOne() throws Exception {
        click(main(), R.id.tv_health_info);
        Activity list = open(HealthInfoListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Counted from the adapter's data list rather than getItemCount, which for
        // BaseQuickAdapter can also include header, footer or load-more rows.
        assertEquals(3, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        assertEquals("秋季腹泻高发，家长要注意这些", text(rows.getChildAt(0), R.id.tv_article_title));
        assertEquals("36阅读", text(rows.getChildAt(0), R.id.tv_read_quantity));
        rows.getChildAt(0).performClick();
        Activity detail = open(HealthInfoDetailActivity.class);
        assertTrue(page(detail, R.id.webView).contains("轮状病毒"));
    }

    /**
     * The self-check page contains a call to android.nativeHandle. The test fetches the object
     * registered under "android" on the WebView and calls it with the JSON a department choice
     * would send. hisDeptId and parentId must come out as the DeptId and parentId extras of the
     * DoctorListActivity intent. That intent is then built to show the department's doctors.
     */
    @Test
    public void aiSelfCheckPageOpensTheDoctorListOfTheChosenDepartment() throws Exception {
        click(main(), R.id.tv_ai_guide);
        Activity check = open(AiGuideWebViewActivity.class);
        WebView web = check.findViewById(R.id.webView);
        assertTrue(page(check, R.id.webView).contains("android.nativeHandle"));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method handle = bridge.getClass().getMethod("nativeHandle", String.class);
        // Lets reflection invoke the method even when the bridge's class is not public outside its
        // package.
        handle.setAccessible(true);
        handle.invoke(bridge, "{\"type\":\"toNativePage\",\"data\":{\"hisDeptId\":\"101\",\"parentId\":\"100\"}}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DoctorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("DeptId"));
        assertEquals("100", next.getStringExtra("parentId"));
        Activity doctors = Robolectric.buildActivity(DoctorListActivity.class, next).setup().get();
        ServerSupport.settle(1000);
        assertEquals("王建国", text(((RecyclerView) doctors.findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void cureGuideListsTheGuidesAndOpensOne() throws Exception {
        click(main(), R.id.tv_cure_guide);
        Activity list = open(CureGuideListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        Activity guide = open(CureGuideActivity.class);
        assertTrue(page(guide, R.id.guide_detail_webview).contains("预约挂号须知"));
    }

    @Test
    public void hospitalIntroductionShowsTheDetailsAndOpensAMapApp() throws Exception {
        click(main(), R.id.tv_hospital_guide);
        Activity intro = open(HospitalGuideActivity.class);
        assertEquals("0755-88886666", text(intro, R.id.tv_call_phone));
        assertEquals("广东省深圳市南山区健康路1号", text(intro, R.id.tv_address));
        // The introduction arrives through loadData rather than a URL, so it is read from the
        // shadow's last loaded data instead of through page.
        assertTrue(shadowOf((WebView) intro.findViewById(R.id.webView)).getLastLoadData().data.contains("开放床位800张"));

        click(intro, R.id.map_navigation);
        ServerSupport.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gaode_map).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        // The data string is passed as the message, so a failure shows the URI that was actually
        // started.
        assertTrue(map.getDataString(), map.getDataString().startsWith("androidamap://viewMap?"));
        assertTrue(map.getDataString().contains("lat=22.53654&lon=113.94741"));
    }

    @Test
    public void indoorMapLoadsTheHospitalsMapPageFromTheServer() throws Exception {
        click(main(), R.id.tv_map);
        Activity map = open(MapActivity.class);
        WebView web = map.findViewById(R.id.ll_webview);
        assertTrue(page(map, R.id.ll_webview).contains("门诊大厅"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric's WebView never finishes a load by itself, so onPageFinished is called by
        // hand; this should dismiss the loading dialog shown while the page loads.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Registers a phone number of this class's range through the app's API and logs it in on the login screen. */
    private String freshUser() throws Exception {
        // Formats "135770" plus the counter padded to five digits, e.g. users 1 gives 13577000001;
        // past 99999 the padding no longer limits the width and the number grows longer.
        String phone = String.format("135770%05d", ++users);
        ServerSupport.server();
        NetApiLoginRegister api = ClientGeneratorFactory.createService(NetApiLoginRegister.class);
        api.getSMSCode(phone, "1").blockingFirst();
        // The account name is "u" plus the phone, and the code is read back from the server. The
        // password 123456 must match the one logIn uses on the next line.
        api.register("u" + phone, phone, ServerSupport.server().lastSmsCode(phone), "123456", "A", "A").blockingFirst();
        ServerSupport.logIn(phone, "123456");
        return phone;
    }

    private MainActivity main() throws Exception {
        ServerSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settles after setup so the home screen's first requests have filled its views before
        // callers assert on them.
        ServerSupport.settle(1000);
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void confirm() throws Exception {
        // The first settle lets the dialog appear before it is looked up; the longer one after the
        // press covers the request that the confirmation sends.
        ServerSupport.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        ServerSupport.settle(1500);
    }

    /**
     * Overwrites all three fields on each call, which lets one test refill the same form with
     * different values.
     */
    private static void fill(Activity add, String name, String card, String phone) {
        type(add, R.id.et_username, name);
        type(add, R.id.et_card, card);
        type(add, R.id.et_phone, phone);
    }

    /** The page the screen's WebView loaded, fetched from the server at the URL the app built. */
    private static String page(Activity activity, int webView) throws Exception {
        // The URL the app asked the WebView to load; it must lie under the test server's root,
        // otherwise the fetch below would go elsewhere.
        String url = shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerSupport.server().url() + "/"));
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8 so the Chinese text can be matched with contains.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
