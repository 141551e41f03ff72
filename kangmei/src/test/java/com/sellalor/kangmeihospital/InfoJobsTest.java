/*
 * Drives the app's information screens through Robolectric after one log-in and checks them
 * against fixed expected texts: lab and imaging reports, outpatient and online bills, code
 * scanning, the message centre, health articles, the hospital introduction and the cure guide.
 * Each test starts from the main activity built in setUp. It opens a screen through a
 * ServerSupport helper or a click, calls ServerSupport.settle after each click whose result it
 * reads next, and compares row or view texts. The private helpers find a fragment by class in an
 * activity's support fragment manager, and find the refreshlistview inside that fragment.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reports, bills, scan, messages and the information screens, from where the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * The Robolectric application; its shadow's next started activity shows whether a click opened
     * any screen.
     */
    private Application app;
    /**
     * Main screen after logging in; every test in this class starts its path from it.
     */
    private MyMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Logs in with a phone number and password; the report, bill and message rows asserted
        // below depend on this account.
        main = ServerSupport.mainAfterLogIn("13800000001", "123456");
    }

    @Test
    public void labReportsOfTheChosenCard() throws Exception {
        // reportTab has already loaded the first card's lab reports, so the list can be read
        // without another click.
        View reports = reportTab();
        ListView list = list(fragment(main, ReportFragment1.class));
        // The third row is the only report not yet out; reportNotOutIsNotOpened clicks it.
        assertEquals(Arrays.asList("2024-05-01 已出报告 血常规 ", "2024-05-01 已出报告 肝功能 ", "2024-05-03 未出报告 尿常规 "), rows(list));

        // The right toolbar icon opens the card chooser; item 1 is the second card, whose list
        // holds a single report.
        reports.findViewById(R.id.iv_tools_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ServerSupport.settle(1000);
        assertEquals(Arrays.asList("2024-04-20 已出报告 血常规 "), rows(list));

        list.performItemClick(null, 1, 0);
        ReportDetailActivity1 detail = open(ReportDetailActivity1.class);
        ListView table = (ListView) detail.findViewById(R.id.refreshlistview);
        // The detail table starts with its column heading row, followed by one row per test item
        // with result, unit and range.
        assertEquals(Arrays.asList("项目 结果 单位 标准 ", "白细胞计数 7.2 10^9/L 4.0-12.0 ", "血红蛋白 125 g/L 110-160 "), rows(table));
        assertTrue(texts(detail.findViewById(R.id.tv_person)).contains("张小明"));
    }

    @Test
    public void reportNotOutIsNotOpened() throws Exception {
        reportTab();
        // Position 3 is rows() index 2, the 未出报告 尿常规 row, so list positions run one ahead of
        // rows() indexes and this click may only toast.
        list(fragment(main, ReportFragment1.class)).performItemClick(null, 3, 0);
        assertEquals("报告未出，请耐心等候！", ShadowToast.getTextOfLatestToast());
        // A null next started activity means the click opened no detail screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imagingReportConclusionAndReport() throws Exception {
        // radio1 switches the report tab to imaging reports, read from ReportFragment2 after the
        // settle.
        reportTab().findViewById(R.id.radio1).performClick();
        ServerSupport.settle(1000);
        ListView list = list(fragment(main, ReportFragment2.class));
        assertEquals(Arrays.asList("2024-05-01 已出报告 胸部正位片 ", "2024-05-03 未出报告 腹部彩超 "), rows(list));

        list.performItemClick(null, 1, 0);
        ReportDetailActivity2 detail = open(ReportDetailActivity2.class);
        // result_tv holds the conclusion and explain_tv the report text.
        assertTrue(texts(detail.findViewById(R.id.result_tv)).contains("心肺膈未见明显异常。"));
        assertTrue(texts(detail.findViewById(R.id.explain_tv)).contains("两肺纹理清晰"));
    }

    @Test
    public void outpatientBillsAndDetail() throws Exception {
        // Home grid item 6 opens the bill screen; BillActivity.OFFLINE picks its outpatient bill
        // page.
        BillActivity bills = open(BillActivity.class, home(main, 6));
        ListView list = list(bill(bills, BillActivity.OFFLINE));
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // A bill row joins bill number, payment state, amount and date, each followed by a space.
        assertEquals("账单号：B2024050301 未缴费 金额：156.00 元 2024-05-03 ", rows.get(1));

        list.performItemClick(null, 1, 0);
        BillDetailActivity detail = open(BillDetailActivity.class);
        // Each item row of the bill detail joins name, amount and payment state, after a heading
        // row.
        assertEquals(Arrays.asList("名称 金额(元) 支付状态 ", "血常规 25.00 已缴费 ", "肝功能 45.00 已缴费 ", "挂号费 16.50 已缴费 "),
                rows((ListView) detail.findViewById(R.id.refreshlistview)));
    }

    @Test
    public void onlineOrdersOfferPayForUnpaid() throws Exception {
        BillActivity bills = open(BillActivity.class, home(main, 6));
        // rbtn2 switches the bill screen to online orders before the ONLINE page is read.
        bills.findViewById(R.id.rbtn2).performClick();
        ListView list = list(bill(bills, BillActivity.ONLINE));
        View unpaid = null;
        View paid = null;
        // Positions run from 1 to rows(list).size() inclusive, one ahead of rows() indexes; each
        // row view is built fresh and kept by its order number.
        for (int i = 1; i <= rows(list).size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String text = texts(row);
            if (text.contains("2024050910005")) {
                unpaid = row;
            } else if (text.contains("2024050810001")) {
                paid = row;
            }
        }
        assertTrue(texts(unpaid).contains("未缴费 金额：8 元"));
        // Only the unpaid order shows its pay button; the paid one hides it with GONE.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_commit).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.btn_commit).getVisibility());

        unpaid.findViewById(R.id.btn_commit).performClick();
        // The pay button starts the pay entry screen, compared by class name string because that
        // class is not imported here.
        assertEquals("com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity", next().getComponent().getClassName());
    }

    @Test
    public void scannedDoctorCodeOpensDoctorDetails() throws Exception {
        // more(main, R.id.btn_scan) yields the intent started by the scan entry, which open builds
        // into the activity.
        SettingCodeScanActivity scan = open(SettingCodeScanActivity.class, more(main, R.id.btn_scan));
        // capture_scan submits whatever capture_code holds, so a typed code is enough to look up a
        // doctor.
        type(scan, R.id.capture_code, "KMDOC2001");
        scan.findViewById(R.id.capture_scan).performClick();
        ServerSupport.settle(1000);
        DoctorInfoActivity doctor = open(DoctorInfoActivity.class);
        // The doctor's name is searched among all texts of the whole window.
        assertTrue(texts(doctor.getWindow().getDecorView()).contains("李华"));
    }

    @Test
    public void unknownScanCodeFailsAndScansAgain() throws Exception {
        SettingCodeScanActivity scan = open(SettingCodeScanActivity.class, more(main, R.id.btn_scan));
        EditText code = (EditText) scan.findViewById(R.id.capture_code);
        code.setText("NO-SUCH-CODE");
        scan.findViewById(R.id.capture_scan).performClick();
        ServerSupport.settle(1000);
        assertEquals("医生信息获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // After a failed lookup the field is enabled again and emptied, ready for the next code.
        assertTrue(code.isEnabled());
        assertEquals("", code.getText().toString());
    }

    @Test
    public void messageCentreListsMessages() throws Exception {
        // Home grid item 5 opens the message centre.
        MainMsgActivity messages = open(MainMsgActivity.class, home(main, 5));
        List<String> rows = rows((ListView) messages.findViewById(R.id.refreshlistview));
        assertEquals(3, rows.size());
        assertTrue(rows.get(1).startsWith("您的检验报告（血常规）已出"));
    }

    @Test
    public void healthArticles() throws Exception {
        // The btn_mypatient entry and home grid item 7 both lead to HealthMsgActivity.
        assertEquals(HealthMsgActivity.class.getName(), more(main, R.id.btn_mypatient).getComponent().getClassName());
        HealthMsgActivity health = open(HealthMsgActivity.class, home(main, 7));
        ListView list = (ListView) health.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 opens the article titled 紧急医疗救护常识.
        list.performItemClick(null, 1, 0);
        HealthMsgDetailActivity article = open(HealthMsgDetailActivity.class);
        // trim drops the trailing space that texts() output carries, as the row strings above
        // show.
        assertEquals("紧急医疗救护常识", texts(article.findViewById(R.id.tv_title_center)).trim());
        assertTrue(texts(article.findViewById(R.id.tv_content)).contains("如何开展急救"));
    }

    @Test
    public void hospitalIntroAndStarDoctors() throws Exception {
        HospitalIntroActivity intro = open(HospitalIntroActivity.class, more(main, R.id.btn_his_intro));
        assertTrue(texts(intro.findViewById(R.id.tv_km_content)).contains("示例诊疗中心"));
        // radio1 shows the star doctor list, whose fragment view is itself the ListView.
        intro.findViewById(R.id.radio1).performClick();
        ServerSupport.settle(1000);
        ListView doctors = (ListView) fragment(intro, FamousDocListFragment.class).getView();
        assertEquals("王建国 内科 主任医师，擅长心脑血管疾病、糖尿病的诊治。 ", rows(doctors).get(0));

        // Position 2 is 陈伟; his page loads starDoc/1.html from the test server's own URL.
        doctors.performItemClick(null, 2, 0);
        FamousDocDetailActivity page = open(FamousDocDetailActivity.class);
        assertEquals("陈伟", texts(page.findViewById(R.id.tv_title_center)).trim());
        assertEquals(ServerSupport.server().url() + "/km_jkyh_resource/starDoc/1.html",
                shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());
    }

    @Test
    public void cureGuideFloorPlan() throws Exception {
        // btn_myfam opens the cure guide list of five entries; position 4 is the floor plan.
        CureGuideListActivity guides = open(CureGuideListActivity.class, more(main, R.id.btn_myfam));
        ListView list = (ListView) guides.findViewById(R.id.lv);
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 4, 0);
        CureGuideActivity guide = open(CureGuideActivity.class);
        assertEquals("医院平面图", texts(guide.findViewById(R.id.tv_title_center)).trim());
        assertEquals("楼层分布", texts(guide.findViewById(R.id.tv_word2)).trim());
        // Clicking the picture starts a screen with the drawable id in the imgId extra; the
        // default 0 makes a missing extra fail the check.
        guide.findViewById(R.id.iv).performClick();
        Intent shown = next();
        assertEquals(R.drawable.hosptail_pingmian, shown.getIntExtra("imgId", 0));
        // The displayer is built from that same intent, so the check covers the picture actually
        // being drawn.
        MyImageDisplayer displayer = Robolectric.buildActivity(MyImageDisplayer.class, shown).setup().get();
        assertNotNull(((ImageView) displayer.findViewById(R.id.pv)).getDrawable());
    }

    /** Opens the Report tab; its card dialog picks the first card and loads its lab reports. */
    private View reportTab() throws Exception {
        // radio_health is the Report tab; its settle of 1500 is longer than the others in this
        // class before the fragment is read.
        main.findViewById(R.id.radio_health).performClick();
        ServerSupport.settle(1500);
        return fragment(main, MianReportFragment.class).getView();
    }

    /**
     * Returns the first fragment that is an instance of cls, so a subclass also matches; when none
     * matches, the test fails with the class's simple name.
     */
    private static Fragment fragment(FragmentActivity activity, Class<?> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static ListView list(Fragment f) {
        // The report and bill fragments used here keep their rows in R.id.refreshlistview, and
        // their views must already exist.
        return (ListView) f.getView().findViewById(R.id.refreshlistview);
    }
}
