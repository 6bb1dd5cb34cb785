/*
 * Boots the app from the package manager's launch intent under Robolectric and checks the whole
 * start in one pass. It checks the application class, the launcher reaching RESUMED, the
 * connectivity receiver, the window flags, and both directions of the Lua bridge. The launcher
 * class is read from the manifest at run time, so a different launcher still starts and only fails
 * the equality check.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.evveza.constant.IJNIConst;
import com.evveza.libadjust.application.AdjustApplication;
import com.evveza.util.JNIHelper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the launcher entry of the manifest, under its application.
 * The README's start command runs this test and shows what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheLauncherAndJoinsTheLuaBridge() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, and the
        // next statement would then throw a NullPointerException.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the stage read below is
        // expected to be RESUMED.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application: " + application.getClass().getName());
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        System.out.println("launcher: " + launcher.getName() + ", " + stage);

        assertTrue(application instanceof AdjustApplication);
        assertEquals(AppActivity.class, launcher);
        assertEquals(Stage.RESUMED, stage);
        // The last step of AdjustApplication.onCreate.
        assertTrue(shadowOf(application).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        int windowFlags = activity.getWindow().getAttributes().flags;
        assertNotEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only these three bits are compared, by masking, so other visibility flags the activity
        // may set do not affect the result.
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        // A copy is expected to answer the string "0"; DeviceInfoTest shows that a later paste
        // gives the text back.
        String answer = JNIHelper.jniCall(IJNIConst.CMDLTJ.COPY_PASTE, IJNIConst.CopyPaste.COPY, "hello");
        System.out.println("jniCall(COPY_PASTE, COPY, \"hello\") = " + answer);
        assertEquals("0", answer);

        // The callback reaches Lua as JSON with cmd, param and msg, and VOICE is expected as cmd
        // 4, so renumbering it in IJNIConst breaks the expected string.
        JNIHelper.sendJniCallback(IJNIConst.CMDJTL.VOICE, 3, "done");
        String received = Lua.lastCallback();
        System.out.println("Lua jniCallback got " + received);
        assertEquals("{\"cmd\":4,\"param\":3,\"msg\":\"done\"}", received);
    }
}
