/*
 * Keeps one bound BaseActivity and routes traffic both ways. Calls from Lua go straight to the
 * activity's jniCall and return its string. Messages for Lua are posted to the activity's handler
 * as SHOW_MESSAGE or JNI_CALL_BACK. Until init has run, both directions log a warning and deliver
 * nothing.
 */
package com.evveza.util;

import android.util.Log;

import com.evveza.base.BaseActivity;
import com.evveza.constant.IHandlerConst;
import com.evveza.constant.IJNIConst;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Java end of the Lua bridge: Lua calls jniCall, and answers that come later reach the Lua
 * global function jniCallback through the running activity's handler.
 */
public class JNIHelper {
    private static final String TAG = "JNIHelper";
    /**
     * Static, so the last activity passed to init stays bound until another replaces it.
     */
    private static BaseActivity activity;

    public static void init(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    /**
     * Called from Lua. Returns null for a command or param that the activity does not serve.
     */
    public static String jniCall(int cmd, int param, String msg) {
        if (activity == null) {
            Log.w(TAG, "jniCall " + cmd + " before any activity is bound");
            return null;
        }
        return activity.jniCall(cmd, param, msg);
    }

    public static void showMessage(String text) {
        post(IHandlerConst.SHOW_MESSAGE, text);
    }

    public static void sendJniCallback(int cmd, int param, String msg) {
        // The three values travel as one Object[] in the message's obj, in the order cmd, param,
        // msg.
        post(IHandlerConst.JNI_CALL_BACK, new Object[]{cmd, param, msg});
    }

    /**
     * Tells Lua that a purchase was paid and consumed.
     */
    public static void payCallback(int payType, String orderNumber, String purchaseJson) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderNumber", orderNumber);
            // purchaseJson is nested as an object, not as a string; if it does not parse, the
            // callback still goes out with only orderNumber set.
            object.put("purchase", new JSONObject(purchaseJson));
        } catch (JSONException e) {
            Log.e(TAG, "payCallback: ", e);
        }
        sendJniCallback(IJNIConst.CMDJTL.PAY, payType, object.toString());
    }

    /**
     * Runs on the GL thread and hands the answer to Lua as {"cmd":..,"param":..,"msg":..}.
     */
    public static void callLuaCommand(int cmd, int param, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmd);
            object.put("param", param);
            object.put("msg", msg);
        } catch (JSONException e) {
            Log.e(TAG, "callLuaCommand: ", e);
        }
        // Lua receives the whole object as one string, e.g. cmd 8, param 1, msg "WIFI" arrive as
        // {"cmd":8,"param":1,"msg":"WIFI"}; a null msg leaves the msg key out.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jniCallback", object.toString());
    }

    private static void post(int what, Object obj) {
        if (activity == null) {
            Log.w(TAG, "no activity bound, dropped: " + what);
            return;
        }
        // obtainMessage ties the message to the activity's handler, so messages are handled on
        // that handler's thread in the order they were sent.
        activity.handler.obtainMessage(what, obj).sendToTarget();
    }
}
