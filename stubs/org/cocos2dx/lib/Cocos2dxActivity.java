// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which no registry serves: an Activity with
// no GL view and no native library; getContext gives the running activity and runOnGLThread runs
// the task at once, there being no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
