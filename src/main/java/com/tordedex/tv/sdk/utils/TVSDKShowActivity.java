package com.tordedex.tv.sdk.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class TVSDKShowActivity extends Activity {
	/**
	 * The surface that the SDK view is rendered on
	 */
	public TVSDKView hbv;

	
	/**
	 * Called when the activity first starts. This sets up the window and
	 * the surface view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("sys","start TVSDKShowActivity onCreate");

		super.onCreate(savedInstanceState);
		
	        //设置手机为全屏
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        // The real display size is stored on TVSDKView for scaling against the fixed 1280x720
	        // canvas.
	        TVSDKView.factSW = dm.widthPixels;    //获取手机屏幕宽度
	        TVSDKView.factSH = dm.heightPixels;   //获取手机屏幕高度
	        setShow();
	}

	public void setShow(){
		// Create the view and show it as a translucent surface on top
		hbv = new TVSDKView(this);
		
		if(hbv==null){
			Log.d("sys", "hbv is null");
		}
		
		// Drawing on top with a translucent format lets the SDK view overlay whatever lies beneath
		// it.
		hbv.setZOrderOnTop(true);
		hbv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		hbv.requestFocus();
		setContentView(hbv);
	}
	
	public void init(){
	}

	public void close(){
		Log.d("sys", "TVSDKShowActivity colse");
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false on BACK lets the key go unhandled here, so the default finish on back is
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
