/*
 * Checks two routes from the platform to the code that faces Lua. The first test sends
 * connectivity broadcasts after activity setup and reads the JSON that reached Lua. The second
 * puts QueuedPackages in place of the Adjust SDK's package handler and runs the application's
 * start again with INTERNET granted. It then checks the event parameters that the ADJUST command
 * produces, including revenue formatting and a blank order id.
 */
package org.cocos2dx.lua;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.SessionParameters;
import com.adjust.sdk.network.IActivityPackageSender;
import com.evveza.util.JNIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsNetTest {

    @Test
    public void connectivityChangesReachLua() {
        Application application = RuntimeEnvironment.getApplication();
        // JNIHelper drops callbacks while no activity is bound, so the activity is set up before
        // any broadcast is sent.
        Robolectric.buildActivity(AppActivity.class).setup();
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name that a device gives a Wi-Fi network; Robolectric leaves it unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Connected Wi-Fi arrives as param 1 with its type name, and the keys appear in the order
        // callLuaCommand put them.
        assertEquals("{\"cmd\":8,\"param\":1,\"msg\":\"WIFI\"}", Lua.lastCallback());
        // No active network at all is read as disconnected: param 0 and an empty msg.
        shadowOf(manager).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("{\"cmd\":8,\"param\":0,\"msg\":\"\"}", Lua.lastCallback());
    }

    /** Keeps what the Adjust SDK queues for its server, and sends nothing. */
    static class QueuedPackages implements IPackageHandler {
        /**
         * Only EVENT packages are kept, so session and other packages queued at start do not get
         * in the way of poll.
         */
        final BlockingQueue<ActivityPackage> events = new LinkedBlockingQueue<>();

        public void init(IActivityHandler handler, Context context, boolean startsSending, IActivityPackageSender sender) {}
        public void addPackage(ActivityPackage activityPackage) {
            if (activityPackage.getActivityKind() == ActivityKind.EVENT) {
                events.add(activityPackage);
            }
        }
        public void sendFirstPackage() {}
        public void pauseSending() {}
        public void resumeSending() {}
        public void updatePackages(SessionParameters sessionParameters) {}
        public void flush() {}
        public void teardown() {}
    }

    @Test
    public void adjustEventsReachTheSdkWithTheirValues() throws Exception {
        // Robolectric grants no install-time permission, so at the start Adjust turned the config
        // down for want of INTERNET: grant it as an install would and run the start again.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        QueuedPackages queued = new QueuedPackages();
        // The handler is installed before application.onCreate starts Adjust again, so the
        // restarted SDK queues into it.
        AdjustFactory.setPackageHandler(queued);
        application.onCreate();
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADJUST, 0, "{\"token\":\"abc123\"}"));
        // poll waits up to ten seconds because packages are added asynchronously; a timeout gives
        // null and fails the test at getParameters.
        Map<String, String> plain = queued.events.poll(10, TimeUnit.SECONDS).getParameters();
        assertEquals("abc123", plain.get("event_token"));
        // An event with no revenue key goes through publishEvent and carries no revenue parameter.
        assertFalse(plain.containsKey("revenue"));

        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADJUST, 0,
                "{\"token\":\"rev456\",\"revenue\":1.99,\"currency\":\"USD\",\"orderId\":\"GPA.1\"}"));
        Map<String, String> revenue = queued.events.poll(10, TimeUnit.SECONDS).getParameters();
        assertEquals("rev456", revenue.get("event_token"));
        // Revenue 1.99 reaches the package written with five decimals, and orderId is sent as
        // deduplication_id.
        assertEquals("1.99000", revenue.get("revenue"));
        assertEquals("USD", revenue.get("currency"));
        assertEquals("GPA.1", revenue.get("deduplication_id"));

        assertEquals("0", JNIHelper.jniCall(CMDLTJ.ADJUST, 0,
                "{\"token\":\"rev456\",\"revenue\":2,\"currency\":\"EUR\",\"orderId\":\"  \"}"));
        // An orderId of only spaces is not sent as a deduplication_id.
        assertFalse(queued.events.poll(10, TimeUnit.SECONDS).getParameters().containsKey("deduplication_id"));
    }
}
