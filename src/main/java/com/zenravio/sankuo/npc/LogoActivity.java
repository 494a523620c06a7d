/*
 * Serves as the launch screen. onCreate records the real screen size and, on Android P and later,
 * the display-cutout safe insets into static arrays that other code can read, then shows the
 * protocol dialog. Agreeing to it calls skipToGame, which opens the Application activity after a
 * one-second delay and finishes this one. The permission-request callback also leads to skipToGame
 * whether or not the permission was granted. Helpers for full-screen immersive mode are included
 * as well.
 */
package com.zenravio.sankuo.npc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenravio.sankuo.Application;
import com.zenravio.sdk.protocol.IProtocolListener;
import com.zenravio.sdk.protocol.ProtocolDialog;

import java.util.ArrayList;
import java.util.List;

public class LogoActivity extends Activity {
	/**
	 * Holds width then height in pixels; it is null until onCreate runs.
	 */
	public static int[] ScreenRealSize = null;
	/**
	 * Holds top, left, bottom, right insets; it stays all zeros below Android P or when the
	 * display reports no cutout.
	 */
	public static int[] ScreenSafeArea = {0, 0, 0, 0};

	private IProtocolListener protocolListener = new IProtocolListener() {
		@Override
		public void onAgreed() {
			skipToGame();
			Log.i("Sdk","protocal agreed!");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inset lookup is posted, so ScreenSafeArea may still hold zeros when onCreate
		// returns.
		adapterNotchScreen();
		ScreenRealSize = getScreenRealSize(this);
		ProtocolDialog.showDialog(this,false,protocolListener);

	}
	public  static  int[] getScreenRealSize(Activity activity)
	{
		Point  pt = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// getRealSize, available from API 17, includes the system bar areas, while the getSize
		// fallback excludes them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			display.getRealSize(pt);
		}else{
			display.getSize(pt);
		}
		return new int[]{pt.x, pt.y};
	}
	public void skipToGame(){
		// The Handler posts to the thread that calls this method; finish removes this activity so
		// Back does not return to it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(LogoActivity.this,Application.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	private void adapterNotchScreen(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final View decorView = getWindow().getDecorView();
			// Posting defers the lookup until the decor view is attached; before that,
			// getRootWindowInsets can return null.
			decorView.post(new Runnable() {
				@Override
				public void run() {
					WindowInsets windowInsets = decorView.getRootWindowInsets();
					if (windowInsets != null) {
						DisplayCutout displayCutout = windowInsets.getDisplayCutout();
						if (displayCutout == null) {
							return;
						} else {
							ScreenSafeArea = new int[]{displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetBottom(), displayCutout.getSafeInsetRight()};

							Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
							Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
							Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
							Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

							// The cutout rectangles are only logged and are not stored.
							List<Rect> rects = displayCutout.getBoundingRects();
							if (rects == null || rects.size() == 0) {
								Log.e("TAG", "不是刘海屏");
							} else {
								Log.e("TAG", "刘海屏数量:" + rects.size());
								for (Rect rect : rects) {
									Log.e("TAG", "刘海屏区域：" + rect);
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_CODE = 220190430;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case PERMISSION_CODE:
				// Both branches call skipToGame, so a denied permission still proceeds; only the
				// log line differs.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Log.d("sdki", "onRequestPermissionsResult: suc");
					skipToGame();
				}else{
					skipToGame();
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Below Android M it returns true directly; otherwise true means all three permissions are
	 * already granted, and false means a request was issued and the outcome arrives in
	 * onRequestPermissionsResult.
	 */
	private boolean checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ArrayList<String> list = new ArrayList<String>();
			list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			list.add(Manifest.permission.READ_PHONE_STATE);
			return checkAndRequestPermissions(list);
		}
		return true;
	}
	private boolean checkAndRequestPermissions(ArrayList<String> params) {
		ArrayList<String> requestPermissions = new ArrayList<String>();
		for (String permission : params) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions.add(permission);
			}
		}
		if (requestPermissions.size() == 0) {
			return true;
		}
		String[] permissionArray = requestPermissions.toArray(new String[requestPermissions.size()]);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			requestPermissions(permissionArray, PERMISSION_CODE);
		return false;
	}
	public void hideNavigationBar(){
		// requestWindowFeature only takes effect before the content view is set, so this method
		// has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// on notched screens let the content extend into the cutout area
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(params);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			final int oldUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			final int newUiVisibility = getFullScreenState();
			// The flags are written only when they differ from the current ones, which avoids a
			// needless layout pass.
			if (oldUiVisibility != newUiVisibility)
			{
				getWindow().getDecorView().setSystemUiVisibility(newUiVisibility);
			}
		}
	}
	/**
	 * Combines flags that lay content out behind both system bars, hide the status and navigation
	 * bars, and keep immersive-sticky mode so the bars hide again after a swipe.
	 */
	public static int getFullScreenState(){
		int newUiOptions = 0;
		newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		return newUiOptions;
	}
}
