package com.sellalor.kangmeihospital;

import android.content.Context;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import hospital.server.HospitalServer;
import launch.LaunchApp;

import org.robolectric.Robolectric;

/** The tests' hospital server: one per test JVM, and the app's server setting pointed at it. */
public final class ServerSupport {
    private static HospitalServer server;

    private ServerSupport() {
    }

    /** Starts the server once, and points the app's SERVER_URL (prefs POCKETMEDICAL) at it; call before opening a screen. */
    public static HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("POCKETMEDICAL", Context.MODE_PRIVATE)
                .edit().putString("SERVER_URL", server.url()).commit();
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
        ((EditText) login.findViewById(R.id.et_userphone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1000);
    }
}
