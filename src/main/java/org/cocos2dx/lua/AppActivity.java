/*
 * Answers Lua's synchronous commands. jniCall switches on the command number and returns a string:
 * "0" for an accepted action, a value for a query, or null for anything unknown or unreadable.
 * Work that finishes later, such as a picked photo, goes back to Lua through
 * JNIHelper.sendJniCallback and not through the return value.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.evveza.base.BaseActivity;
import com.evveza.callalbum.CallPhoneAlbumActivity;
import com.evveza.emu.EmuCheckUtil;
import com.evveza.helper.ADVideoHelper;
import com.evveza.helper.VoiceHelper;
import com.evveza.libadjust.util.AdjustUtil;
import com.evveza.libgooglepay.GooglePayFactory;
import com.evveza.util.JNIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: serves the numbered commands that Lua sends through JNIHelper.jniCall.
 */
public class AppActivity extends BaseActivity {
    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The voice and ad helpers get this activity in onCreate, before any later VOICE or ADMOB
        // command reaches them.
        VoiceHelper.getInstance().init(this);
        ADVideoHelper.getInstance().init(this);
    }

    /**
     * Returns null for a command or param that is not served, and when msg cannot be read.
     */
    @Override
    public String jniCall(int cmd, int param, String msg) {
        try {
            // A command number not listed here falls out of the switch to the final null.
            switch (cmd) {
                case CMDLTJ.MOBILE:
                    return mobileInfo(param);
                case CMDLTJ.PAY:
                    return pay(param, msg);
                case CMDLTJ.ADJUST:
                    // msg must be JSON with token; with revenue it also needs currency, and
                    // orderId is optional. A missing key throws JSONException, and the call
                    // answers null.
                    JSONObject event = new JSONObject(msg);
                    if (event.has("revenue")) {
                        AdjustUtil.publishRevenueEvent(event.getString("token"), event.getDouble("revenue"),
                                event.getString("currency"), event.optString("orderId", null));
                    } else {
                        AdjustUtil.publishEvent(event.getString("token"));
                    }
                    return "0";
                case CMDLTJ.COPY_PASTE:
                    return copyPaste(param, msg);
                case CMDLTJ.VOICE:
                    return VoiceHelper.getInstance().callRecordVoice(param, msg);
                case CMDLTJ.CALL_ALBUM:
                    // The request code is the command number itself, which onActivityResult
                    // compares to recognise the album result.
                    startActivityForResult(new Intent(this, CallPhoneAlbumActivity.class), CMDLTJ.CALL_ALBUM);
                    return "0";
                case CMDLTJ.PAY_SDK:
                    List<String> list = new ArrayList<>();
                    // Only INIT reads msg, as a JSON array of product ids, e.g. ["gem_1","gem_2"]
                    // gives two ids; every other param goes on with an empty list.
                    if (param == PaySDK.INIT) {
                        JSONArray ids = new JSONArray(msg);
                        for (int i = 0; i < ids.length(); i++) {
                            list.add(ids.getString(i));
                        }
                    }
                    GooglePayFactory.payCmd(this, param, list);
                    return "0";
                case CMDLTJ.ADMOB:
                    ADVideoHelper.getInstance().showRewardedVideo();
                    return "0";
                case CMDLTJ.SCREEN_ORIENTATION:
                    // Any other param answers null and leaves the orientation unchanged.
                    if (param == Screen.LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (param == Screen.PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        return null;
                    }
                    return "0";
            }
        } catch (JSONException e) {
            Log.e(TAG, "jniCall " + cmd + ": ", e);
        }
        return null;
    }

    private String pay(int param, String msg) throws JSONException {
        // msg must hold orderId, productId and payCpsId, and a new GooglePayFactory is made for
        // each purchase; "0" only means the flow was started, and the paid result comes later as a
        // callback.
        if (param == PayType.GOOGLE) {
            JSONObject order = new JSONObject(msg);
            String orderId = order.getString("orderId");
            new GooglePayFactory(this, orderId).buyProductGetJsonPurchaseInfo(order.getString("productId"),
                    orderId, order.getInt("payCpsId"));
            return "0";
        }
        if (param == PayType.SCREEN_ORIENTATION) {
            // The current orientation is reported with the same Screen values that Lua sends in
            // SCREEN_ORIENTATION.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            return String.valueOf(landscape ? Screen.LANDSCAPE : Screen.PORTRAIT);
        }
        return null;
    }

    private String mobileInfo(int param) {
        // Memory info is read for every param, including the ones that do not use it.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        switch (param) {
            case Mobile.TOTAL_MEMORY:
                return String.valueOf(memory.totalMem);
            case Mobile.FREE_MEMORY:
                return String.valueOf(memory.availMem);
            case Mobile.TOATALSPACE:
                // Total size in bytes of the data partition.
                return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
            case Mobile.SAFEAREAWHeight:
                WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
                // Before Android P there is no cutout API, and insets are null while the view is
                // not attached; both cases give 0.
                DisplayCutout cutout = insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                        ? null : insets.getDisplayCutout();
                return String.valueOf(cutout == null ? 0 : cutout.getSafeInsetTop());
            case Mobile.QUANTITY:
                BatteryManager battery = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
                return String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            case Mobile.USE_MEMORY:
                // Used memory is derived, e.g. 4000000000 total with 1500000000 available gives
                // 2500000000.
                return String.valueOf(memory.totalMem - memory.availMem);
            case Mobile.EMULATOR:
                return EmuCheckUtil.mayOnEmulator(this) ? "1" : "0";
            case Mobile.HARDWARE:
                return EmuCheckUtil.getHardware(this);
        }
        return null;
    }

    private String copyPaste(int param, String msg) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (param == CopyPaste.COPY) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", msg));
            return "0";
        }
        if (param == CopyPaste.PASTE) {
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard, a clip with no items or an item with no text all read as "",
            // never null.
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            return text == null ? "" : text.toString();
        }
        return null;
    }

    /**
     * Hands the path of the photo that CallPhoneAlbumActivity picked on to Lua.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data sends nothing, so Lua gets no callback for it.
        if (requestCode == CMDLTJ.CALL_ALBUM && resultCode == RESULT_OK && data != null) {
            JNIHelper.sendJniCallback(CMDJTL.CALL_ALBUM, 0, data.getStringExtra("photoPath"));
        }
    }
}
