/*
 * Checks the ADMOB bridge command with and without a network. Each call answers "0" at once, and
 * the outcome reaches Lua as a cmd 7 callback: param 1 when the ad rewards and 9 when no ad is
 * found.
 */
package org.cocos2dx.lua;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evveza.util.JNIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    @Test
    public void onlineEachRequestShowsAFreshAdAndIsRewarded() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADMOB, 0, ""));
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADMOB, 0, ""));
        String reward = "{\"cmd\":7,\"param\":1,\"msg\":\"\"}";
        // Each of the two requests must produce its own reward, so the list holds exactly two
        // equal callbacks, oldest first.
        assertEquals(Arrays.asList(reward, reward), Lua.callbacks());
    }

    @Test
    public void startedOfflineNoAdIsFoundAndLuaIsTold() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; it is set before setup so that the
        // activity starts offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADMOB, 0, ""));
        assertEquals("{\"cmd\":7,\"param\":9,\"msg\":\"\"}", Lua.lastCallback());
    }
}
