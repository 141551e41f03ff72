/*
 * Checks where the launcher leads: with no stored token the welcome screen ends on the login
 * screen, and after a real login through ServerSupport.logIn it ends on the main screen, whose
 * pager has four tabs that each get a created view. startApp builds the welcome activity from the
 * package's launch intent, lets app time pass, and returns the last intent it drains from the
 * queue of started screens.
 */
package com.sellalor.kangmeihospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the login screen without a stored token, and the main screen with its four tabs with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // server() also points the app's server setting at the running server, so it must run
        // before any screen is built.
        ServerSupport.server();
    }

    /** Opens the launcher as LaunchApp does, lets the splash run, and returns the screen the app opened. */
    private Intent startApp() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MyWelcomeActivity.class, launcher).setup();
        // The 2500 ms of app time must cover the welcome screen's delay before it starts the next
        // screen; with less, no intent would be queued yet.
        ServerSupport.settle(2500);
        // firstStartedActivity drains every pending intent and returns the last one taken.
        return ServerSupport.firstStartedActivity();
    }

    @Test
    public void withoutTokenOpensLogin() throws Exception {
        assertEquals(MyLoginActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void withTokenOpensMainWithFourTabs() throws Exception {
        ServerSupport.logIn("13800000001", "123456");
        // Taking the intent the login screen started checks that login went to the main screen.
        assertEquals(MyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent next = startApp();
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
        ServerSupport.settle(500);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        Class<?>[] tabs = {MianHomeFragment1.class, MianRecordFragment.class, MianReportFragment.class, MianSettingFragment.class};
        for (Class<?> tab : tabs) {
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A tab counts only when a fragment of its class has a view, so it was actually
                // created and not merely counted by the adapter.
                if (tab.isInstance(f) && f.getView() != null) shown = f;
            }
            assertNotNull(tab.getSimpleName() + " has no view", shown);
        }
    }
}
