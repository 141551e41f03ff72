/*
 * Drives the outsource app's account work through its own screens against a HospitalServer:
 * registering, logging in and out, resetting and changing the password, editing the profile,
 * uploading the avatar and feedback pictures, update checks, the terms page, an unknown token and
 * the Des3 wire format. Most tests first make a fresh account with newUser under a random number,
 * then press controls with click or send; send waits for the next toast, so assertions read
 * ShadowToast's latest text. open and next take started intents off Robolectric's queue and build
 * the target screen. Results are checked in the stored config (USERTOKEN, USERID, USERNAME,
 * USERPHONE, head_iv) and in the token NetUtils sends.
 */
package com.alroto.outsourcehospital;

import static com.alroto.outsourcehospital.ServerSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NetUtils;
import com.alroto.outsourcehospital.module_login.AgainPasswordActivity;
import com.alroto.outsourcehospital.module_login.ChangePwdActivity;
import com.alroto.outsourcehospital.module_login.LoginActivity;
import com.alroto.outsourcehospital.module_login.RegisterActivity;
import com.alroto.outsourcehospital.module_login.TermsOfServiceActivity;
import com.alroto.outsourcehospital.module_userinfo.FeedbackActivity;
import com.alroto.outsourcehospital.module_userinfo.SettingUserInfoActivity;
import com.alroto.outsourcehospital.module_userinfo.SettingUserNameActivity;
import com.alroto.outsourcehospital.module_userinfo.SettingUserPhoneActivity;
import com.alroto.outsourcehospital.module_userinfo.selectPhoto.CMImgsSelectActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hospital.server.HospitalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs of the outsource app, from the screens where users start them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * newUser registers every account with this password, so the logIn calls after newUser use it
     * too.
     */
    private static final String PASSWORD = "abc123";
    private Application app;
    private HospitalServer server;
    /**
     * Set by openMain; me reads the Me tab from it, so me only works after openMain.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The field keeps the server for lastSmsCode, which gives the code it issued to a number
        // so a test can type it as a user reading the SMS, and for url.
        server = ServerSupport.server();
    }

    @Test
    public void startShowsTheUnreadBadgeAndOffersANewerVersion() throws Exception {
        logIn(newUser("徽标"), PASSWORD);
        // Lowering the installed versionName before the main screen opens makes the server's 1.0.0
        // newer, so the update dialog shows; checkForUpdateSaysTheVersionIsTheLatest leaves it
        // unchanged and gets the other answer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        openMain();
        TextView badge = main.get().findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(Integer.parseInt(badge.getText().toString()) > 0);
        // The dialog sits in the framework fragment manager, not the support one, under the tag
        // updateDialog.
        DialogFragment update = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("updateDialog");
        assertEquals("发现新版本 V1.0.0", text(update.getDialog().findViewById(R.id.tv_dialog_title)));
    }

    @Test
    public void logInFromTheMeTabStoresTheTokenAndShowsTheUser() throws Exception {
        openMain();
        // The main screen starts logged out: the Me tab shows the not-logged-in text and the
        // unread badge is hidden.
        assertEquals(View.VISIBLE, me(R.id.not_log_in_tv).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_right).getVisibility());
        // While logged out, this entry of the Me tab starts the login screen.
        me(R.id.message).performClick();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_userphone, "13800000001");
        type(login, R.id.et_password, "123456");
        send(login, R.id.btn_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        String token = config("USERTOKEN");
        assertFalse(token.isEmpty());
        assertEquals("1", config("USERID"));
        // NetUtils holds the Des3-encoded form of the stored token, which is what the client sends
        // with its requests.
        assertEquals(Des3.encode(token), NetUtils.getDes3UserToken());
        // Pausing and resuming the main screen makes the Me tab show the stored user; 张三 is the
        // name the server gives account 13800000001.
        main.pause().resume();
        ServerSupport.settle(500);
        assertEquals("张三", text(me(R.id.name_tv)));
        assertEquals("13800000001", text(me(R.id.ph_tv)));
        assertEquals(View.VISIBLE, me(R.id.btn_exit).getVisibility());
    }

    @Test
    public void logInChecksTheFieldsAndShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the screen refuses locally with its own message.
        send(login, R.id.btn_login);
        assertEquals("请输入用户名/手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_userphone, "13800000001");
        type(login, R.id.et_password, "wrong1");
        send(login, R.id.btn_login);
        // A wrong password brings the server's refusal text as the toast, and no token is stored.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", config("USERTOKEN"));
    }

    @Test
    public void registerFromTheLoginScreenCreatesAnAccountThatLogsIn() throws Exception {
        String phone = newUser("新用户");
        // send waited for this toast, so after newUser it is still the latest one.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        logIn(phone, PASSWORD);
        assertEquals("新用户", config("USERNAME"));
    }

    @Test
    public void registerWithAWrongSmsCodeIsRefused() throws Exception {
        String phone = phone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegistration(reg, "错码", phone);
        // Putting "x" before the issued code makes it wrong for the server.
        type(reg, R.id.et_checkcode, "x" + server.lastSmsCode(phone));
        send(reg, R.id.btn_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // The login that follows must fail, which shows that the refused registration created no
        // account.
        logIn(phone, PASSWORD);
        assertEquals("", config("USERTOKEN"));
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        String phone = newUser("忘记");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the login screen this text starts the forgot-password screen.
        click(login, R.id.tv_title1);
        AgainPasswordActivity again = open(AgainPasswordActivity.class);
        type(again, R.id.et_userphone, phone);
        // The code must be requested first, so that lastSmsCode has one for this number.
        send(again, R.id.btn_getcode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(again, R.id.et_checkcode, server.lastSmsCode(phone));
        type(again, R.id.et_password, "new456");
        type(again, R.id.et_repassword, "new456");
        send(again, R.id.btn_register);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        logIn(phone, "new456");
        assertNotEquals("", config("USERTOKEN"));
    }

    @Test
    public void changePasswordReplacesTheOldOneAndShowsTheServersRefusal() throws Exception {
        String phone = newUser("改密");
        logIn(phone, PASSWORD);
        openMain();
        me(R.id.modify_pwd).performClick();
        ChangePwdActivity change = open(ChangePwdActivity.class);
        // A wrong old password is refused by the server, and the screen stays open for another
        // try.
        changePassword(change, "nothis1", "new789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        changePassword(change, PASSWORD, "new789");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The token is cleared so that the failed login with the old password cannot leave the
        // token of the earlier login in place.
        DataUtil.setConfig(app, "USERTOKEN", "");
        logIn(phone, PASSWORD);
        assertEquals("", config("USERTOKEN"));
        logIn(phone, "new789");
        assertNotEquals("", config("USERTOKEN"));
    }

    @Test
    public void logOutClearsTheUserAndTheTokenTheClientSends() throws Exception {
        logIn(newUser("退出"), PASSWORD);
        openMain();
        // The exit button opens a confirm dialog; the short settle lets it be added before it is
        // looked up by its tag.
        me(R.id.btn_exit).performClick();
        ServerSupport.settle(100);
        DialogFragment dialog = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("exitDialog");
        dialog.getDialog().findViewById(R.id.btn_dialog_right).performClick();
        // Its right button confirms; after the wait, the stored user, the stored token and the
        // token NetUtils sends are all empty, and the Me tab shows the logged-out views.
        ServerSupport.settle(2000);
        assertEquals("", config("USERTOKEN"));
        assertEquals("", config("USERID"));
        assertEquals("", NetUtils.getDes3UserToken());
        assertEquals(View.VISIBLE, me(R.id.not_log_in_tv).getVisibility());
        assertEquals(View.GONE, me(R.id.name_tv).getVisibility());
        assertEquals(View.GONE, me(R.id.btn_exit).getVisibility());
    }

    @Test
    public void profileIsFilledFromTheServerWithTheStoredTokenAfterARestart() throws Exception {
        String phone = newUser("资料");
        logIn(phone, PASSWORD);
        // Only the stored USERTOKEN is left: with the name and the sent token cleared, the profile
        // can only show the name by asking the server with a token rebuilt from the stored one.
        DataUtil.setConfig(app, "USERNAME", "");
        NetUtils.setDes3UserToken("");
        openMain();
        me(R.id.user_profile).performClick();
        SettingUserInfoActivity profile = open(SettingUserInfoActivity.class);
        assertEquals("资料", text(profile.findViewById(R.id.name_info)));
        assertEquals(phone, text(profile.findViewById(R.id.phone_info)));
    }

    @Test
    public void changeAvatarUploadsThePictureAndStoresItsPath() throws Exception {
        // The picker finishing shows it handed its result back; the success toast comes from the
        // profile's upload.
        assertTrue(pickAvatar("头像", picture("face.png")).isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String path = config("head_iv");
        // The stored path is relative, and fetching it under /resource/ on the server proves the
        // picture was stored there.
        assertTrue(path, path.startsWith("upload/picture/"));
        try (InputStream in = new URL(server.url() + "/resource/" + path).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // Reopening the profile and letting it load must leave the stored path as it is.
        SettingUserInfoActivity again = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        ServerSupport.settle(500);
        assertEquals(path, config("head_iv"));
    }

    @Test
    public void anAvatarThatCannotBeReadIsReportedAndTheDialogCloses() throws Exception {
        // This file is never written, so the upload fails; the app reports it and closes its
        // dialog.
        pickAvatar("坏头像", new File(Environment.getExternalStorageDirectory(), "gone.png").getAbsolutePath());
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logs in a new user, picks the picture as the avatar in the profile and hands the choice back; returns the picker. */
    private CMImgsSelectActivity pickAvatar(String name, String picture) throws Exception {
        // The profile screen is built directly, not through the main screen; the login before it
        // stores the token it needs.
        logIn(newUser(name), PASSWORD);
        SettingUserInfoActivity profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        ServerSupport.settle(500);
        click(profile, R.id.head);
        Intent selectIntent = next(CMImgsSelectActivity.class);
        // The head view starts the avatar picker, and its btn_pick_photo in turn starts the
        // multi-image picker that pickPictures answers.
        CMImgsSelectActivity select = Robolectric.buildActivity(CMImgsSelectActivity.class, selectIntent).setup().get();
        click(select, R.id.btn_pick_photo);
        pickPictures(select, picture);
        // The picker's result code and intent go back to the profile screen as the answer to its
        // request, which starts the upload; send waits for the toast that ends it.
        send(() -> shadowOf(profile).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent()));
        return select;
    }

    @Test
    public void changeNicknameSavesItOnTheServer() throws Exception {
        logIn(newUser("旧名"), PASSWORD);
        ActivityController<SettingUserInfoActivity> profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
        ServerSupport.settle(500);
        click(profile.get(), R.id.set_username);
        SettingUserNameActivity name = open(SettingUserNameActivity.class);
        // The name screen comes filled with the current name.
        assertEquals("旧名", text(name.findViewById(R.id.et_username)));
        type(name, R.id.et_username, "新名字");
        send(name, R.id.iv_tools_right);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isFinishing());
        // USERNAME is cleared so that the refreshed profile can only show the new name by fetching
        // it from the server.
        DataUtil.setConfig(app, "USERNAME", "");
        profile.pause().resume();
        ServerSupport.settle(500);
        assertEquals("新名字", text(profile.get().findViewById(R.id.name_info)));
    }

    @Test
    public void changePhoneWithTheSmsCodeOfTheNewNumber() throws Exception {
        logIn(newUser("换号"), PASSWORD);
        SettingUserInfoActivity profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        ServerSupport.settle(500);
        click(profile, R.id.set_phone);
        SettingUserPhoneActivity change = open(SettingUserPhoneActivity.class);
        String phone = phone();
        type(change, R.id.etPhone, phone);
        // The code goes to the new number, so lastSmsCode is read for that number.
        send(change, R.id.btnGetCode);
        type(change, R.id.etCode, server.lastSmsCode(phone));
        send(change, R.id.tvSubmit);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(phone, config("USERPHONE"));
        // With the token cleared, logging in with the new number and the old password proves the
        // server changed the account's number.
        DataUtil.setConfig(app, "USERTOKEN", "");
        logIn(phone, PASSWORD);
        assertNotEquals("", config("USERTOKEN"));
    }

    @Test
    public void feedbackUploadsThePicturesAndSendsTheText() throws Exception {
        logIn(newUser("反馈"), PASSWORD);
        openMain();
        me(R.id.suggestion).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        GridView grid = feedback.findViewById(R.id.grid_upload_pictures);
        // Item 0 of the picture grid starts the image picker.
        grid.performItemClick(null, 0, 0);
        pickPictures(feedback, picture("a.png"), picture("b.png"));
        // After two pictures come back the grid's adapter reports 3 items.
        assertEquals(3, grid.getAdapter().getCount());
        type(feedback, R.id.feedback_content, "挂号页面很好用");
        send(feedback, R.id.submit);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void checkForUpdateSaysTheVersionIsTheLatest() throws Exception {
        openMain();
        // The installed versionName is left as it is here, and the server answers that it is
        // current.
        send(() -> me(R.id.ll_upgrade).performClick());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsOfServiceOpenThePageOfTheApiHost() throws Exception {
        openMain();
        me(R.id.tvTermsOfService).performClick();
        TermsOfServiceActivity terms = open(TermsOfServiceActivity.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        // The terms page is loaded from the server's address with hosCode=kmyy, and fetching it
        // proves the server serves an HTML page there.
        assertEquals(server.url() + "/app_api/service/service.html?hosCode=kmyy", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<body>"));
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserToLogin() throws Exception {
        // A token the server never issued, set as if stored by an earlier session.
        DataUtil.setConfig(app, "USERTOKEN", "expired-token");
        DataUtil.setConfig(app, "USERID", "1");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        changePassword(change, "123456", "new789");
        // The server rejects the token: the app toasts, starts the login screen (next fails if it
        // did not) and clears both the stored and the sent token.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        assertEquals("", config("USERTOKEN"));
        assertEquals("", NetUtils.getDes3UserToken());
    }

    @Test
    public void requestsAndRepliesTravelInTheDes3Envelope() throws Exception {
        // A raw form POST, as the client sends it: each field is Des3-encoded, then URL-encoded.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/app_api/app/user/login.do").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("mobilePhone=" + URLEncoder.encode(Des3.encode("13800000001"), "UTF-8")
                + "&passWord=" + URLEncoder.encode(Des3.encode("123456"), "UTF-8")).getBytes("UTF-8"));
        String body = new String(post.getInputStream().readAllBytes(), "UTF-8");
        // The reply body is Des3-encoded as a whole, so the plain field name must not appear in
        // it; only after decoding does it parse as JSON with resultCode 0 and a token.
        assertFalse(body.contains("resultCode"));
        JsonObject reply = JsonParser.parseString(Des3.decode(body)).getAsJsonObject();
        assertEquals(0, reply.get("resultCode").getAsInt());
        assertEquals("登录成功", reply.get("msg").getAsString());
        assertFalse(reply.getAsJsonObject("resultData").get("accessToken").getAsString().isEmpty());
    }

    /**
     * Registers through the login screen's register link with a fresh number and PASSWORD, and
     * returns that number; it asserts the register screen finished.
     */
    private String newUser(String name) throws Exception {
        String phone = phone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_title2);
        RegisterActivity reg = open(RegisterActivity.class);
        fillRegistration(reg, name, phone);
        type(reg, R.id.et_checkcode, server.lastSmsCode(phone));
        send(reg, R.id.btn_register);
        assertTrue(reg.isFinishing());
        return phone;
    }

    private void fillRegistration(RegisterActivity reg, String name, String phone) throws Exception {
        type(reg, R.id.ed_user, name);
        type(reg, R.id.et_userphone, phone);
        // The code is requested before the password fields are filled; the assertion fails here if
        // the server sent none.
        send(reg, R.id.btn_getcode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_password, PASSWORD);
        type(reg, R.id.et_repassword, PASSWORD);
        ((CheckBox) reg.findViewById(R.id.checkbox_agree)).setChecked(true);
    }

    /**
     * Asserts nothing: callers read USERTOKEN to see whether the login worked.
     */
    private void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userphone, phone);
        type(login, R.id.et_password, password);
        send(login, R.id.btn_login);
    }

    private static String phone() {
        // 10000000 plus nextInt(90000000) lies in 10000000..99999999, always eight digits, so the
        // number has eleven; for example 12345678 gives 13612345678.
        return "136" + (10000000 + new Random().nextInt(90000000));
    }

    private void changePassword(ChangePwdActivity change, String old, String password) throws Exception {
        type(change, R.id.et_oldpassword, old);
        type(change, R.id.et_password, password);
        type(change, R.id.et_repassword, password);
        send(change, R.id.btn_save);
    }

    private void openMain() throws Exception {
        // Builds a new main screen each call and keeps its controller for me and for pausing and
        // resuming.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ServerSupport.settle(1000);
    }

    private View me(int id) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                // The Me tab is the CenterFragment; its view must already exist.
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** A picture file on the device's storage, as the picker lists them. */
    private static String picture(String name) throws Exception {
        // Writes a 64 by 48 PNG on external storage and returns its absolute path, a real file the
        // uploads can read.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The user picks these pictures in the picker that {@code from} opened for a result. */
    private void pickPictures(Activity from, String... paths) throws Exception {
        // The screen must already have started the image picker; the fake result lists the paths
        // under select_result, and receiveResult delivers it as RESULT_OK.
        Intent picker = next(MultiImageSelectorActivity.class);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(from).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private Intent next(Class<?> cls) {
        Intent intent;
        // Every intent taken that is not of the wanted class, or has no component, is dropped from
        // the queue; the loop ends at the first match or fails once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        fail("not started: " + cls.getName());
        // fail throws, so this return is never reached.
        return null;
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        // Takes the started intent of that class, builds the screen from it and lets 500 ms pass
        // for its first server replies.
        T activity = Robolectric.buildActivity(cls, next(cls)).setup().get();
        ServerSupport.settle(500);
        return activity;
    }

    private String config(String key) {
        return DataUtil.getConfig(app, key);
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // The 300 ms let a screen started by the click, or a local reply, be queued before the
        // caller looks.
        ServerSupport.settle(300);
    }

    /** Clicks a control that asks the server, and waits for the toast that tells the answer. */
    private static void send(Activity activity, int id) throws Exception {
        send(() -> activity.findViewById(id).performClick());
    }

    private static void send(Runnable action) throws Exception {
        // Waits by toast count, not text, so a new toast with the same text as the last one still
        // ends the wait.
        int toasts = ShadowToast.shownToastCount();
        action.run();
        // At most 100 rounds of 200 ms, so up to 20 s of app time; without a toast it goes on
        // after the limit, and the caller's assertions show what happened.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            ServerSupport.settle(200);
        }
        // The extra 300 ms let the work after the toast run, such as finishing the screen or
        // storing the token.
        ServerSupport.settle(300);
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
