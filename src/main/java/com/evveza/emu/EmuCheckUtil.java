/*
 * Gathers signals for judging whether the app runs on an emulator: system properties read by
 * reflection, the text of /proc/cpuinfo from a shell command, and the installed sensor types.
 * mayOnEmulator joins three checks with OR, while isEmulatorViaBuild and mayOnEmulatorViaQEMU are
 * separate checks it does not call. getHardware packs the same raw signals into a JSON string.
 * Failed lookups become empty strings or empty lists, so they read as no evidence.
 */
package com.evveza.emu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.evveza.emu.deviceid.ShellAdbUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmuCheckUtil {
    public static final String TAG = "EmuCheckUtil";

    public static boolean mayOnEmulator(Context context) {
        // Short-circuits in order: the cheap property read first, then the shell command, then the
        // sensor list, so the shell runs only when the ABI test fails.
        return isEmulatorFromAbi()
                || isEmulatorFromCpu()
                || isAllLessBaseSensor(context);
    }

    public static String getHardware(Context context){
        // Keys are cpuInfo, abi, sensor (an array of sensor type ints), model and version.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        List<Sensor> sensors = getAllSensors(context);
        for (Sensor sensor : sensors) {
            array.put(sensor.getType());
        }
        ShellAdbUtils.CommandResult res = ShellAdbUtils.execCommand("cat /proc/cpuinfo", false);
        String cpuInfo = res == null ? "" : res.successMsg;
        String abi = getSystemProperty("ro.product.cpu.abi");
        String system = getSystemProperty("ro.build.version.release");
        try {
            object.put("cpuInfo", cpuInfo);
            object.put("abi", abi);
            object.put("sensor", array);
            object.put("model", Build.MODEL);
            object.put("version", system);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        // Stays true below Android M and also when the package lookup throws, so a failure reports
        // the permission as granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    // Used for apps targeting below M, where runtime checks alone can report
                    // granted; PermissionChecker also consults app-ops.
                    result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker
                            .PERMISSION_GRANTED;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    // 判断当前是否小于等于基础传感器。
    public static boolean isAllLessBaseSensor(Context context) {
        List<Sensor> sensors = getAllSensors(context);
        for (Sensor sensor : sensors) {
            // Any type above 20, or significant motion (type 17), marks a non-basic sensor, e.g.
            // types {1, 4, 17} give false at 17 while {1, 2, 4} give true; an empty list also
            // gives true.
            if (sensor.getType() > 20) {
                return false;
            }
            if (sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION) {
                return false;
            }
        }
        return true;
    }

    public static List<Sensor> getAllSensors(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL asks for every sensor; a null list is swapped for an empty one so callers can
        // loop without a check.
        List<Sensor> result = sensorManager.getSensorList(Sensor.TYPE_ALL);
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    //检测常见模拟器上build信息.
    public static boolean isEmulatorViaBuild(Context context) {
        //检测build上信息.
        if (!TextUtils.isEmpty(getSystemProperty("ro.product.model"))) {
            // Each property is read twice, once for the empty check and once for the match;
            // matches ignore case, e.g. a model "Android SDK built for x86" contains "sdk".
            if (getSystemProperty("ro.product.model").toLowerCase().contains("sdk")) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.product.manufacturer"))) {
            if (getSystemProperty("ro.product.manufacturer").toLowerCase().contains("unknown")) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.product.device"))) {
            if (getSystemProperty("ro.product.device").toLowerCase().contains("generic")) {
                return true;
            }
        }
        return false;

    }

    public static boolean mayOnEmulatorViaQEMU(Context context) {
        try {
            String ret = getSystemProperty("ro.kernel.qemu");
            // Only an exact "1" counts; an unset property or a failed read gives "" and so false.
            return "1".equals(ret);
        } catch (Exception e) {
            Log.e(TAG, "mayOnEmulatorViaQEMU error : ", e);
        }
        return false;
    }

    //从cup信息识别, 是否为模拟器.
    private static boolean isEmulatorFromCpu() {
        boolean flag = false;
        ShellAdbUtils.CommandResult res = ShellAdbUtils.execCommand("cat /proc/cpuinfo", false);
        // cat /proc/cpuinfo的返回值
        String info = res == null ? "" : res.successMsg;

        if (TextUtils.isEmpty(info) == false) {
            // The match ignores case and searches the whole cpuinfo text; a null result or empty
            // output leaves the flag false.
            if (info.toLowerCase().contains("intel")
                    || info.toLowerCase().contains("amd")
                    || info.toLowerCase().contains("placeholder")) {
                flag = true;
            }
        }
        return flag;
    }

    private static boolean isEmulatorFromAbi() {
        String abi = getSystemProperty("ro.product.cpu.abi");
        // The match is case-sensitive, so both "x86" and "x86_64" count.
        return TextUtils.isEmpty(abi) == false && abi.contains("x86");
    }

    public static String getSystemProperty(String propName) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            // The method is static, so the class object passed as receiver is ignored; any
            // reflection failure is logged and "" is returned.
            return (String) method.invoke(systemProperties, propName);
        } catch (Exception e) {
            Log.e(TAG, "getSystemProperty: ", e);
        }
        return "";
    }
}
