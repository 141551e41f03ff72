/*
 * Walks the app's registration paths in Robolectric: department lists for both registration types,
 * doctor schedules and favourites, booking a slot and finding it in the records, cancelling by
 * long press, booking without a card, the one-key call and the AI guide from body part to
 * schedules. setUp logs in the first account and takes the intent that log-in left, so follow can
 * assert the class of each later screen in turn. Each path opens a fresh MyMainActivity, clicks a
 * grid item, list row or dialog button, settles with ServerSupport and follows the next started
 * intent into a built activity. Bookings and favourites change server state, so several checks
 * compare counts or states before and after rather than fixed totals.
 */
package com.sellalor.kangmeihospital;

import static com.sellalor.kangmeihospital.ServerSupport.firstStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.Register.DoctorSchedulActivity;
import com.sellalor.kangmeihospital.Register.RegisterAppointActivity1;
import com.sellalor.kangmeihospital.Register.RegisterChooseTime;
import com.sellalor.kangmeihospital.Register.RegisterCollectDoctorActivity;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.BodyImageView;

import java.util.ArrayList;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Departments, schedules, favourites, booking, records and cancel, one-key call, AI guide. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    @Before
    public void setUp() throws Exception {
        // Several tests log in again as the second account, the one that gets the card prompt in
        // bookingWithoutACardOffersTheCardScreen.
        ServerSupport.logIn("13800000001", "123456");
        // Takes the intent started at log-in, so the first follow() of a test sees only screens
        // the test itself starts.
        firstStartedActivity();
    }

    @Test
    public void homeOpensDepartmentsOfEachRegistrationType() throws Exception {
        // Entry 0 is 预约挂号; entry 1, 实时挂号, lists fewer departments.
        RegisterAppointActivity1 appoint = departments(0);
        assertEquals("预约挂号", text(appoint, R.id.tv_title_center));
        assertEquals(Arrays.asList("内科", "外科", "儿科", "妇产科", "眼科", "皮肤科"), groups(appoint));
        RegisterAppointActivity1 today = departments(1);
        assertEquals("实时挂号", text(today, R.id.tv_title_center));
        assertEquals(Arrays.asList("内科", "外科", "妇产科", "皮肤科"), groups(today));
    }

    @Test
    public void departmentRowListsDoctorSchedulesAndStarTogglesFavourite() throws Exception {
        // Entry 0, department 1 is 外科 under 预约挂号; its two doctors come in the order 陈伟, 林涛.
        DoctorSchedulActivity schedules = schedules(0, 1);
        ListView doctors = (ListView) schedules.findViewById(R.id.list_doctor);
        assertEquals("2名", text(schedules, R.id.txt_count));
        // Rows are built with a null convertView, so each call yields a fresh view with its own
        // nested schedule list.
        View chen = doctors.getAdapter().getView(0, null, doctors);
        assertEquals(Arrays.asList("陈伟", "林涛"), Arrays.asList(rowText(doctors, 0, R.id.tv_doctor_name), rowText(doctors, 1, R.id.tv_doctor_name)));
        ListView chenSlots = (ListView) chen.findViewById(R.id.list_schedule);
        assertEquals(1, chenSlots.getAdapter().getCount());
        // 陈伟 has one session, tomorrow afternoon; 林涛 has none.
        assertEquals(day(1), rowText(chenSlots, 0, R.id.txt_date_am));
        assertEquals("下午诊", rowText(chenSlots, 0, R.id.txt_time_am));
        View lin = doctors.getAdapter().getView(1, null, doctors);
        assertEquals(0, ((ListView) lin.findViewById(R.id.list_schedule)).getAdapter().getCount());

        // Reads the favourite flag first, Y meaning favourite, so the test holds whichever state
        // 陈伟 starts in.
        boolean wasFavourite = "Y".equals(((DoctorInfo) doctors.getAdapter().getItem(0)).getColStat());
        chen.findViewById(R.id.iv_collect).performClick();
        ServerSupport.settle(800);
        assertEquals(wasFavourite ? "已取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());
        // Reopening with the same intent reloads the doctors, so the flipped flag must come back
        // from the server and not only from the row.
        DoctorSchedulActivity again = open(DoctorSchedulActivity.class, schedules.getIntent());
        ListView reloaded = (ListView) again.findViewById(R.id.list_doctor);
        assertEquals(wasFavourite ? "N" : "Y", ((DoctorInfo) reloaded.getAdapter().getItem(0)).getColStat());
    }

    @Test
    public void schedulesAreAskedForTheUserLoggedInNow() throws Exception {
        // Loads schedules once as the first user before switching to the second account.
        schedules(0, 1);
        ServerSupport.logIn("13800000002", "654321");
        firstStartedActivity();
        // Clearing the log leaves only the requests of the second user's schedule load.
        ShadowLog.clear();
        schedules(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyHttpClient");
        String parameters = null;
        // Finds the MyHttpClient line that ends with the schedule path; the line after it holds
        // that request's parameters.
        for (int i = 0; parameters == null; i++) {
            if (logs.get(i).msg.endsWith("/app/his/getScheduleInfo")) parameters = logs.get(i + 1).msg;
        }
        // The parameters must name the user id now stored for the app, followed by a comma, so a
        // longer id that starts with it cannot match.
        assertTrue(parameters, parameters.contains("userId:" + MyDataUtil.getUserID(RuntimeEnvironment.getApplication()) + ","));
    }

    @Test
    public void favouritesHeaderListsStoredDoctorsAndCancelDropsTheRow() throws Exception {
        ExpandableListView list = (ExpandableListView) departments(0).findViewById(R.id.list_department);
        // Child 0 of the department list is the favourites header, which opens the stored doctors.
        list.getChildAt(0).performClick();
        RegisterCollectDoctorActivity favourites = follow(RegisterCollectDoctorActivity.class);
        ListView rows = (ListView) favourites.findViewById(R.id.list_collectd);
        List<String> names = rowTexts(rows, R.id.tv_name);
        int wang = names.indexOf("王建国");
        // On failure the message lists every favourite name.
        assertTrue(names.toString(), wang >= 0);
        // Cancels through a freshly built row view; the adapter count then shows that exactly that
        // row left.
        rows.getAdapter().getView(wang, null, rows).findViewById(R.id.btn_cancel).performClick();
        ServerSupport.settle(800);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(names.size() - 1, rows.getAdapter().getCount());
        assertFalse(rowTexts(rows, R.id.tv_name).contains("王建国"));
    }

    @Test
    public void cancellingTwoFavouritesAtOnceEmptiesTheList() throws Exception {
        ServerSupport.logIn("13800000002", "654321");
        firstStartedActivity();
        ListView doctors = (ListView) schedules(0, 1).findViewById(R.id.list_doctor);
        // Stars the first two 外科 doctors, 陈伟 and 林涛, with a settle after each click.
        for (int i = 0; i < 2; i++) {
            doctors.getAdapter().getView(i, null, doctors).findViewById(R.id.iv_collect).performClick();
            ServerSupport.settle(800);
        }
        ((ExpandableListView) departments(0).findViewById(R.id.list_department)).getChildAt(0).performClick();
        ListView rows = (ListView) follow(RegisterCollectDoctorActivity.class).findViewById(R.id.list_collectd);
        assertEquals(Arrays.asList("陈伟", "林涛"), rowTexts(rows, R.id.tv_name));
        // Both cancel buttons are clicked before a single settle, so the two removals overlap; the
        // list must still end empty.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_cancel).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_cancel).performClick();
        ServerSupport.settle(800);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void bookingASlotAppearsInTheRecordTab() throws Exception {
        // Entry 0, department 0, doctor 0, session 0: 内科, 王建国, his first session.
        RegisterChooseTime choose = chooseTime(0, 0, 0, 0);
        // Row 1 is the first slot, under the list header.
        assertEquals("08:00-09:00", rowText(slots(choose), 1, R.id.txt_time));
        // The free count is read before booking, so the check holds whatever the count was.
        int before = free(choose, 1);
        book(choose, 1, 0);
        assertEquals("挂号成功", ShadowToast.getTextOfLatestToast());
        // A successful booking closes the slot screen.
        assertTrue(choose.isFinishing());
        assertEquals(before - 1, free(chooseTime(0, 0, 0, 0), 1));

        // Card 0's records must list the booking as title, tomorrow's date and the booked period.
        assertTrue(records(0).contains("内科-王建国 " + day(1) + " 08:00-09:00"));
    }

    @Test
    public void longPressOnARecordCancelsTheRegistration() throws Exception {
        // Books 刘芳, the second 内科 doctor, slot row 3 (10:00-11:00, two days ahead), with card 0.
        book(chooseTime(0, 0, 1, 0), 3, 0);
        ListView list = recordList(0);
        List<String> rows = records(list);
        int row = rows.indexOf("内科-刘芳 " + day(2) + " 10:00-11:00");
        assertTrue(rows.toString(), row >= 0);
        // records() starts at adapter position 1, so record index row sits at position row + 1;
        // the long-click listener is called directly with that position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, 0);
        // Confirms the cancel dialog before the server call is settled.
        press(DialogInterface.BUTTON_POSITIVE);
        ServerSupport.settle(1000);
        assertEquals("取消挂号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(rows.size() - 1, records(list).size());
        assertFalse(records(list).contains("内科-刘芳 " + day(2) + " 10:00-11:00"));
    }

    @Test
    public void slotRulesFullSlotIsGreyAndRepeatedBookingShowsTheServersMessage() throws Exception {
        // 儿科 赵丽: the afternoon session two days ahead has one place per slot
        book(chooseTime(0, 2, 0, 1), 1, 0);
        // Reopened after the only place in slot row 1 was taken.
        RegisterChooseTime full = chooseTime(0, 2, 0, 1);
        TextView source = (TextView) slots(full).getAdapter().getView(1, null, slots(full)).findViewById(R.id.txt_source);
        assertEquals("可挂号数:0", source.getText().toString());
        // A full slot shows 可挂号数:0 in grey #AAAAAA.
        assertEquals(Color.parseColor("#AAAAAA"), source.getCurrentTextColor());
        // Keeping the last dialog lets the test show that clicking the full slot opens no new one.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        click(slots(full), 1);
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());

        // Books slot row 2 of the morning session with card 1, then books the same slot again on a
        // new screen.
        book(chooseTime(0, 2, 0, 0), 2, 1);
        RegisterChooseTime repeat = chooseTime(0, 2, 0, 0);
        book(repeat, 2, 1);
        assertEquals("您已挂过该时段的号", ShadowToast.getTextOfLatestToast());
        // The refused booking leaves the slot screen open.
        assertFalse(repeat.isFinishing());
    }

    @Test
    public void bookingWithoutACardOffersTheCardScreen() throws Exception {
        ServerSupport.logIn("13800000002", "654321");
        firstStartedActivity();
        // 实时挂号, 内科, first doctor, first session.
        RegisterChooseTime choose = chooseTime(1, 0, 0, 0);
        // Taps the first slot and confirms; the dialog that follows asks whether to go to the card
        // screen instead of listing cards.
        click(slots(choose), 1);
        press(DialogInterface.BUTTON_POSITIVE);
        ServerSupport.settle(800);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号没有绑定诊疗卡，是否立即前往？", shadowOf(prompt).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingCardListActivity.class.getName(), firstStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyRegistrationCallsTheStoredNumbers() throws Exception {
        // The welcome screen is built and settled; the intent it starts builds MyMainActivity.
        Robolectric.buildActivity(MyWelcomeActivity.class).setup();
        ServerSupport.settle(2500);
        MyMainActivity main = open(MyMainActivity.class, firstStartedActivity());
        // Grid item 2 opens a chooser; item 0 leads to a second dialog whose negative button
        // places the call.
        click((AdapterView<?>) main.findViewById(R.id.grid_main), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent call = firstStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02088886666", call.getDataString());

        click((AdapterView<?>) main.findViewById(R.id.grid_main), 2);
        // Chooser item 1 places its call at once, with no further dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:02088887777", firstStartedActivity().getDataString());
    }

    @Test
    public void aiGuideWalksFromBodyPartToTheDepartmentsSchedules() throws Exception {
        AiGuideActivity guide = aiGuide();
        // The last dialog shown while the guide loaded is closed before any tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A tap at the top centre of the picture lists 头痛 and 头晕.
        tap(guide, 0.47f, 0.05f);
        ListView symptoms = (ListView) guide.findViewById(R.id.lv_symptom);
        assertEquals(Arrays.asList("头痛", "头晕"), rowTexts(symptoms, 0));
        click(symptoms, 0);
        AiSymptomDetailsActivity details = follow(AiSymptomDetailsActivity.class);
        assertEquals("是否伴有发热？", text(details, R.id.question_content));
        // Answering no, then yes walks the two questions to the 外科 recommendation.
        details.findViewById(R.id.no_btn).performClick();
        assertEquals("近期头部是否受过外伤？", text(details, R.id.question_content));
        details.findViewById(R.id.yes_btn).performClick();
        RecommenDepartmentActivity department = follow(RecommenDepartmentActivity.class);
        assertEquals("外科", text(department, R.id.department_name_tv));
        // today_btn opens that department's schedules; its first doctor's first session is a
        // morning one.
        department.findViewById(R.id.today_btn).performClick();
        DoctorSchedulActivity schedules = follow(DoctorSchedulActivity.class);
        assertEquals("外科", text(schedules, R.id.txt_depart));
        ListView doctors = (ListView) schedules.findViewById(R.id.list_doctor);
        assertEquals("上午诊", rowText((ListView) doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.list_schedule), 0, R.id.txt_time_am));
    }

    @Test
    public void bodyTapRegionsPickTheirPartAndAGapPicksNone() throws Exception {
        AiGuideActivity guide = aiGuide();
        // At 53.5% of the height the tap falls in a gap, so radio1 stays unchecked.
        tap(guide, 0.47f, 0.535f);
        assertFalse(((android.widget.RadioButton) guide.findViewById(R.id.radio1)).isChecked());
        // A little higher, at 48%, the tap lists only 排尿疼痛.
        tap(guide, 0.47f, 0.48f);
        assertEquals(Arrays.asList("排尿疼痛"), rowTexts((ListView) guide.findViewById(R.id.lv_symptom), 0));
    }

    private AiGuideActivity aiGuide() throws Exception {
        // Opens a fresh main screen; grid item 8 is the AI guide.
        MyMainActivity main = open(MyMainActivity.class, new Intent());
        click((AdapterView<?>) main.findViewById(R.id.grid_main), 8);
        AiGuideActivity guide = follow(AiGuideActivity.class);
        ServerSupport.settle(800);
        return guide;
    }

    /** A tap on the body picture at the given fractions of its width and height. */
    private static void tap(AiGuideActivity guide, float x, float y) throws Exception {
        BodyImageView body = (BodyImageView) guide.findViewById(R.id.body_iv);
        // Only ACTION_DOWN is sent, at the fractions times the view's laid-out size (x 0.47 on a
        // width of 1000 gives 470); performClick then runs the click handler.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * body.getWidth(), y * body.getHeight(), 0));
        body.performClick();
        ServerSupport.settle(200);
    }

    /** Home · 预约挂号 (0) or 实时挂号 (1). */
    private RegisterAppointActivity1 departments(int entry) throws Exception {
        // A new Intent builds the main screen afresh for each path, apart from any screens left
        // open.
        MyMainActivity main = open(MyMainActivity.class, new Intent());
        click((AdapterView<?>) main.findViewById(R.id.grid_main), entry);
        return follow(RegisterAppointActivity1.class);
    }

    private DoctorSchedulActivity schedules(int entry, int department) throws Exception {
        // Position department + 1 skips the favourites header at position 0, so department 0 is
        // the first group, 内科.
        click((ExpandableListView) departments(entry).findViewById(R.id.list_department), department + 1);
        return follow(DoctorSchedulActivity.class);
    }

    /** A schedule row of a doctor, its 挂号须知 confirmed: the slot screen. */
    private RegisterChooseTime chooseTime(int entry, int department, int doctor, int session) throws Exception {
        ListView doctors = (ListView) schedules(entry, department).findViewById(R.id.list_doctor);
        // Clicks the session row of that doctor's schedule list, then confirms the 挂号须知 dialog.
        click((ListView) doctors.getAdapter().getView(doctor, null, doctors).findViewById(R.id.list_schedule), session);
        press(DialogInterface.BUTTON_POSITIVE);
        return follow(RegisterChooseTime.class);
    }

    private static int free(RegisterChooseTime choose, int row) {
        // Strips the 可挂号数: label, so 可挂号数:5 gives 5.
        return Integer.parseInt(rowText(slots(choose), row, R.id.txt_source).replace("可挂号数:", ""));
    }

    /** Presses a button of the dialog shown last. */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the next dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView slots(RegisterChooseTime choose) {
        return (ListView) choose.findViewById(R.id.rflist_time);
    }

    /** Taps a slot row (1 = the first slot, below the list's header), confirms, and picks a card. */
    private static void book(RegisterChooseTime choose, int row, int card) throws Exception {
        click(slots(choose), row);
        press(DialogInterface.BUTTON_POSITIVE);
        ServerSupport.settle(800);
        // After confirming, the latest dialog lists cards; card is that dialog's item index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(card);
        ServerSupport.settle(800);
    }

    /** The Record tab's list after 查询 and the choice of a card. */
    private ListView recordList(int card) throws Exception {
        MyMainActivity main = open(MyMainActivity.class, new Intent());
        // radio_msg is the Record tab.
        main.findViewById(R.id.radio_msg).performClick();
        ServerSupport.settle(800);
        View query = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The iv_tools_right of MianRecordFragment is the 查询 button; the last match wins.
            if (f instanceof MianRecordFragment) query = f.getView().findViewById(R.id.iv_tools_right);
        }
        query.performClick();
        // Item card of the card chooser picks whose records load.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(card);
        ServerSupport.settle(800);
        return (ListView) main.findViewById(R.id.refreshlistview);
    }

    private List<String> records(int card) throws Exception {
        return records(recordList(card));
    }

    /** Each record row as "title date period", the period taken from the row's "time-id号（period）". */
    private static List<String> records(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Reads positions 1 to getCount() - 2, skipping position 0 and the last position.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            String content = rowText(list, i, R.id.tv_content);
            rows.add(rowText(list, i, R.id.tv_title) + " " + rowText(list, i, R.id.tv_time) + " "
                    + content.substring(content.indexOf('（') + 1, content.length() - 1));
        }
        return rows;
    }

    private static List<String> groups(RegisterAppointActivity1 appoint) {
        ExpandableListView list = (ExpandableListView) appoint.findViewById(R.id.list_department);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Group views are built with a null convertView and read from textview_department.
            names.add(((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.textview_department)).getText().toString());
        }
        return names;
    }

    /** The texts of a list's rows (0 = the row itself is the TextView). */
    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(AdapterView<?> list, int position) {
        // Passes the built row view and the adapter's item id, as a real tap would, so listeners
        // that read either get real values.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static String day(int days) {
        // Today plus days in the default time zone, as yyyy-MM-dd; day(1) is tomorrow.
        return LocalDate.now().plusDays(days).toString();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup runs create, start and resume, and settle(800) follows before the activity is
        // returned.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ServerSupport.settle(800);
        return activity;
    }

    /** Opens the first screen the app started since the last look, which must be of the given class. */
    private <T extends Activity> T follow(Class<T> cls) throws Exception {
        Intent intent = firstStartedActivity();
        // Fails when the next started screen is of another class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }
}
