// Stand-in for the Cocos2d-x engine's Lua bridge, which no registry serves: there is no Lua state,
// so it logs what the Lua global function would receive and returns 0.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        return 0;
    }
}
