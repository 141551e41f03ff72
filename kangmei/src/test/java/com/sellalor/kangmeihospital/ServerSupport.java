package com.sellalor.kangmeihospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import hospital.server.HospitalServer;
import launch.LaunchApp;

import org.robolectric.Robolectric;

/** The tests' hospital server: one per test JVM, and the app's server setting pointed at it; and the job tests' shared helpers. */
public final class ServerSupport {
    private static HospitalServer server;

    private ServerSupport() {
    }

    /** Starts the server once, and points the app's SERVER_URL (prefs POCKETMEDICAL) at it; call before opening a screen. */
    public static HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        LaunchApp.pointAt(RuntimeEnvironment.getApplication(), server.url());
        return server;
    }

    /** Lets about {@code ms} of the app's time pass, so the app's timers run and the server's replies are handled. */
    public static void settle(long ms) throws InterruptedException {
        LaunchApp.settle(ms);
    }

    /** Logs in through the app's own login screen, as a user does; the app stores the token and the user. */
    public static void logIn(String phone, String password) throws InterruptedException {
        server();
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        type(login, R.id.et_userphone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1000);
    }

    /** Logs in, takes the screens the login started, and opens the main screen. */
    public static MyMainActivity mainAfterLogIn(String phone, String password) throws InterruptedException {
        logIn(phone, password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        settle(300);
        return main;
    }

    /** Taps an entry of the main screen's Home grid; answers the screen it starts. */
    public static Intent home(MyMainActivity main, int item) {
        ((GridView) main.findViewById(R.id.grid_main)).performItemClick(null, item, 0);
        return next();
    }

    /** Taps a control of the main screen's More tab; answers the screen it starts. */
    public static Intent more(MyMainActivity main, int button) {
        main.findViewById(button).performClick();
        return next();
    }

    /** The screen the app started next; fails when it started none. */
    public static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Takes every screen the app started that no test took yet; answers the first one started, or null. */
    public static Intent firstStartedActivity() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /** Opens the screen the app started next, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1000);
        return activity;
    }

    /** The bill tab of the given type (BillActivity.OFFLINE or ONLINE). */
    public static Fragment bill(BillActivity bills, int type) {
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillFragment && f.getArguments().getInt("type") == type) {
                return f;
            }
        }
        throw new AssertionError("no bill tab " + type);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The texts of each data row of a list, skipping its header and footer rows. */
    public static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<String>();
        int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footer = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = header; i < list.getCount() - footer; i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The shown texts of the screen's views of the given ids, in that order. */
    public static String texts(Activity activity, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(texts(activity.findViewById(id)));
        }
        return all.toString();
    }

    /** The shown texts of a view and its children, each followed by a space. */
    public static String texts(View v) {
        StringBuilder all = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            all.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
