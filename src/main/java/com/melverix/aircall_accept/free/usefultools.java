/*
 * Shows a short-lived screen after a call that offers actions on the caller's number: call back,
 * text, add as a contact, send a contact, share by SMS, and open a recommendations screen.
 * onCreate wires the clicks and builds the Handler, and onStart then reads the number and missed
 * flag from Global, labels the views from a contacts lookup and starts a countdown. When the
 * countdown runs out, the activity posts a notification for a missed call and finishes; any click
 * stops it. The "config" preferences hold the minute of the last "more" visit and the badge number
 * shown on that button.
 */
package com.melverix.aircall_accept.free;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class usefultools extends Activity implements View.OnClickListener {

	/**
	 * Countdown ticks left before the screen closes; callNumberComes resets it to 8 before each
	 * run, so this starting value is always overwritten.
	 */
	private int count = 6;

	private Handler handler;

	private View ll_addcontact;
	private View ll_callback;
	private View ll_sendsms;
	private View ll_sendothers;

	private View ll_more;
	private View ll_share;

	private TextView tv_callback;
	private TextView tv_addcontact;
	private TextView tv_sendothers;
	private TextView tv_share;

	private View iv_divide;

	private String callNumber;
	private Context mContext;

	private String sContactName = null;
	private boolean isMissed = false;
	private TextView tv_morenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usefultools);
		mContext = this;

		ll_share = findViewById(R.id.ll_share);
		ll_addcontact = findViewById(R.id.ll_addcontact);
		ll_callback = findViewById(R.id.ll_callback);
		ll_sendsms = findViewById(R.id.ll_sendsms);
		ll_sendothers = findViewById(R.id.ll_sendothers);
		ll_more = findViewById(R.id.ll_more);

		ll_share.setOnClickListener(this);
		ll_addcontact.setOnClickListener(this);
		ll_callback.setOnClickListener(this);
		ll_sendsms.setOnClickListener(this);
		ll_sendothers.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		tv_callback = (TextView) findViewById(R.id.tv_callback);
		tv_addcontact = (TextView) findViewById(R.id.tv_addcontact);
		tv_sendothers = (TextView) findViewById(R.id.tv_sendothers);
		tv_morenumber = (TextView) findViewById(R.id.tv_morenumber);
		tv_share = (TextView) findViewById(R.id.tv_share);

		SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		long ilasttime = sp.getLong("lastchecktime", 0);
		// lastchecktime is stored in minutes since the epoch (see onClick), so the badge shows if
		// it was never stored or more than 120 minutes, two hours, have passed.
		if (ilasttime == 0 || (System.currentTimeMillis() / 1000 / 60 - ilasttime) > 120) {
			tv_morenumber.setVisibility(View.VISIBLE);
			// A stored 0 means no number has been picked yet; Math.random()*4 lies in [0,4), so
			// the cast plus one gives 1 to 4.
			int in = sp.getInt("morenumber", 0);
			if (in == 0){
				in = (int)(Math.random()*4)+1;
				sp.edit().putInt("morenumber", in).commit();
			}
			tv_morenumber.setText(String.valueOf(in));
		}

		iv_divide = findViewById(R.id.iv_divide);

		// Must run before onStart, because callNumberComes sends to the handler created here.
		handle_message();

	}

	@Override
	public void onStart() {
		super.onStart();

		NotificationManager nn = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		// Uses the same id that showNotification posts under, so coming back to this screen clears
		// that notification.
		nn.cancel(R.drawable.notification);
		callNumberComes();
	}

	private void callNumberComes() {
		isMissed = Global.getInstance().getMissed();
		callNumber = Global.getInstance().getCallNumber();
		Log.i("usefultools", "callNumberComes :isMissed = "+isMissed+" callnumber="+callNumber);

		Message msg = new Message();
		// With 8, the first tick runs at once and each later one a second apart: counts 8 to 0
		// take eight ticks, and the ninth, about eight seconds in, finishes the activity.
		count = 8;
		// Dropping queued ticks first keeps a repeated onStart from running two countdowns at
		// once.
		handler.removeMessages(1);
		msg.what = 1;
		handler.sendMessage(msg);

		sContactName = getExistContacts(callNumber);
		// A known contact hides the add-contact row and its divider and labels the actions with
		// the name instead of the number.
		if(sContactName != null){
			tv_callback.setText("Call "+sContactName);
			tv_sendothers.setText("Send contact");
			ll_addcontact.setVisibility(View.GONE);
			iv_divide.setVisibility(View.GONE);
			tv_share.setText("Share to "+sContactName);
		}else {
			tv_callback.setText("Call "+callNumber);
			tv_addcontact.setText("Add to contacts");
			tv_sendothers.setText("Send contact");
			ll_addcontact.setVisibility(View.VISIBLE);
			iv_divide.setVisibility(View.VISIBLE);
			tv_share.setText("Share to "+callNumber);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the one that reopened this single-top
		// instance.
		setIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending ticks would otherwise post a notification and call finish after the activity is
		// gone.
		handler.removeMessages(1);
	}

	public void showNotification() {
		String calltime = "";


		Log.i("usefulltools", "showNotification");

		String tickerText = "Missed call " + callNumber;
		
		int icon = R.drawable.notification;
		Intent notificationIntent = new Intent(this, getClass());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		
		// This legacy object is kept mainly for its defaults bits, sound and vibrate, which the
		// builder below copies.
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		

		RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.endcall_notification);

		Intent itadd = new Intent(Intent.ACTION_INSERT);
		itadd.setType("vnd.android.cursor.dir/person");
		itadd.putExtra("phone", callNumber);
		itadd.putExtra("email", "");

		if(sContactName != null){
			contentView.setTextViewText(R.id.tv_call_number, sContactName);
			contentView.setViewVisibility(R.id.ll_noti_add_contact, View.GONE);
			// Changed before the builder reads it, so the ticker shows the contact name for a
			// known caller.
			tickerText = "Missed call "+sContactName;
		}else{
			contentView.setTextViewText(R.id.tv_call_number, callNumber);
		}

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		ContentResolver cv = getContentResolver();
		String strTimeFormat = android.provider.Settings.System.getString(cv, android.provider.Settings.System.TIME_12_24);
		// An unset setting (null) falls into the 12-hour branch.
		if("24".equals(strTimeFormat)){
			calltime = "";
		}else{
			// Example: 13:05 gives hour 1 and "PM", shown as "PM1:05"; 00:07 gives hour 0, turned
			// into 12, shown as "AM12:07"; the suffix comes before the hour.
			if(hour >= 12){
				hour = hour -12;
				calltime = "PM";
			}else{
				calltime = "AM";
			}
			if(hour == 0){
				hour = 12;
			}
		}
		String sm = String.valueOf(minute);
		// Pads single-digit minutes, so 5 becomes "05".
		if(minute < 10){
			sm = "0"+sm;
		}

		contentView.setTextViewText(R.id.tv_call_time, calltime+hour+":"+sm);
		// FLAG_UPDATE_CURRENT gives a newer missed call's notification its own caller's number.
		contentView.setOnClickPendingIntent(R.id.ll_noti_add_contact, PendingIntent.getActivity(mContext, 0, itadd, PendingIntent.FLAG_UPDATE_CURRENT));
		contentView.setOnClickPendingIntent(R.id.bt_noti_add_contact, PendingIntent.getActivity(mContext, 0, itadd, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent itcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
		// Each action gets the same PendingIntent on its row and on its inner button, so tapping
		// either one works.
		contentView.setOnClickPendingIntent(R.id.ll_noti_call_back, PendingIntent.getActivity(mContext, 0, itcall, 0));
		contentView.setOnClickPendingIntent(R.id.bt_noti_call_back, PendingIntent.getActivity(mContext, 0, itcall, 0));

		Uri uri = Uri.parse("smsto:"+callNumber);
		Intent itsms = new Intent(Intent.ACTION_SENDTO, uri);
		itsms.putExtra("sms_body", "");
		contentView.setOnClickPendingIntent(R.id.ll_noti_send_sms, PendingIntent.getActivity(mContext, 0, itsms, 0));
		contentView.setOnClickPendingIntent(R.id.bt_noti_send_sms, PendingIntent.getActivity(mContext, 0, itsms, 0));

		// Unlike the click path in onClick, this intent carries no caller extra.
		Intent itanother = new Intent(mContext, selectContact.class);
		Log.i("usefultools", "notification send another caller="+callNumber);
		contentView.setOnClickPendingIntent(R.id.ll_noti_send_another, PendingIntent.getActivity(mContext, 0, itanother, 0));
		contentView.setOnClickPendingIntent(R.id.bt_noti_send_another, PendingIntent.getActivity(mContext, 0, itanother, 0));

		//More Apps
		Intent intentAd = new Intent(mContext, Main.class);
		intentAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		// Main gets the showAd flag through the extras bundle.
		bundle.putBoolean("showAd", true);
		intentAd.putExtras(bundle);
		contentView.setOnClickPendingIntent(R.id.ll_notification_moreapps, PendingIntent.getActivity(mContext, 0, intentAd, 0));
		contentView.setOnClickPendingIntent(R.id.bt_noti_apps, PendingIntent.getActivity(mContext, 0, intentAd, 0));

		notification.contentView = contentView;
		notification.contentIntent = contentIntent;

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setContent(contentView)
				.setSmallIcon(R.drawable.notification)
				.setOngoing(false)
				.setTicker(tickerText)
				.setDefaults(notification.defaults)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		// Cancelling and then notifying under one fixed id leaves at most one such notification
		// from this screen.
		mNotificationManager.cancel(R.drawable.notification);
		mNotificationManager.notify(R.drawable.notification, builder.build());

	}

	/**
	 * Message 1 is the only one handled; each tick either re-posts itself a second later with one
	 * fewer count, or ends the screen.
	 */
	public void handle_message() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				int what = msg.what;

				switch (what) {
				case 1:
					if (count == 0) {
						handler.removeMessages(1);
						// Only a missed call leaves a notification behind; otherwise the screen
						// just closes.
						if(isMissed)
							showNotification();
						usefultools.this.finish();
					} else {
						count--;
						Message mm = handler.obtainMessage(1);
						handler.sendMessageDelayed(mm, 1000);
					}
					break;
				default:
					break;
				}

			};
		};
	}

	@Override
	public void onClick(View v) {
		// Any tap stops the countdown, so the screen then stays open and posts no notification.
		handler.removeMessages(1);
		if(v == ll_addcontact){
			addContact();
		}else if(v == ll_callback){
			// The call is placed only when a number is known.
			if(callNumber != null){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
				startActivity(intent);
			}
		}else if(v == ll_sendsms){
			Uri uri = Uri.parse("smsto:"+callNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "");
			startActivity(it);
		}else if(v == ll_sendothers){
			Intent intent = new Intent(this, selectContact.class);
			intent.putExtra("caller", callNumber);
			startActivity(intent);
		}else if(v == ll_share){
			shareApplication();
		}else if(v == ll_more){
			SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
			// Records the visit minute and picks a new badge number for next time, so with the
			// check in onCreate the badge comes back two hours later.
			sp.edit().putLong("lastchecktime", System.currentTimeMillis()/1000/60).commit();
			int in = (int)(Math.random()*4)+1;
			sp.edit().putInt("morenumber", in).commit();
			tv_morenumber.setVisibility(View.GONE);

			Intent intent = new Intent(this, recommendapps.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Sends a fixed text straight to the caller by SMS, without opening a messaging app.
	 */
	private void shareApplication()
	{
		String stext = "Wave hands to anwer call or reject it,http://link.example/app";
		// A broadcast PendingIntent around an empty Intent is passed as the sent callback for
		// every part.
		PendingIntent mPI = PendingIntent.getBroadcast(mContext, 0, new Intent(), 0);
		SmsManager smsManager = SmsManager.getDefault();
		// Splits the text into SMS-sized parts; each part is sent as its own message to
		// callNumber.
		List<String> divideContents = smsManager.divideMessage(stext);
		for (String text : divideContents) {
			Log.i("send sms to", "caller");
			smsManager.sendTextMessage(callNumber, null, text, mPI, null);
		}
	}

	/**
	 * Opens the system insert screen with the caller's number prefilled; the user saves or cancels
	 * there.
	 */
	private void addContact(){
		Intent it = new Intent(Intent.ACTION_INSERT);
		it.setType("vnd.android.cursor.dir/person");
		it.putExtra("phone", callNumber);
		it.putExtra("email", "");
		startActivity(it);
	}

	/**
	 * Returns the display name of the first phone row whose number, with spaces removed, exactly
	 * matches sPhoneNumber, or null if none match. A number stored in a different format is not
	 * treated as a match. A null sPhoneNumber matches no row.
	 */
	private String getExistContacts(String sPhoneNumber) {
		// 获取手机联系人
		String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
		ContentResolver resolver = mContext.getContentResolver();
		// No selection is passed, so every phone row is read and matched one by one in the loop
		// below.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				// 当手机号码为空的或者为空字段 跳过当前循环
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);
				String phoneNumber = phoneCursor.getString(1).replace(" ", "");
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				if(phoneNumber == null){
					continue;
				}
				if(!phoneNumber.equals(sPhoneNumber)){
					continue;
				}

				// Closed before the early return so a match does not leave the cursor open; the
				// line after the loop closes it when nothing matched.
				phoneCursor.close();
				return contactName;
			}
			phoneCursor.close();
		}
		return null;
	}
}
