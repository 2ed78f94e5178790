/*
 * Runs one payment round. onCreate posts STAGE_PAY to its handler, which starts the imported pay
 * activity with the product id and order code from NetHander. onActivityResult records the outcome
 * in the static JSONObject jo and posts STAGE_RESULT, which sets isEnd and finishes the activity.
 * Because isEnd and jo are static, code outside the activity can wait on isEnd and read jo after
 * it closes; both are reset in onCreate.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tordedex.tv.sdk.utils.NetHander;

import org.json.JSONObject;

public class PayActivity extends Activity {

	Activity activity;
	MessageHandler messageHandler;
	public static final int STAGE_PAY = 0;
	public static final int STAGE_RESULT = 1;
	public boolean isDownLoad = false;
	/**
	 * volatile so that a thread polling it sees the write made on the main thread.
	 */
	public static volatile boolean isEnd = false;
	public static JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.out.println("Payact oncreate");
		this.activity = this;
		isEnd = false;
		isDownLoad = false;
		jo = new JSONObject();
		messageHandler = new MessageHandler();

		// Sending the start as a message lets onCreate return before the pay screen is launched.
		Message message = Message.obtain();
		message.what = STAGE_PAY;
		messageHandler.sendMessage(message);
	}

	/**
	 * Created in onCreate, so it handles messages on the main thread.
	 */
	class MessageHandler extends Handler {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case STAGE_PAY:
				Intent intent = new Intent();
				intent.setClass(activity, DangBeiPayActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("PID", NetHander.threeRdProductId);
				intent.putExtra("order", NetHander.threeRdOrderCode);
				// The order code is passed both as order and as extra.
				intent.putExtra("extra", NetHander.threeRdOrderCode);
				intent.putExtras(bundle); 
				startActivityForResult(intent, 0);
				break;
			case STAGE_RESULT:
				isEnd = true;
				activity.finish();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 0 matches startActivityForResult above. With RESULT_OK, back equal to 1
			// means success and the order is passed to TVSDKClient.delectedOrder; other values
			// mean failure. Any other result code counts as a cancel.
			if (requestCode == 0 && resultCode == RESULT_OK) {
				// If data or its extras are null, the exception is caught before STAGE_RESULT is
				// posted, so isEnd stays false and the activity stays open.
				int nback = data.getExtras().getInt("back");
				if (nback == 1) {
					// 支付成功
					jo.put("payResult", "true");
					jo.put("payResultInfo", "success");
					TVSDKClient.delectedOrder(NetHander.threeRdOrderCode);
				} else {
					// 其它失败状态
					jo.put("payResult", "false");
					jo.put("payResultInfo", "failed");
				}
				Message message = Message.obtain();
				message.what = STAGE_RESULT;
				messageHandler.sendMessage(message);
			} else {
				// 支付取消
				jo.put("payResult", "false");
				jo.put("payResultInfo", "pay cancel");
				Message message = Message.obtain();
				message.what = STAGE_RESULT;
				messageHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("data:" + jo.toString());
	}
}
