/*
 * Turns the Cocos2dxLuaJavaBridge log into the messages Lua received; lastCallback goes through
 * callbacks, so it also runs the main looper first and gives null when nothing was logged.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what reached the Lua global jniCallback through the engine stand-in's log.
 */
public class Lua {
    /**
     * Every message under the tag must start with this text, since only its length is cut off and
     * the text itself is never compared.
     */
    private static final String PREFIX = "jniCallback ";

    /** Runs what is posted to the UI thread, then gives each JSON that Lua received, oldest first. */
    public static List<String> callbacks() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            received.add(item.msg.substring(PREFIX.length()));
        }
        return received;
    }

    public static String lastCallback() {
        List<String> received = callbacks();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
