/*
 * Robolectric tests for booking a registration, viewing and cancelling one, paying bills and
 * reading reports, logged in as fixed server accounts 13800000001 and 13800000003. Most steps go
 * through the screens. Setup that would take many taps (booking out a day, booking a slot,
 * unbinding and rebinding cards) calls NetApiHospitalRegistry and NetApiMedicalCard directly.
 * Shared helpers bring a RecyclerView row into existence before it is read, find the wheel picker
 * in the "WheelDialog" fragment, pick support fragments by index, and open the detail of the first
 * doctor of department 100. Because accounts are shared across tests, the test that unbinds cards
 * rebinds them before it asserts.
 */
package com.alroto.outsourcehospital;

import static com.alroto.outsourcehospital.ServerSupport.next;
import static com.alroto.outsourcehospital.ServerSupport.open;
import static com.alroto.outsourcehospital.ServerSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.baseview.wheelview.HeaderWheelView;
import com.alroto.outsourcehospital.module_bill.BillActivity;
import com.alroto.outsourcehospital.module_bill.BillDetailActivity;
import com.alroto.outsourcehospital.module_bill.MultiSelectPayBillListActivity;
import com.alroto.outsourcehospital.module_bill.fragment.NotPaidFragment;
import com.alroto.outsourcehospital.module_hospitalregistry.DepartmentListActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorDetailActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorListActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.HospitalRegistryActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.NetApiHospitalRegistry;
import com.alroto.outsourcehospital.module_hospitalregistry.RegistryActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.ScheduDateBean;
import com.alroto.outsourcehospital.module_login.LoginActivity;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.view.MedicalCardSpinner;
import com.alroto.outsourcehospital.module_report.main.ECGReportDetaliActivity;
import com.alroto.outsourcehospital.module_report.main.MedicalCheckDetailActivity;
import com.alroto.outsourcehospital.module_report.main.MedicalDetectionReportDetailActivity;
import com.alroto.outsourcehospital.module_report.main.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking, registration history and cancel, bills, reports. */
@RunWith(RobolectricTestRunner.class)
public class RegistryJobsTest {

    /**
     * Walks the full booking path: department, then doctor list, then doctor detail, then
     * registration form, then history.
     */
    @Test
    public void bookARegistrationFromHome() throws Exception {
        ServerSupport.logIn("13800000003", "123456");
        tapOnMainScreen(R.id.tv_registry);
        DepartmentListActivity depts = open(DepartmentListActivity.class);
        RecyclerView list = depts.findViewById(R.id.recyclerView);
        assertEquals("内科", text(row(list, 0), R.id.textview_department));
        row(list, 0).performClick();

        DoctorListActivity doctors = open(DoctorListActivity.class);
        list = doctors.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        ViewGroup dates = doctors.findViewById(R.id.gridVew);
        // Taps the first day in the date grid that is not a Monday, Wednesday or Friday. The
        // expected single doctor afterwards shows the list is filtered to doctors with a schedule
        // on that day.
        for (int i = 0; i < dates.getChildCount(); i++) {
            String day = text(dates.getChildAt(i), R.id.tv_week);
            if (!day.startsWith("周一") && !day.startsWith("周三") && !day.startsWith("周五")) {
                dates.getChildAt(i).findViewById(R.id.tv_week).performClick();
                break;
            }
        }
        ServerSupport.settle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        // doctor_all drops the day filter again, bringing back both doctors.
        doctors.findViewById(R.id.doctor_all).performClick();
        ServerSupport.settle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王建国", text(row(list, 0), R.id.tv_name));
        assertEquals("有号", text(row(list, 0), R.id.tv_state));
        row(list, 0).performClick();

        DoctorDetailActivity detail = open(DoctorDetailActivity.class);
        ViewGroup days = detail.findViewById(R.id.insideListView);
        assertTrue(text(days.getChildAt(0), R.id.tv_time).endsWith("上午"));
        // Booking the first schedule row, a morning slot, opens the time-range wheel; confirming
        // it leads to the registration form with the 08:00 ~ 10:00 range.
        days.getChildAt(0).findViewById(R.id.btn_commit).performClick();
        wheelOk(detail);

        RegistryActivity registry = open(RegistryActivity.class);
        assertTrue(text(registry, R.id.tv_time).endsWith("08:00 ~ 10:00"));
        // Committing before a patient is chosen must refuse with a prompt rather than book.
        registry.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        registry.findViewById(R.id.tv_name).performClick();
        ServerSupport.settle(1000);
        wheelOk(registry);
        assertEquals("王芳", text(registry, R.id.tv_name));
        registry.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1000);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // A successful booking starts two activities. The first, kept here, is built below to show
        // the history. The second must be the main screen.
        Intent history = next();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        list = Robolectric.buildActivity(HospitalRegistryActivity.class, history).setup().get().findViewById(R.id.recyclerView);
        ServerSupport.settle(1000);
        assertEquals("王建国", text(row(list, 0), R.id.tv_doctor));
        assertEquals("王芳", text(row(list, 0), R.id.tv_name));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith("08:00~10:00"));
        assertEquals("取消", text(row(list, 0), R.id.tv_state));
    }

    /**
     * Picks 王芳 (card 20180004), then unbinds that card on the server and reopens the picker,
     * cancelling it. Committing must then ask for a patient rather than book whichever card now
     * fills the old position.
     */
    @Test
    public void aPatientPickedBeforeTheCardListChangedIsNotBookedForAnother() throws Exception {
        ServerSupport.logIn("13800000003", "123456");
        DoctorDetailActivity detail = firstDoctorOfInternalMedicine();
        ((ViewGroup) detail.findViewById(R.id.insideListView)).getChildAt(0).findViewById(R.id.btn_commit).performClick();
        wheelOk(detail);
        RegistryActivity registry = open(RegistryActivity.class);
        registry.findViewById(R.id.tv_name).performClick();
        ServerSupport.settle(1000);
        wheelOk(registry);
        assertEquals("王芳", text(registry, R.id.tv_name));
        NetApiMedicalCard cards = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
        String user = DataUtil.getUserID(RuntimeEnvironment.getApplication());
        cards.unbindMedicalCard(user, "20180004").blockingFirst();
        registry.findViewById(R.id.tv_name).performClick();
        ServerSupport.settle(1000);
        wheel(registry).getCancel().performClick();
        registry.findViewById(R.id.btn_commit).performClick();
        ServerSupport.settle(1000);
        // The toast is saved before the cards are restored. Restoring before the assertion means a
        // failure here still leaves the shared account's cards bound.
        String toast = ShadowToast.getTextOfLatestToast();
        cards.bindMedicalCard(user, "20180004", "王芳", "", "13800000003").blockingFirst();
        // 20180005 is unbound and bound again after 20180004 is rebound, so it is again bound
        // after 20180004.
        cards.unbindMedicalCard(user, "20180005").blockingFirst();
        cards.bindMedicalCard(user, "20180005", "王小军", "", "13800000003").blockingFirst();
        assertEquals("请选择就诊人", toast);
    }

    @Test
    public void bookingNeedsALoginAndAFreeSlot() throws Exception {
        // Starts the server without logging in, so the first booking tap sends the user to
        // LoginActivity.
        ServerSupport.server();
        DoctorDetailActivity detail = firstDoctorOfInternalMedicine();
        ((ViewGroup) detail.findViewById(R.id.insideListView)).getChildAt(0).findViewById(R.id.btn_commit).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        ServerSupport.logIn("13800000001", "123456");
        NetApiHospitalRegistry api = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);
        // The schedule is requested with the doctor id encoded by Des3. The day at index 2 and its
        // first slot are the ones booked out below.
        ScheduDateBean.ScheduDate day = api.getScheduleDetail(Des3.encode("d1")).blockingFirst().data.scheduDate.get(2);
        // Books regLeftNum times with card 20180001, leaving the slot no places; a count of "0"
        // books nothing.
        for (int left = Integer.parseInt(day.scheduDetail.get(0).regLeftNum); left > 0; left--) {
            book(api, day.scheduDetail.get(0), "20180001");
        }
        detail = firstDoctorOfInternalMedicine();
        // Row 2 of the reopened detail is the day booked out above. Its button still shows
        // enabled, so the refusal must come after the time is confirmed, and no screen is started.
        View row = ((ViewGroup) detail.findViewById(R.id.insideListView)).getChildAt(2);
        assertTrue(row.findViewById(R.id.btn_commit).isEnabled());
        row.findViewById(R.id.btn_commit).performClick();
        wheelOk(detail);
        assertEquals("该时段无号源", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }

    @Test
    public void registrationHistoryAndCancel() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        NetApiHospitalRegistry api = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);
        // Books the first slot of the first day of doctor d4 through the API, so the history's
        // first row is this booking.
        book(api, api.getScheduleDetail(Des3.encode("d4")).blockingFirst().data.scheduDate.get(0).scheduDetail.get(0), "20180001");
        tapOnMainScreen(R.id.rl_hospitalRegister);
        HospitalRegistryActivity history = open(HospitalRegistryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals("赵丽", text(row(list, 0), R.id.tv_doctor));
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals("20.00元", text(row(list, 0), R.id.tv_money));
        row(list, 0).findViewById(R.id.tv_state).performClick();
        ServerSupport.settle(300);
        // The confirmation is a framework DialogFragment found by the tag "VersionUpdateDialog".
        DialogFragment confirm = (DialogFragment) history.getFragmentManager().findFragmentByTag("VersionUpdateDialog");
        confirm.getDialog().findViewById(R.id.btn_dialog_right).performClick();
        ServerSupport.settle(1500);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The row stays in the list after cancelling, with only its state changed.
        assertEquals("赵丽", text(row(list, 0), R.id.tv_doctor));
        assertEquals("已取消", text(row(list, 0), R.id.tv_state));
    }

    @Test
    public void billsFilteredByCardAndABillsItems() throws Exception {
        ServerSupport.logIn("13800000003", "123456");
        tapOnMainScreen(R.id.rl_bill);
        BillActivity bills = open(BillActivity.class);
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已支付", text(row(list, 0), R.id.tvIsPayment));
        assertEquals("未支付", text(row(list, 1), R.id.tvIsPayment));

        MedicalCardSpinner spinner = bills.findViewById(R.id.medicalSpinner);
        spinner.performClick();
        ((ListView) spinner.popWindow.getContentView().findViewById(R.id.listView)).performItemClick(null, 2, 2);
        ServerSupport.settle(300);
        assertEquals("王小军 (20180005)", spinner.tvCard.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        ((NotPaidFragment) fragment(bills, 0)).onRefresh();
        ServerSupport.settle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("B0005", text(row(list, 0), R.id.tvOrderNum));
        assertEquals("55.00", text(row(list, 0), R.id.tvTotal));
        row(list, 0).performClick();

        BillDetailActivity detail = open(BillDetailActivity.class);
        assertEquals("王小军", text(detail, R.id.tv_patientName));
        assertEquals("2024-10-15", text(detail, R.id.tv_time));
        ViewGroup items = detail.findViewById(R.id.insideListView);
        assertEquals(2, items.getChildCount());
        assertEquals("C反应蛋白", text(items.getChildAt(0), R.id.tv_name));
        assertEquals("单价：30.00元/次", text(items.getChildAt(0), R.id.tv_unit));
        assertEquals("数量：1", text(items.getChildAt(0), R.id.tv_count));
    }

    /**
     * After a refresh the same bill comes back as a new row. Ticking it again must not count it
     * twice: the total stays ¥55.00 and the button shows one item, not ¥110.00 and two.
     */
    @Test
    public void aBillSelectedAgainAfterARefreshCountsOnce() throws Exception {
        ServerSupport.logIn("13800000003", "123456");
        MultiSelectPayBillListActivity pay = Robolectric.buildActivity(MultiSelectPayBillListActivity.class).setup().get();
        ServerSupport.settle(1000);
        RecyclerView list = pay.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.check_select).performClick();
        assertEquals("¥55.00", text(pay, R.id.tv_total));
        pay.onRefresh();
        ServerSupport.settle(1000);
        row(list, 0).findViewById(R.id.check_select).performClick();
        assertEquals("¥55.00", text(pay, R.id.tv_total));
        assertEquals("结算(1)", text(pay, R.id.btn_pay));
    }

    @Test
    public void labExamAndEcgReports() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        tapOnMainScreen(R.id.rl_report);
        ReportActivity reports = open(ReportActivity.class);
        RecyclerView list = fragment(reports, 0).getView().findViewById(R.id.recyclerView);
        assertEquals("血常规", text(row(list, 0), R.id.tvDiseaseName));
        // Row 1's report is not out yet. Tapping it shows a waiting toast and starts nothing,
        // which next() reports as null.
        assertEquals("未出报告", text(row(list, 1), R.id.tvIsPayment));
        row(list, 1).performClick();
        assertEquals("报告未出，请耐心等待！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
        row(list, 0).performClick();
        Activity detail = open(MedicalDetectionReportDetailActivity.class);
        ViewGroup items = detail.findViewById(R.id.lVCheckPro);
        // The result strings include an up or down arrow before the value, apparently marking
        // results outside the reference range.
        assertEquals("↑ 11.2", text(items.getChildAt(0), R.id.tvCheckResult));
        assertEquals("↓ 128", text(items.getChildAt(1), R.id.tvCheckResult));
        assertEquals("参考范围: 125-350", text(items.getChildAt(2), R.id.tvRange));

        // Each radio button switches tabs. The report list of each tab is read from the fragment
        // at the matching index: 1 for exams, 2 for ECG.
        reports.findViewById(R.id.radio2).performClick();
        ServerSupport.settle(1000);
        list = fragment(reports, 1).getView().findViewById(R.id.recyclerView);
        assertEquals("胸部CT平扫", text(row(list, 0), R.id.tvDiseaseName));
        row(list, 0).performClick();
        detail = open(MedicalCheckDetailActivity.class);
        assertEquals("双肺纹理清晰，未见明显实质性病变。", text(detail, R.id.tvCheckdescribe));
        assertEquals("双肺未见异常。", text(detail, R.id.tvCheckOpinion));
        GridView images = detail.findViewById(R.id.gridVCheck);
        assertEquals(2, images.getAdapter().getCount());
        // A positive height shows the image grid was laid out with its rows, not just given an
        // adapter.
        assertTrue("images shown", images.getHeight() > 0);

        reports.findViewById(R.id.radio3).performClick();
        ServerSupport.settle(1000);
        list = fragment(reports, 2).getView().findViewById(R.id.recyclerView);
        assertEquals("心电图检查", text(row(list, 0), R.id.tvDiseaseName));
        row(list, 0).performClick();
        detail = open(ECGReportDetaliActivity.class);
        assertEquals("72", text(detail, R.id.tv_heart_rate));
        assertEquals("正常心电图", text(detail, R.id.tv_diagnosis));
        assertEquals("张三", text(detail, R.id.tv_person));
    }

    /** Opens the main screen and taps one of its entries. */
    private static void tapOnMainScreen(int entry) throws InterruptedException {
        // Builds the home screen, settles so its data is loaded, then clicks the given entry; the
        // caller opens the screen that click starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerSupport.settle(500);
        main.findViewById(entry).performClick();
    }

    /**
     * Opens the doctor list of department 100 through an intent with the same extras the
     * department screen sends. It then taps the first doctor and returns the resulting detail
     * screen.
     */
    private static DoctorDetailActivity firstDoctorOfInternalMedicine() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class)
                .putExtra("DeptId", "100").putExtra("parentId", "0");
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();
        ServerSupport.settle(1000);
        // Drops intents left by earlier steps, so the one read afterwards is the intent from this
        // row click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row((RecyclerView) doctors.findViewById(R.id.recyclerView), 0).performClick();
        return open(DoctorDetailActivity.class);
    }

    /**
     * Posts a registration for the slot using its schedule id, fee, time range and date with the
     * given card; the remaining arguments are sent exactly as written.
     */
    private static void book(NetApiHospitalRegistry api, ScheduDateBean.ScheduDate.ScheduDetail slot, String cardNo) {
        api.postRegister("01", cardNo, "", slot.scheduleId, "0", slot.regMoney, "", slot.timeRange, "",
                "", "", "", "", slot.scheduleDate).blockingFirst();
    }

    private static void wheelOk(Activity activity) throws InterruptedException {
        wheel(activity).getOk().performClick();
        ServerSupport.settle(300);
    }

    /**
     * Settles first so the picker's DialogFragment is attached before it is looked up by tag in
     * the framework FragmentManager. The header view returned holds the Ok and Cancel buttons.
     */
    private static HeaderWheelView wheel(Activity activity) throws InterruptedException {
        ServerSupport.settle(300);
        DialogFragment wheel = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WheelDialog");
        return (HeaderWheelView) wheel.getDialog().findViewById(R.id.headBtn);
    }

    private static Fragment fragment(FragmentActivity activity, int index) {
        // Relies on the order of getFragments; in the reports test, indexes 0, 1 and 2 are the
        // lab, exam and ECG tabs once each has been shown.
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling the main looper lays the row out. Without it,
        // findViewHolderForAdapterPosition returns null for a position not yet bound, and itemView
        // throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
