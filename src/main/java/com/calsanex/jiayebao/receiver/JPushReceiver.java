/*
 * Dispatches JPush broadcasts by intent action: registration id, custom message, notification
 * received and notification opened. Each is unpacked from the intent extras and passed to its own
 * method, and other actions are only logged. A custom message is posted on the default EventBus.
 * When both its title and message are present, it is also shown as a system notification that
 * opens MessageFragment inside OperationActivity, and it is stored in the local message database.
 * Opening a notification starts MainActivity with the push extras.
 */
package com.calsanex.jiayebao.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.common.base.Strings;
import com.calsanex.jiayebao.MainActivity;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.events.PushData;
import com.calsanex.jiayebaolibrary.db.MessageDataDao;
import com.calsanex.jiayebaolibrary.event.UnReadMessage;
import com.calsanex.jiayebaolibrary.fragment.MessageFragment;
import com.calsanex.jiayebaolibrary.model.MessageData;
import com.calsanex.jiayebaolibrary.utils.DbUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = JPushReceiver.class.getSimpleName();

	public static final int NOTIFY_CODE = 0x1234;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			onRegistration(context, regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String messageType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			onMessage(context, message, messageType, title, extras);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			onNotification(context, alert);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			System.out.println("用户点击打开了通知");
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			onNotificationOpen(context, alert, title, extras);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Empty hook for the registration id; override it to keep or upload the id.
	 */
	protected void onRegistration(Context context, String regId) {

	}

	protected void onMessage(Context mContext, String message, String messageType, String title, String extras) {

		Log.e("onMessage", String.format("msg:%s type:%s title:%s extras:%s", message, messageType, title, extras));
		// This post comes before the title and message check, so subscribers see every custom
		// message, including those that get no notification.
		EventBus.getDefault().post(new PushData(message, messageType, title, extras));

		if (Strings.isNullOrEmpty(title) || Strings.isNullOrEmpty(message)) {
			return;
		}
		Intent myIntent = new Intent(mContext, OperationActivity.class);
		// OperationActivity receives the fragment class name plus a bundle whose param1, param2
		// and param3 hold the type, the extras and the message text.
		myIntent.putExtra("operation_name", MessageFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("param1", messageType);
		bundle.putString("param2", extras);
		bundle.putString("param3", message);

		myIntent.putExtra("operation_params", bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer message
		// overwrites the extras of an earlier pending one.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		int smallIcon = mContext.getApplicationInfo().icon;

		// The ticker shows the push title, while the visible title is the app name and the body is
		// the message.
		Notification notification = new NotificationCompat.Builder(mContext).setTicker(title)
				.setContentTitle(mContext.getString(R.string.app_name)).setContentText(message).setSmallIcon(smallIcon)
				.setContentIntent(pendingIntent).build();

		// These fields are assigned rather than OR-ed, so they replace whatever the builder set:
		// the notification is dismissed on tap and uses the default sound, vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new message replace the previous notification instead of
		// stacking.
		notificationManager.notify(0, notification);
		Log.i("11111", "---------------收到了通知--------------" + extras);

		// Saving happens only for messages with both a title and a message, because the others
		// returned above.
		onSaveMessage(mContext, message, messageType, title, extras);// 保存消息
	}

	protected void onNotification(Context context, String alert) {

	}

	protected void onNotificationOpen(final Context mContext, String alert, String title, final String extras) {

		Intent i = new Intent(mContext, MainActivity.class);
		// NEW_TASK is required to start an activity from a receiver context. Adding MULTIPLE_TASK
		// lets each open start a separate task instead of reusing one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		i.putExtra("Extras", extras);
		mContext.startActivity(i);
	}

	/**
	 * 保存消息
	 * 
	 * @param context
	 * @param message_text
	 * @param messageType
	 * @param title
	 * @param extras
	 */
	private void onSaveMessage(Context context, String message_text, String messageType, String title, String extras) {

		// Each record gets a random id, the current user id from preferences and the receive time.
		// UnReadMessage is posted only when add reports success.
		MessageDataDao messageDataDao = new MessageDataDao(context);
		MessageData messageData = new MessageData();
		messageData.setId(DbUtils.getRandomId());
		messageData.setUserId(PreferenceUtil.getUserId(context));
		messageData.setMessage(message_text);
		messageData.setTitle(title);
		messageData.setExtras(extras);
		messageData.setMessageType(messageType);
		messageData.setCreateDate(new Date());
		if (messageDataDao.add(messageData)) {
			EventBus.getDefault().post(new UnReadMessage());
		}

	}

}
