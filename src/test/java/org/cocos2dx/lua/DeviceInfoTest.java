/*
 * Calls the MOBILE, COPY_PASTE, SCREEN_ORIENTATION and PAY bridge commands against values planted
 * in Robolectric's shadow services, and tests EmuCheckUtil's emulator rules directly. Each test
 * gets a fresh AppActivity from start(). Memory, battery, storage, sensors and properties are
 * filled in before the calls that report them.
 */
package org.cocos2dx.lua;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static com.evveza.constant.IJNIConst.CopyPaste;
import static com.evveza.constant.IJNIConst.Mobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import com.evveza.constant.IJNIConst;
import com.evveza.emu.EmuCheckUtil;
import com.evveza.util.JNIHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static String mobile(int code) {
        // Every MOBILE query sends an empty parameter; only the code selects the value, and a code
        // that no case handles, such as 99, gives null.
        return JNIHelper.jniCall(CMDLTJ.MOBILE, code, "");
    }

    private void addSensor(int type) {
        // Added sensors stay for the rest of the test, so a rule that looks at sensors sees every
        // type added so far.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
    }

    @Test
    public void mobileCodesGiveWhatAndroidReports() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Used memory is derived from these two: 4,000,000,000 - 1,500,000,000 = 2,500,000,000,
        // the USE_MEMORY answer expected below.
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        // Registers 1000 total blocks, 10 free and 10 available for the data directory; total
        // space is then expected as 1000 times Robolectric's fixed block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
        addSensor(Sensor.TYPE_ACCELEROMETER);

        assertEquals("4000000000", mobile(Mobile.TOTAL_MEMORY));
        assertEquals("1500000000", mobile(Mobile.FREE_MEMORY));
        assertEquals("2500000000", mobile(Mobile.USE_MEMORY));
        assertEquals(String.valueOf(1000L * ShadowStatFs.BLOCK_SIZE), mobile(Mobile.TOATALSPACE));
        // Nothing in the test configures a display cutout, and the expected height is "0".
        assertEquals("0", mobile(Mobile.SAFEAREAWHeight));
        assertEquals("77", mobile(Mobile.QUANTITY));
        // Only a base sensor: the sensor rule says emulator, whatever the machine's CPU.
        assertEquals("1", mobile(Mobile.EMULATOR));
        JSONObject hardware = new JSONObject(mobile(Mobile.HARDWARE));
        // cpuInfo is compared with the host's own /proc/cpuinfo, so the test needs a host that has
        // that file; without it readAllBytes throws.
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))), hardware.getString("cpuInfo"));
        assertEquals(Sensor.TYPE_ACCELEROMETER, hardware.getJSONArray("sensor").getInt(0));
        assertEquals(Build.MODEL, hardware.getString("model"));
        // An unhandled code gives null, not an empty string.
        assertNull(mobile(99));
    }

    @Test
    public void copyThenPasteGivesTheTextBack() {
        assertEquals("", JNIHelper.jniCall(CMDLTJ.COPY_PASTE, CopyPaste.PASTE, ""));
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.COPY_PASTE, CopyPaste.COPY, "room 42"));
        assertEquals("room 42", JNIHelper.jniCall(CMDLTJ.COPY_PASTE, CopyPaste.PASTE, ""));
    }

    @Test
    public void screenOrientationIsSetThenQueried() {
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.SCREEN_ORIENTATION, IJNIConst.Screen.LANDSCAPE, ""));
        // LANDSCAPE maps to sensor-landscape, so either landscape side is allowed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not turn the display as a device does: the test turns it.
        RuntimeEnvironment.setQualifiers("+land");
        // The current orientation is queried through the PAY command, not SCREEN_ORIENTATION; "1"
        // is expected for landscape and "2" for portrait.
        assertEquals("1", JNIHelper.jniCall(CMDLTJ.PAY, IJNIConst.PayType.SCREEN_ORIENTATION, ""));
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.SCREEN_ORIENTATION, IJNIConst.Screen.PORTRAIT, ""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        assertEquals("2", JNIHelper.jniCall(CMDLTJ.PAY, IJNIConst.PayType.SCREEN_ORIENTATION, ""));
    }

    @Test
    public void emulatorRules() {
        // True while no sensor is added; a single significant-motion sensor is enough to make it
        // false.
        assertTrue(EmuCheckUtil.isAllLessBaseSensor(activity));
        addSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        assertFalse(EmuCheckUtil.isAllLessBaseSensor(activity));

        // An x86_64 ABI alone is enough for mayOnEmulator to say true.
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertTrue(EmuCheckUtil.mayOnEmulator(activity));

        // An unset property reads as empty, and no rule that reads it then says emulator.
        assertEquals("", EmuCheckUtil.getSystemProperty("ro.kernel.qemu"));
        assertFalse(EmuCheckUtil.mayOnEmulatorViaQEMU(activity));
        // A model property naming an SDK phone image makes the Build rule say emulator.
        ShadowSystemProperties.override("ro.product.model", "sdk_gphone64");
        assertTrue(EmuCheckUtil.isEmulatorViaBuild(activity));
    }

    @Test
    public void aSensorTypeAbove20CountsAsARealDevice() {
        // TYPE_HEART_RATE is 21; one such sensor alone makes the base-sensor rule false.
        addSensor(Sensor.TYPE_HEART_RATE);
        assertFalse(EmuCheckUtil.isAllLessBaseSensor(activity));
    }
}
