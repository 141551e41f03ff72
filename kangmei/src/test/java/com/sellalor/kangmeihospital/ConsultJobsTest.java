/*
 * Drives the consultation features through their screens: the doctor list and doctor details,
 * following doctors, buying and paying for a consultation, the service list and its three tabs,
 * text chat, voice and video calls through the waiting room, and refunds. setUp logs in one
 * account and keeps its main screen, so every test starts from there and reaches other screens
 * through home, more and next from ServerSupport. The private helpers find service tabs and list
 * rows by the text they show, and each step waits with ServerSupport.settle so server replies land
 * before they are checked. The waitRoom, acceptCall and endCall helpers run in that order and
 * share the waiting room controller and the call intent.
 */
package com.sellalor.kangmeihospital;

import static com.sellalor.kangmeihospital.ServerSupport.bill;
import static com.sellalor.kangmeihospital.ServerSupport.home;
import static com.sellalor.kangmeihospital.ServerSupport.more;
import static com.sellalor.kangmeihospital.ServerSupport.next;
import static com.sellalor.kangmeihospital.ServerSupport.open;
import static com.sellalor.kangmeihospital.ServerSupport.rows;
import static com.sellalor.kangmeihospital.ServerSupport.texts;
import static com.sellalor.kangmeihospital.ServerSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sellalor.kangmeihospital.ImageUpload.CMImgsSelectActivity;
import com.sellalor.kangmeihospital.Register.RegisterCollectDoctorActivity1;
import com.sellalor.kangmeihospital.anychat.VideoChatActivity;
import com.sellalor.kangmeihospital.anychat.VoiceChatActivity;
import com.sellalor.kangmeihospital.anychat.WaitRoomActivity;
import com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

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

/** Consult doctors, buy and pay a consultation, my services, text, voice and video consultation, refund. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    private Application app;
    private MyMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged in with this account; the main screen it answers is where home
        // and more begin.
        main = ServerSupport.mainAfterLogIn("13800000001", "123456");
    }

    @Test
    public void consultDoctorsOnlineStateAndFavourites() throws Exception {
        DoctorListActivity doctors = open(DoctorListActivity.class, home(main, 3));
        ListView list = (ListView) doctors.findViewById(R.id.refreshlistview);
        // Each entry is the joined text of one row, so the asserts compare whole rows as they
        // appear.
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("李华 在线 心内科 从事心血管内科临床工作二十余年。 图文咨询 10元 电话咨询 30元 视频咨询 50元"));
        assertTrue(rows.get(1), rows.get(1).startsWith("周敏 忙碌 皮肤科"));
        // The call button of a doctor marked busy is refused by the server after the wait.
        view(list, "周敏").findViewById(R.id.btn_call).performClick();
        ServerSupport.settle(1000);
        assertEquals("医生忙碌，请稍后购买！", ShadowToast.getTextOfLatestToast());
        // The video button of a doctor without that service is refused on the device, with no wait
        // needed.
        view(list, "陈刚").findViewById(R.id.btn_video).performClick();
        assertEquals("该医生暂不提供此服务！", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may have started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Rows are found by their text, because item clicks count positions including list
        // headers.
        list.performItemClick(null, position(list, "周敏"), 0);
        DoctorInfoActivity info = open(DoctorInfoActivity.class);
        assertEquals("周敏 科室: 皮肤科 忙碌 擅长常见皮肤病的诊治。 ", texts(info, R.id.tv_name, R.id.tv_dept, R.id.status_tv, R.id.tv_info));
        assertEquals(Arrays.asList("图文咨询 8 元/次 已有300人购买 ", "语音咨询 20 元/10分钟 已有200人购买 ", "视频就诊 40 元/10分钟 已有100人购买 "),
                rows((GridView) info.findViewById(R.id.gridview)));
        // Tapping the star follows the doctor; the same control unfollows when tapped again, as
        // checked below.
        info.findViewById(R.id.iv_collect).performClick();
        ServerSupport.settle(1000);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        RegisterCollectDoctorActivity1 mine = open(RegisterCollectDoctorActivity1.class, more(main, R.id.btn_mydoc));
        ListView myList = (ListView) mine.findViewById(R.id.list_collectd);
        // The first doctor is listed as followed before this test follows anyone, so the account's
        // data already holds that follow.
        assertEquals(Arrays.asList("李华 心内科  主任医师 取消收藏 ", "周敏 皮肤科  主治医师 取消收藏 "), rows(myList));
        myList.performItemClick(null, 1, 0);
        DoctorInfoActivity again = open(DoctorInfoActivity.class);
        again.findViewById(R.id.iv_collect).performClick();
        ServerSupport.settle(1000);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // The open list reflects the unfollow without being reopened.
        assertEquals(Arrays.asList("李华 心内科  主任医师 取消收藏 "), rows(myList));
    }

    @Test
    public void cancellingTwoFollowedDoctorsAtOnceEmptiesMyDoctors() throws Exception {
        // A second account is used, so the two follows made here are the only rows of its list.
        main = ServerSupport.mainAfterLogIn("13800000002", "654321");
        ListView list = (ListView) open(DoctorListActivity.class, home(main, 3)).findViewById(R.id.refreshlistview);
        for (String name : new String[] {"李华", "周敏"}) {
            list.performItemClick(null, position(list, name), 0);
            open(DoctorInfoActivity.class).findViewById(R.id.iv_collect).performClick();
            ServerSupport.settle(1000);
        }
        ListView mine = (ListView) open(RegisterCollectDoctorActivity1.class, more(main, R.id.btn_mydoc)).findViewById(R.id.list_collectd);
        assertEquals(2, rows(mine).size());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.btn_cancel).performClick();
        // Both cancel buttons are tapped before any wait, so two unfollow requests are in flight
        // together and the list must still end up empty.
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.btn_cancel).performClick();
        ServerSupport.settle(1000);
        assertEquals(0, rows(mine).size());
    }

    @Test
    public void buyVoiceConsultationWithPhotoOpensPayment() throws Exception {
        DoctorListActivity doctors = open(DoctorListActivity.class, home(main, 3));
        ((ListView) doctors.findViewById(R.id.refreshlistview)).performItemClick(null, 1, 0);
        DoctorInfoActivity info = open(DoctorInfoActivity.class);
        ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        ServerSupport.settle(1000);
        DoctorBuyActivity buy = open(DoctorBuyActivity.class);
        assertEquals("项目: 语音咨询", texts(buy.findViewById(R.id.tv_service)).trim());
        assertEquals("张三-000802", texts(buy.findViewById(R.id.tv_card)).trim());
        // One tap on the plus button raises the quantity, and the total follows it.
        buy.findViewById(R.id.ib_plus).performClick();
        assertEquals("总共50.0元", texts(buy.findViewById(R.id.tv_total)).trim());

        ((GridView) buy.findViewById(R.id.grid_userimage)).performItemClick(null, 0, 0);
        Intent selectIntent = next();
        CMImgsSelectActivity select = Robolectric.buildActivity(CMImgsSelectActivity.class, selectIntent).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        select.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data intent; the picker reads the photo from the path it chose
        // itself.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        // Passes the picker's result back to the buy screen with the intent that started the
        // picker.
        shadowOf(buy).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        type(buy, R.id.et_userinfo, "头晕三天");
        buy.findViewById(R.id.btn_buy).performClick();
        // Buying uploads the photo and creates the order, so this wait is longer.
        ServerSupport.settle(2000);
        WXPayEntryActivity pay = open(WXPayEntryActivity.class);
        assertEquals("账单金额：50.0 元", texts(pay.findViewById(R.id.tv_charge)).trim());

        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        services.findViewById(R.id.rbtn2).performClick();
        ListView voice = list(services, ServiceActivity.VOICE);
        // The new order shows up unpaid on the voice tab, and opening it returns to the buy
        // screen.
        voice.performItemClick(null, position(voice, "未付款"), 0);
        DoctorBuyActivity unpaid = open(DoctorBuyActivity.class);
        assertEquals("头晕三天", ((EditText) unpaid.findViewById(R.id.et_userinfo)).getText().toString());
        // The reopened order keeps the description and its image grid has two entries.
        assertEquals(2, ((GridView) unpaid.findViewById(R.id.grid_userimage)).getAdapter().getCount());
    }

    @Test
    public void buyTextConsultationFromTheListGoesStraightToPayment() throws Exception {
        DoctorListActivity doctors = open(DoctorListActivity.class, home(main, 3));
        view((ListView) doctors.findViewById(R.id.refreshlistview), "周敏").findViewById(R.id.btn_msg).performClick();
        DoctorBuyActivity buy = open(DoctorBuyActivity.class);
        assertEquals("项目: 图文咨询 价格: 8.0 元/次 ", texts(buy, R.id.tv_service, R.id.tv_charge));
        // The section hidden here is not offered for text consultation.
        assertEquals(View.GONE, buy.findViewById(R.id.layout_zzms).getVisibility());
        buy.findViewById(R.id.btn_buy).performClick();
        ServerSupport.settle(1000);
        assertEquals("账单金额：8.0 元", texts(open(WXPayEntryActivity.class).findViewById(R.id.tv_charge)).trim());
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        int unpaid = 0;
        for (String row : rows(list(services, ServiceActivity.IMAGE_TEXT))) {
            unpaid += row.startsWith("周敏") && row.endsWith("未付款 ") ? 1 : 0;
        }
        // Two unpaid rows for this doctor: the one the account already had, as
        // myServicesListTheThreeKinds shows, and the one just bought.
        assertEquals(2, unpaid);
    }

    @Test
    public void billPaymentEndsUnpaidAndSaysSo() throws Exception {
        BillActivity bills = open(BillActivity.class, home(main, 6));
        // The bill list lives in a fragment, so its list is looked up through the fragment's view.
        ListView list = (ListView) bill(bills, BillActivity.OFFLINE).getView().findViewById(R.id.refreshlistview);
        list.performItemClick(null, position(list, "未缴费"), 0);
        open(BillDetailActivity.class).findViewById(R.id.iv_tools_right).performClick();
        // Built through a controller, so the payment result can later be delivered as a new
        // intent.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup();
        WXPayEntryActivity pay = controller.get();
        assertEquals("账单金额：156.00 元", texts(pay.findViewById(R.id.tv_charge)).trim());

        // Paying with the method selected by default fails.
        pay.findViewById(R.id.btn_pay).performClick();
        ServerSupport.settle(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After choosing the other method, paying shows its toast and starts another screen.
        pay.findViewById(R.id.rb_wexinpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        ServerSupport.settle(1500);
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());
        // The intent that payment started is delivered back to the same payment screen, which
        // reports the failure and stays open.
        controller.newIntent(next());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // A failed payment must not report success to its caller.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void afterPayInfoAndCallTheDoctor() throws Exception {
        // Built by hand with the extras the screen reads; type 2 with time 15 shows a video visit
        // of 15 minutes.
        Intent done = new Intent(app, ServicePayDoneActivity.class).putExtra("type", 2).putExtra("orderid", "2024051010007")
                .putExtra("docid", 2001).putExtra("docname", "李华").putExtra("time", 15);
        ServicePayDoneActivity payDone = open(ServicePayDoneActivity.class, done);
        assertEquals("商品信息：视频就诊 15分钟 - 李华 创建时间：2024-05-10 09:30:00 订单号：2024051010007 ",
                texts(payDone, R.id.tv_name, R.id.tv_time, R.id.tv_id));
        payDone.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1000);
        WaitRoomActivity room = open(WaitRoomActivity.class);
        ServerSupport.settle(1000);
        // Entering the room shows the waiting hint, and after the wait the doctor's call request
        // is shown as a dialog.
        assertEquals("进入医生房间成功,等待医生接诊...", texts(room.findViewById(R.id.hint_tv)).trim());
        assertEquals("李华 请求与您通话", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void myServicesListTheThreeKinds() throws Exception {
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        // Rows are checked with contains, so the order of rows does not matter.
        List<String> text = rows(list(services, ServiceActivity.IMAGE_TEXT));
        assertTrue(text.toString(), text.contains("周敏 13700000002 2024-05-09 08:30:00 未付款 "));
        assertTrue(text.toString(), text.contains("李华 13700000001 2024-05-10 16:00:00 已结束 "));
        services.findViewById(R.id.rbtn2).performClick();
        assertTrue(rows(list(services, ServiceActivity.VOICE)).contains("周敏 13700000002 2024-05-06 15:40:00 已退款 "));
        services.findViewById(R.id.rbtn3).performClick();
        // Only the start of the video row is checked.
        assertTrue(rows(list(services, ServiceActivity.VIDEO)).get(0).startsWith("李华 13700000001 2024-05-08 10:02:00 "));

        MainMsgActivity messages = open(MainMsgActivity.class, home(main, 5));
        ((ListView) messages.findViewById(R.id.refreshlistview)).performItemClick(null, 1, 0);
        // Tapping the second message row leads to the service list.
        assertEquals(ServiceActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void paidTextConsultationSendsAndListsMessages() throws Exception {
        ServiceChatActivity chat = chat("2024-05-08 11:20:00");
        assertEquals("李华", texts(chat.findViewById(R.id.tv_title_center)).trim());
        type(chat, R.id.et_content, "医生您好，我想咨询血压的问题");
        chat.findViewById(R.id.btn_send).performClick();
        List<String> messages = rows((ListView) chat.findViewById(R.id.lv_chat));
        // The sent message is appended as the last row and the input field is cleared.
        assertEquals("我：医生您好，我想咨询血压的问题 ", messages.get(messages.size() - 1));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void endedTextConsultationOnlyShowsTheChat() throws Exception {
        ServiceChatActivity chat = chat("2024-05-10 16:00:00");
        // For a consultation that has ended, the input and send button are disabled, so the chat
        // is read-only.
        assertFalse(chat.findViewById(R.id.et_content).isEnabled());
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void voiceConsultationRunsToItsEnd() throws Exception {
        ActivityController<WaitRoomActivity> room = waitRoom("2024-05-08 09:12:00", "语音咨询");
        Intent callIntent = acceptCall(room, VoiceChatActivity.class);
        VoiceChatActivity voice = Robolectric.buildActivity(VoiceChatActivity.class, callIntent).setup().get();
        // A real sleep lets anything the call screen scheduled against real time run before the
        // timer is read, which must then read 15:00, matching the time extra of 15 that acceptCall
        // checks.
        Thread.sleep(1300);
        ServerSupport.settle(100);
        assertEquals("15:00", texts(voice.findViewById(R.id.videogesprekTime)).trim());
        voice.findViewById(R.id.close_camera_iv).performClick();
        // Ending the call asks for confirmation; the positive button closes the call screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSupport.settle(100);
        assertTrue(voice.isFinishing());
        endCall(room, callIntent, ServiceActivity.VOICE, "2024-05-08 09:12:00");
    }

    @Test
    public void videoConsultationCameraToggleAndEnd() throws Exception {
        ActivityController<WaitRoomActivity> room = waitRoom("2024-05-08 10:02:00", "视频看诊");
        Intent callIntent = acceptCall(room, VideoChatActivity.class);
        VideoChatActivity video = Robolectric.buildActivity(VideoChatActivity.class, callIntent).setup().get();
        ServerSupport.settle(200);
        // After the wait the background view is hidden, so remote video is shown.
        assertEquals(View.GONE, video.findViewById(R.id.view_bg).getVisibility());
        video.findViewById(R.id.close_camera_iv).performClick();
        // The camera button hides the local preview.
        assertEquals(View.GONE, video.findViewById(R.id.surface_local).getVisibility());
        // A full key press, down then up, is needed for the back key to show the exit dialog.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("是否要退出视频就诊？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Back only asks; the negative button keeps the call running, and the exit button followed
        // by the positive button ends it.
        assertFalse(video.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        video.findViewById(R.id.btn_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSupport.settle(100);
        assertTrue(video.isFinishing());
        endCall(room, callIntent, ServiceActivity.VIDEO, "2024-05-08 10:02:00");
    }

    @Test
    public void interruptedCallShowsRemainingTimeAndBusyDoctorIsNotCalled() throws Exception {
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        services.findViewById(R.id.rbtn2).performClick();
        ListView list = list(services, ServiceActivity.VOICE);
        // The interrupted row says so in its text, and its detail shows the remaining time.
        assertTrue(texts(view(list, "2024-05-10 14:00:00")).contains("网络中断"));
        list.performItemClick(null, position(list, "2024-05-10 14:00:00"), 0);
        ServiceDetailActivity detail = open(ServiceDetailActivity.class);
        assertEquals("剩余时长：6分钟 上次中断时间：2024-05-10 15:00:00 ", texts(detail.findViewById(R.id.layout_other)));
        detail.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1000);
        // Calling a busy doctor is refused and starts no screen.
        assertEquals("医生忙碌，请稍后再呼叫", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refundAPaidConsultationAndSeeItsDetail() throws Exception {
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        services.findViewById(R.id.rbtn2).performClick();
        ListView list = list(services, ServiceActivity.VOICE);
        view(list, "2024-05-10 09:00:00").findViewById(R.id.Btn_refund).performClick();
        ServiceRefundActivity refund = open(ServiceRefundActivity.class);
        Spinner reasons = (Spinner) refund.findViewById(R.id.spinner);
        assertEquals(3, reasons.getAdapter().getCount());
        // Selects the second of the three reasons; the refund detail later shows that reason.
        reasons.setSelection(1);
        type(refund, R.id.et_userinfo, "时间冲突");
        refund.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());
        // Once a refund has been submitted, the row hides its refund button.
        assertEquals(View.GONE, view(list, "2024-05-10 09:00:00").findViewById(R.id.Btn_refund).getVisibility());

        list.performItemClick(null, position(list, "2024-05-10 09:00:00"), 0);
        ServiceRefundDetailActivity detail = open(ServiceRefundDetailActivity.class);
        // The refund detail shows the chosen reason, the typed note and the pending status.
        assertEquals("创建时间：2024-05-10 09:00:00 申请退费原因：不想咨询了 申请退费说明：时间冲突 医生处理结果： 退款状态：退款申请中 ",
                texts(detail, R.id.tv_time, R.id.tv_reason, R.id.tv_mark, R.id.tv_result, R.id.tv_status));
    }

    /** Opens a 图文 service row of 我的服务, which logs in to the chat service and opens the chat. */
    private ServiceChatActivity chat(String created) throws Exception {
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        ListView list = list(services, ServiceActivity.IMAGE_TEXT);
        list.performItemClick(null, position(list, created), 0);
        // Opening the row waits for the chat service log-in before the chat screen is opened.
        ServerSupport.settle(500);
        return open(ServiceChatActivity.class);
    }

    /** From a paid voice or video row of 我的服务: service detail, 呼叫医生, the waiting room. */
    private ActivityController<WaitRoomActivity> waitRoom(String created, String title) throws Exception {
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        // The title picks the tab: voice for the voice title, otherwise video.
        services.findViewById("语音咨询".equals(title) ? R.id.rbtn2 : R.id.rbtn3).performClick();
        ListView list = list(services, "语音咨询".equals(title) ? ServiceActivity.VOICE : ServiceActivity.VIDEO);
        list.performItemClick(null, position(list, created), 0);
        ServiceDetailActivity detail = open(ServiceDetailActivity.class);
        // The detail title must match the kind requested, so a wrong row fails here.
        assertEquals(title, texts(detail.findViewById(R.id.tv_title_center)).trim());
        detail.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1000);
        Intent wait = next();
        assertEquals(WaitRoomActivity.class.getName(), wait.getComponent().getClassName());
        ActivityController<WaitRoomActivity> room = Robolectric.buildActivity(WaitRoomActivity.class, wait).setup();
        // After the wait the room is expected to show the doctor's call dialog that acceptCall
        // answers.
        ServerSupport.settle(1500);
        return room;
    }

    /** Accepts the doctor's call in the waiting room; answers the call screen it opens. */
    private static Intent acceptCall(ActivityController<WaitRoomActivity> room, Class<?> screen) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSupport.settle(500);
        // The call screen is started for a result from the room, which is how endCall later
        // returns to it.
        Intent call = shadowOf(room.get()).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), call.getComponent().getClassName());
        // Both call kinds are expected to carry 15 minutes.
        assertEquals(15, call.getIntExtra("time", 0));
        return call;
    }

    /** Hands the closed call screen back to the waiting room, which closes and ends the order: its row then shows 已结束. */
    private void endCall(ActivityController<WaitRoomActivity> room, Intent callIntent, int type, String created) throws Exception {
        // Returns RESULT_OK from the call screen to the room, which then finishes and ends the
        // order.
        shadowOf(room.get()).receiveResult(callIntent, Activity.RESULT_OK, new Intent());
        assertTrue(room.get().isFinishing());
        ServerSupport.settle(1000);
        ServiceActivity services = open(ServiceActivity.class, home(main, 4));
        String row = texts(view(list(services, type), created));
        // The row is looked up by creation time on a freshly opened service list, so the state
        // comes from the server.
        assertTrue(row, row.contains("已结束"));
    }

    private static ListView list(ServiceActivity services, int type) {
        for (Fragment f : services.getSupportFragmentManager().getFragments()) {
            // Each service tab is a ServiceFragment whose arguments carry its type; the first one
            // with the requested type wins.
            if (f instanceof ServiceFragment && f.getArguments().getInt("type") == type) {
                return (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        throw new AssertionError("no service tab " + type);
    }

    /** The list position (as item clicks count it) of the first row showing the text. */
    private static int position(ListView list, String text) {
        // Skips headers and footers; with one header, three rows and one footer the count is 5 and
        // positions 1 to 3 are checked.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    private static View view(ListView list, String text) {
        // Answers a freshly built view of the row at that position, not the one on screen, so taps
        // on it reach the adapter's listeners.
        return list.getAdapter().getView(position(list, text), null, list);
    }
}
