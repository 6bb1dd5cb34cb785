/*
 * Application subclass that starts Adjust in production mode with verbose logging, using the app
 * token from string resources. It registers a lifecycle callback that forwards every activity
 * resume and pause to Adjust. It also starts the network-state receiver on create and unregisters
 * it on terminate. MultiDex is installed in attachBaseContext, before onCreate runs.
 */
package com.evveza.libadjust.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.evveza.libadjust.R;
import com.evveza.netstat.NetStateChangeReceiver;

public class AdjustApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化 adjust 配置
        String appToken = this.getString(R.string.app_token);
        AdjustConfig config = new AdjustConfig(this, appToken, "production", true);
        config.setLogLevel(LogLevel.VERBOSE);

        // Adjust is configured before the lifecycle callbacks are registered, so the first
        // forwarded resume reaches a set-up SDK.
        Adjust.onCreate(config);
        // 注册生命周期监听
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // 初始化网络状态监听
        NetStateChangeReceiver.registerReceiver(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load once
        // onCreate starts.
        MultiDex.install(this);
    }

    private String getChannel() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads the channel from application meta-data; a failed package lookup falls through
            // to an empty string.
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return "";
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetStateChangeReceiver.unregisterReceiver(this);
    }

    /**
     * Static nested class, so it holds no reference to the application; only resume and pause call
     * into Adjust, and the other callbacks only log the activity class name.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i("Adjust", activity.getClass().getName() + " created");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i("Adjust", activity.getClass().getName() + " started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i("Adjust", activity.getClass().getName() + " resumed");
            // Each resume is paired with the pause below so Adjust can track sessions across
            // activities.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("Adjust", activity.getClass().getName() + " paused");
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i("Adjust", activity.getClass().getName() + " stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.i("Adjust", activity.getClass().getName() + " saveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i("Adjust", activity.getClass().getName() + " destroyed");
        }
    }
}
