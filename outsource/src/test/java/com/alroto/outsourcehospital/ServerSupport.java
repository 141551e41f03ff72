package com.alroto.outsourcehospital;

import android.content.Context;
import android.widget.EditText;

import com.alroto.outsourcehospital.module_login.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import hospital.server.HospitalServer;
import launch.LaunchApp;

import org.robolectric.Robolectric;

/** The tests' hospital server: one per test JVM, and the app's server setting pointed at it. */
public final class ServerSupport {
    private static HospitalServer server;

    private ServerSupport() {
    }

    /** Starts the server once, and points the app's SERVER_URL (prefs HospitalConfig) at it; call before opening a screen. */
    public static HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("HospitalConfig", Context.MODE_PRIVATE)
                .edit().putString("SERVER_URL", server.url()).commit();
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
        ((EditText) login.findViewById(R.id.et_userphone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1000);
    }
}
