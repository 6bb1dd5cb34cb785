/*
 * Sets up a Cocos2d-x activity base that keeps the screen on, holds the window in immersive full
 * screen, and passes itself to JNIHelper.init once the window is set up. Other threads post to the
 * public handler: SHOW_MESSAGE shows a toast, and JNI_CALL_BACK forwards a command to
 * JNIHelper.callLuaCommand on the GL thread. Subclasses must supply jniCall.
 */
package com.evveza.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evveza.constant.IHandlerConst;
import com.evveza.constant.IJNIConst;
import com.evveza.util.JNIHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseActivity extends Cocos2dxActivity implements IJNIConst {

	/**
	 * Built with the instance, so it binds to the looper of the thread that creates the activity,
	 * the main thread; messages posted from any thread are handled there.
	 */
	public Handler handler = new UIHandler();
	
	class UIHandler extends Handler {

		public void handleMessage(Message msg) {
			switch(msg.what) {
				case IHandlerConst.SHOW_MESSAGE:
					String mess = (String)msg.obj;
					Toast.makeText(Cocos2dxActivity.getContext(), mess, Toast.LENGTH_SHORT).show();
					break;
				case IHandlerConst.JNI_CALL_BACK:
					// The sender must pass exactly Integer, Integer, String; the int casts unbox,
					// so any other element type throws ClassCastException.
					final Object[] param = (Object[])msg.obj;
					// The call is moved from the UI thread onto the Cocos2d-x GL thread; unknown
					// what codes fall through and are ignored.
					BaseActivity.this.runOnGLThread(new Runnable() {
						public void run() {
							JNIHelper.callLuaCommand((int)param[0], (int)param[1], (String)param[2]);
						}
					});
					break;
			}
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		setHideVirtualKey(getWindow());
		// Reapplies the flags whenever the bar visibility changes, such as after a swipe brings
		// the bars back.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setHideVirtualKey(getWindow());
			}
		});

		JNIHelper.init(this);
	}

	private void setHideVirtualKey(Window window){
		//布局全屏后, 将原来底部导航栏位置空出来,防止被导航栏遮挡, 同时布局向上扩展
		//SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN是告诉系统在状态栏显示的状态下, 将app的主界面向上扩展到接近全屏的状态显示,
		//SYSTEM_UI_FLAG_HIDE_NAVIGATION是隐藏虚拟导航栏后的纯全屏显示.
		//SYSTEM_UI_FLAG_FULLSCREEN是隐藏状态栏.
		final int layoutOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		//隐藏虚拟导航栏（虚拟按键）,SYSTEM_UI_FLAG_HIDE_NAVIGATION，它能隐藏掉虚拟导航
		final int navigationOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		//隐藏状态栏(沉浸式状态栏)
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | layoutOptions | navigationOptions;
		// IMMERSIVE_STICKY with both HIDE flags lets a swipe show the bars only briefly instead of
		// dropping full screen.
		window.getDecorView().setSystemUiVisibility(uiOptions);
	}

	public abstract String jniCall(int cmd, int param, String msg);

	
}
