package com.alroto.outsourcehospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.outsourcehospital.module_login.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import hospital.server.HospitalServer;
import launch.LaunchApp;

import org.robolectric.Robolectric;

/** The tests' hospital server: one per test JVM, and the app's server setting pointed at it; and the job tests' shared helpers. */
public final class ServerSupport {
    private static HospitalServer server;

    private ServerSupport() {
    }

    /** Starts the server once, and points the app's SERVER_URL (prefs HospitalConfig) at it; call before opening a screen. */
    public static HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        LaunchApp.pointAt(RuntimeEnvironment.getApplication(), server.url());
        return server;
    }

    /** Lets about {@code ms} of the app's time pass, so the server's replies are handled. */
    public static void settle(long ms) throws InterruptedException {
        LaunchApp.settle(ms);
    }

    /** Logs in through the app's own login screen, as a user does; the app stores the token and the user. */
    public static void logIn(String phone, String password) throws InterruptedException {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userphone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1000);
        // The first request of a run can take longer: wait until the app stored the user.
        for (int i = 0; i < 50 && DataUtil.getUserID(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            settle(200);
        }
    }

    /** The screen the app started last and no test took yet (Robolectric hands them back newest first), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app started next, which must be of the given class, and lets its requests finish. */
    public static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1000);
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
