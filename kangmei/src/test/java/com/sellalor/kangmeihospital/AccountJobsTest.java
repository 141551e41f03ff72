/*
 * Drives the account features of the app through its own screens under Robolectric and checks the
 * results against a HospitalServer and the stored config. Each test builds the screens it needs,
 * types into fields and taps controls through the click, type and next helpers. It then waits with
 * ServerSupport.settle so that server replies, toasts and started activities exist before the
 * assertions. Values the app keeps between screens, such as the token, user id, name and avatar
 * URL, are read back through MyDataUtil config keys. Register, log-in and the More tab are shared
 * entry points, so most tests first register a fresh phone and log in.
 */
package com.sellalor.kangmeihospital;

import static com.sellalor.kangmeihospital.ServerSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.ImageUpload.CMImgsSelectActivity;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_login_Event;
import com.sellalor.kangmeihospital.security.Des3;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import hospital.server.HospitalServer;
import launch.LaunchApp;

/** Account jobs of kangmei from the screens where the user starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static, so it keeps counting across test methods even though JUnit makes a new instance for
     * each one, and newPhone does not repeat a number within one run.
     */
    private static int phones;
    private Application app;
    private HospitalServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server object gives the tests the SMS codes it issued and its base URL for later
        // checks.
        server = ServerSupport.server();
    }

    @Test
    public void startStoresServerParameters() throws Exception {
        Robolectric.buildActivity(MyWelcomeActivity.class).setup();
        // The welcome screen fetches parameters in the background, so this wait must pass before
        // the stored config can be checked.
        ServerSupport.settle(2500);
        assertEquals("2.1.0", config("ver"));
        assertEquals("Y", config("pay"));
        assertEquals("02088886666", config("jkytp"));
        assertEquals("02088887777", config("hsptp"));
        assertEquals("N", config("fUAz"));
    }

    @Test
    public void registerCreatesAccountThatLogsIn() throws Exception {
        String phone = newPhone();
        // fromLogin taps the login screen control and open checks that the intent targets the
        // register screen before building it.
        MyRegisterActivity screen = open(MyRegisterActivity.class, fromLogin(R.id.tv_title2));
        type(screen, R.id.et_userphone, phone);
        click(screen, R.id.btn_getcode);
        // Reads back the code the server issued for this phone, so the typed code matches exactly
        // what registration checks.
        type(screen, R.id.et_checkcode, server.lastSmsCode(phone));
        type(screen, R.id.et_password, "pw1234");
        type(screen, R.id.et_repassword, "pw1234");
        click(screen, R.id.btn_register);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // A finishing screen shows the register screen closed itself after success, unlike the
        // wrong-code case below.
        assertTrue(screen.isFinishing());
        ServerSupport.logIn(phone, "pw1234");
        assertEquals(phone, config("USERPHONE"));
    }

    @Test
    public void registerWithWrongSmsCodeShowsServerMessage() throws Exception {
        String phone = newPhone();
        MyRegisterActivity screen = open(MyRegisterActivity.class, fromLogin(R.id.tv_title2));
        type(screen, R.id.et_userphone, phone);
        click(screen, R.id.btn_getcode);
        // Picks a code that can never equal the issued one: if the server issued "000000" it types
        // "111111", otherwise it types "000000".
        type(screen, R.id.et_checkcode, server.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        type(screen, R.id.et_password, "pw1234");
        type(screen, R.id.et_repassword, "pw1234");
        click(screen, R.id.btn_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can correct the code.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resetPasswordThenNewOneLogsIn() throws Exception {
        String phone = register("old111");
        // The same register screen is reached from another login control and works as password
        // reset, with a different success toast.
        MyRegisterActivity screen = open(MyRegisterActivity.class, fromLogin(R.id.tv_title1));
        type(screen, R.id.et_userphone, phone);
        click(screen, R.id.btn_getcode);
        type(screen, R.id.et_checkcode, server.lastSmsCode(phone));
        type(screen, R.id.et_password, "new222");
        type(screen, R.id.et_repassword, "new222");
        click(screen, R.id.btn_register);
        assertEquals("密码重置成功，请重新登录!", ShadowToast.getTextOfLatestToast());
        ServerSupport.logIn(phone, "new222");
        assertEquals(phone, config("USERPHONE"));
    }

    @Test
    public void logInStoresTokenAndUserAndOpensMain() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        // Log-in must have started the main screen as the next application-level activity.
        assertEquals(MyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the length of the token is fixed by the test; its content comes from the server.
        assertEquals(32, config("USERTOKEN").length());
        assertEquals("1", config("USERID"));
        assertEquals("张三", config("USERNAME"));
        assertEquals("km1", config("USERPUSHID"));
    }

    @Test
    public void logInWithWrongPasswordShowsServerMessage() throws Exception {
        ServerSupport.logIn("13800000001", "wrong!");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed log-in must leave the token empty, not store a partial session.
        assertEquals("", config("USERTOKEN"));
    }

    @Test
    public void screensCheckTheirFieldsBeforeSending() throws Exception {
        // A ten-digit phone number is rejected on the device before anything is sent.
        ServerSupport.logIn("1380000000", "x");
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        ServerSupport.logIn("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        MyRegisterActivity register = open(MyRegisterActivity.class, fromLogin(R.id.tv_title2));
        type(register, R.id.et_userphone, "13700000000");
        // The register screen is submitted with only a phone, so the first missing field reported
        // is the code.
        click(register, R.id.btn_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        SettingPasswordActivity password = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        type(password, R.id.et_oldpassword, "a1");
        type(password, R.id.et_password, "b2");
        type(password, R.id.et_repassword, "c3");
        // All three fields are filled but the two new passwords differ, so the mismatch is what
        // gets reported.
        click(password, R.id.btn_save);
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        SettingUserNameActivity name = Robolectric.buildActivity(SettingUserNameActivity.class).setup().get();
        // Saving with the nickname field empty must be refused on the device.
        click(name, R.id.iv_tools_right);
        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsUserKeepsServerParametersAndOpensLogin() throws Exception {
        Robolectric.buildActivity(MyWelcomeActivity.class).setup();
        ServerSupport.settle(2500);
        ServerSupport.logIn("13800000001", "123456");
        // Clears earlier starts so the next recorded start is the one caused by logging out.
        shadowOf(app).clearNextStartedActivities();
        more(R.id.btn_exit);
        // Logging out asks for confirmation first; only the positive button proceeds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSupport.settle(100);
        // The activity started after logout must be the login screen.
        MyLoginActivity login = open(MyLoginActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("", config("USERTOKEN"));
        assertEquals("", config("USERID"));
        type(login, R.id.et_userphone, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        assertEquals(32, config("USERTOKEN").length());
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ((GridView) main.findViewById(R.id.grid_main)).performItemClick(null, 2, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:02088887777", ServerSupport.next().getDataString());
    }

    @Test
    public void changePasswordOldOneNoLongerLogsIn() throws Exception {
        String phone = register("old111");
        ServerSupport.logIn(phone, "old111");
        Activity info = open(SettingUserInfoActivity.class, more(R.id.message));
        SettingPasswordActivity screen = open(SettingPasswordActivity.class, next(info, R.id.set_loginPwd));
        type(screen, R.id.et_oldpassword, "old111");
        type(screen, R.id.et_password, "new222");
        type(screen, R.id.et_repassword, "new222");
        click(screen, R.id.btn_save);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // Empties the token, so the length check after the final log-in proves that log-in
        // produced it rather than an earlier one.
        MyDataUtil.setConfig(app, "USERTOKEN", "");
        ServerSupport.logIn(phone, "old111");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        ServerSupport.logIn(phone, "new222");
        assertEquals(32, config("USERTOKEN").length());
    }

    @Test
    public void editNicknameShowsNewName() throws Exception {
        String phone = register("pw1234");
        ServerSupport.logIn(phone, "pw1234");
        Activity info = open(SettingUserInfoActivity.class, more(R.id.message));
        // The nickname screen is reached from the user info screen, which is reached from the More
        // tab.
        SettingUserNameActivity screen = open(SettingUserNameActivity.class, next(info, R.id.set_username));
        type(screen, R.id.et_username, "小明同学");
        click(screen, R.id.iv_tools_right);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A freshly opened main screen must show the new name on its More tab, not a cached one.
        View more = moreTab();
        assertEquals("小明同学", ((TextView) more.findViewById(R.id.name_tv)).getText().toString());
        ServerSupport.logIn(phone, "pw1234");
        // Logging in again proves the server kept the nickname and the app stores it on log-in.
        assertEquals("小明同学", config("USERNAME"));
    }

    @Test
    public void changeAvatarUploadsPictureAndStoresItsUrl() throws Exception {
        String phone = register("pw1234");
        ServerSupport.logIn(phone, "pw1234");
        SettingUserInfoActivity info = open(SettingUserInfoActivity.class, more(R.id.message));
        Intent toSelect = next(info, R.id.head);
        // The photo picker checks external storage state, so it is reported as mounted before the
        // picker is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CMImgsSelectActivity select = open(CMImgsSelectActivity.class, toSelect);
        Intent camera = next(select, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 30 JPEG to the path the camera intent asked for, playing the part of the
        // camera app.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the camera result; the picker then finishes and sets its own result for the
        // user info screen.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(select.isFinishing());
        // Hands the picker's result back to the user info screen with the original request intent,
        // as the system would.
        shadowOf(info).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ServerSupport.settle(1500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String url = config("head_iv");
        ImageView head = (ImageView) info.findViewById(R.id.head_iv);
        // Polls up to 50 times at 100 ms, so at most about 5 seconds, until the head image shows
        // the 40 pixel wide upload.
        for (int i = 0; i < 50 && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() != 40; i++) {
            ServerSupport.settle(100);
        }
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The URL doubles as the assertion message, so a failure shows what was stored.
        assertTrue(url, url.startsWith(server.url() + "/km_jkyh_resource/upload/"));
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at the stored URL must equal the file written above, so the upload
            // carried the photo unchanged.
            assertArrayEquals(Files.readAllBytes(Paths.get(photo.getPath())), in.readAllBytes());
        }
        ServerSupport.logIn(phone, "pw1234");
        assertEquals(url, config("head_iv"));
    }

    @Test
    public void failedAvatarUploadKeepsTheStoredAvatar() throws Exception {
        String phone = register("pw1234");
        ServerSupport.logIn(phone, "pw1234");
        // Avatar value before the failed upload, compared at the end.
        String stored = config("head_iv");
        SettingUserInfoActivity info = open(SettingUserInfoActivity.class, more(R.id.message));
        Intent toSelect = next(info, R.id.head);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CMImgsSelectActivity select = open(CMImgsSelectActivity.class, toSelect);
        Intent camera = next(select, R.id.btn_take_photo);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
        LaunchApp.pointAt(app, server.url() + "/gone"); // the upload address answers 404
        shadowOf(info).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ServerSupport.settle(1500);
        ServerSupport.server();
        // A failed upload must report the failure and leave the stored avatar as it was.
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, config("head_iv"));
    }

    @Test
    public void medicalCardsListAddAndRemove() throws Exception {
        String phone = register("pw1234");
        ServerSupport.logIn(phone, "pw1234");
        // The card list is built from the intent the More tab's card control starts, through a
        // controller so it can be paused and resumed later.
        ActivityController<SettingCardListActivity> list = Robolectric.buildActivity(SettingCardListActivity.class, more(R.id.btn_mycard)).setup();
        ServerSupport.settle(800);
        ListView rows = (ListView) list.get().findViewById(R.id.refreshlistview);
        // Counts only data rows by subtracting header and footer views; a fresh account has none.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        SettingCardAddActivity add = open(SettingCardAddActivity.class, next(list.get(), R.id.iv_tools_right));
        type(add, R.id.et_username, "王五");
        type(add, R.id.et_card, "000902");
        type(add, R.id.et_phone, "13900000003");
        click(add, R.id.btn_getcode);
        String code = server.lastSmsCode("13900000003");
        // Same trick as in registration: a code that differs from the issued one, so the first
        // bind must fail.
        type(add, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
        click(add, R.id.btn_bind);
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        // The real code is then typed on the same screen, so one screen covers both outcomes.
        type(add, R.id.et_checkcode, code);
        click(add, R.id.btn_bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // The new row is expected to appear after pausing and resuming the list screen, with no
        // new screen built.
        list.pause().resume();
        ServerSupport.settle(800);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Data rows start after the headers, so the first card is at the header count.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("姓名：王五", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("卡号：000902", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // A long press on the row asks for confirmation; the positive button unbinds the card.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSupport.settle(1000);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void tokenTimeoutSendsUserToLogin() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        Robolectric.buildActivity(SettingCardListActivity.class).setup();
        ServerSupport.settle(800);
        assertNotEquals("", config("USERCARD"));
        // Replaces the token with a value the server will not accept, so the next card list
        // request runs into an expired session.
        MyDataUtil.setConfig(app, "USERTOKEN", "expired");
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SettingCardListActivity.class).setup();
        ServerSupport.settle(800);
        assertEquals("用户登录过期，跳转到登录页面!", ShadowToast.getTextOfLatestToast());
        // On the expired session the app must open the login screen and clear both the token and
        // the stored card.
        assertEquals(MyLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", config("USERTOKEN"));
        assertEquals("", config("USERCARD"));
    }

    @Test
    public void requestTravelsDes3EncodedAndReplyIsDecoded() throws Exception {
        Http_login_Event event = new Http_login_Event("13800000001", "123456");
        // Runs the log-in request directly through HttpClient, so the parameters the event
        // actually sent can be inspected.
        new HttpClient(app, new Handler(Looper.getMainLooper()), event).start();
        ServerSupport.settle(800);
        // Expected plain values of the first four query parameters, in the order they are sent.
        String[] plain = {"13800000001", "A", "", "1"};
        List<NameValuePair> sent = event.mParams.getQueryStringParams();
        for (int i = 0; i < plain.length; i++) {
            // Each sent value must differ from the plain value and decode back to it with Des3.
            assertNotEquals(plain[i], sent.get(i).getValue());
            assertEquals(plain[i], Des3.decode(sent.get(i).getValue()));
        }
        // The event itself holds the decoded reply: the code, the user id and the token.
        assertEquals(1, event.mCode);
        assertEquals("1", event.mUserID);
        assertEquals(32, event.mAccessToken.length());
    }

    @Test
    public void checkForUpdatesReportsNoUpdate() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        SettingSystemActivity screen = open(SettingSystemActivity.class, more(R.id.btn_set));
        // The system screen shows the installed version; the server reports no newer one.
        assertEquals("当前版本: 1.0.0", ((TextView) screen.findViewById(R.id.tv_update)).getText().toString());
        click(screen, R.id.btn_update);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    private String config(String key) {
        return MyDataUtil.getConfig(app, key);
    }

    private static String newPhone() {
        // Builds numbers from the counter: the first call answers 13507770001, the second
        // 13507770002.
        return String.format("1350777%04d", ++phones);
    }

    /** Registers a fresh phone number through the app's register screen; answers the phone. */
    private String register(String password) throws Exception {
        String phone = newPhone();
        MyRegisterActivity screen = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        type(screen, R.id.et_userphone, phone);
        click(screen, R.id.btn_getcode);
        type(screen, R.id.et_checkcode, server.lastSmsCode(phone));
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_repassword, password);
        click(screen, R.id.btn_register);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        return phone;
    }

    /** The intent the login screen starts when the given control is tapped. */
    private Intent fromLogin(int id) throws Exception {
        // Builds a fresh login screen each time, so nothing from an earlier log-in affects which
        // screen opens.
        return next(Robolectric.buildActivity(MyLoginActivity.class).setup().get(), id);
    }

    /** Opens the main screen and answers the view of its More tab. */
    private View moreTab() throws Exception {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ServerSupport.settle(300);
        // Searches the main screen's fragments for the settings fragment that has a view; fails
        // the test if none is found after the wait.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MianSettingFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no More tab");
    }

    /** Taps a control of the More tab; answers the intent it starts, or null. */
    private Intent more(int id) throws Exception {
        View tab = moreTab();
        // Cleared first, so the answer is only what this tap started, or null when it started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        tab.findViewById(id).performClick();
        ServerSupport.settle(300);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent next(Activity screen, int id) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        click(screen, id);
        // Prefers a start recorded on the activity itself and falls back to the application, since
        // a screen may start activities either way.
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks the target class first, so a wrong navigation fails on a clear class-name
        // mismatch.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // Every tap waits 800 ms, so replies, toasts and finishing state are in place when the
        // caller asserts.
        ServerSupport.settle(800);
    }
}
