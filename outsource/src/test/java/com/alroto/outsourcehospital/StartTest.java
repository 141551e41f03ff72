package com.alroto.outsourcehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithThreeTabsAndTheHomeEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSupport.server();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Gives the welcome screen's timers time to fire and start the next screen.
        ServerSupport.settle(2500);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ServerSupport.settle(500);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ViewPager banner = main.findViewById(R.id.vp_banner);
        assertTrue(banner.getAdapter().getCount() > 0);
        int[] entries = {R.id.tv_registry, R.id.tv_health_info, R.id.tv_ai_guide, R.id.tv_cure_guide, R.id.tv_hospital_guide, R.id.tv_map};
        // Labels pair by index with the ids above, so both arrays must keep the same order and
        // length.
        String[] names = {"预约挂号", "健康资讯", "症状自查", "就医指南", "医院介绍", "院内导航"};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = main.findViewById(entries[i]);
            assertTrue(entry.isShown());
            assertEquals(names[i], entry.getText().toString());
        }
    }
}
