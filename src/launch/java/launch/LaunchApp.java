package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import hospital.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the module's app under Robolectric, the way a phone's launcher would:
 * the Application named in the manifest, then the MAIN/LAUNCHER activity, with the app's server setting
 * (SERVER_URL) pointed at the hospital server stand-in, started on a free loopback port. Like a phone, it lets the app's
 * timers and replies run, and follows each activity the app opens, so it ends on the screen the app ends on.
 * Prints the texts on that screen and writes a PNG of it.
 *
 *   mvn -q -pl kangmei test -Dtest=LaunchApp
 *     [-Dlaunch.activity=.MyLoginActivity]           another activity than the launcher one
 *     [-Dlaunch.png=out.png]                         default: <module>/target/screen.png
 *     [-Dlaunch.qualifiers=w411dp-h891dp-xxhdpi]     default: w360dp-h640dp-xhdpi (720x1280 px)
 *
 * Not a test: surefire's default includes (*Test, Test*, *Tests, *TestCase) skip it unless -Dtest names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi"));
        Application app = RuntimeEnvironment.getApplication();
        HospitalServer server = HospitalServer.start(0);
        pointAt(app, server.url());
        System.out.println("hospital server stand-in: " + server.url());
        String wanted = System.getProperty("launch.activity", "");
        Intent intent;
        if (wanted.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, wanted.startsWith(".") ? app.getPackageName() + wanted : wanted);
        }
        System.out.println("application: " + app.getClass().getName());

        ActivityController<? extends Activity> controller = null;
        for (int hop = 0; hop < 8 && intent != null; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (controller != null) {
                controller.pause().stop();
                if (controller.get().isFinishing()) controller.destroy();
            }
            System.out.println("activity: " + cls.getName());
            controller = Robolectric.buildActivity(cls, intent).setup();
            settle(3000);
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) intent = shadowOf(app).getNextStartedActivity();
        }
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " px, visible texts:");
        printTexts(root, "  ");

        File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IllegalStateException("PNG encoding failed");
            }
            System.out.println("screenshot: " + png);
        } catch (Throwable e) {
            System.out.println("no screenshot: native graphics can't be had on this machine (" + e + ")");
        }
    }

    /** Points the app's server setting (SERVER_URL in the app's own settings store) at {@code url}. */
    public static void pointAt(Application app, String url) {
        String config = app.getPackageName().equals("com.sellalor.kangmeihospital") ? "POCKETMEDICAL" : "HospitalConfig";
        app.getSharedPreferences(config, Context.MODE_PRIVATE).edit().putString("SERVER_URL", url).commit();
    }

    /** Lets about {@code ms} of the app's time pass: its timers fire, and replies from other threads are handled. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
                System.out.println(indent + v.getClass().getSimpleName() + " " + id + "\"" + t + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
