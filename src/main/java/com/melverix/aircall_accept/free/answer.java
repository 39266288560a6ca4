/*
 * Auto-handles calls by proximity gesture. On its first broadcast the receiver registers a
 * call-state listener, and while a call rings that listener feeds proximity readings into a sensor
 * callback. A reading that drops to the lowest value seen answers or rejects the ringing call
 * according to the "config" preferences, optionally texting the caller. During a call, covering
 * and uncovering the sensor turns the speakerphone off and on. When the line goes idle the sensor
 * is released, the speaker is reset, and the tools screen opens with the number and missed flag.
 */
package com.melverix.aircall_accept.free;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.List;

public class answer extends BroadcastReceiver {

	private static String TAG = "answer-----------------";
	/**
	 * A lastvalue of -1 makes the next proximity reading the baseline; imin and imax hold the
	 * lower and higher of the last two differing readings, and currentValue holds the latest raw
	 * reading.
	 */
	private static int lastvalue = -1, imin = -1, imax = -1, ifirst = -1;
	/**
	 * ifirsttime is when the baseline reading arrived and drives the 130 ms guard; initialtime is
	 * the ring start and is only logged.
	 */
	private static long ifirsttime=0, initialtime = 0;
	/**
	 * banswered keeps one ringing call from being answered or rejected more than once; it is
	 * cleared whenever a new baseline is taken.
	 */
	private static boolean banswered = false;
	private static int currentValue = -1;
	/**
	 * isAirGesture is set only when answerCall runs on a ringing call and is cleared at each new
	 * ring, so the speaker can be turned on only for calls answered by gesture.
	 */
	private static boolean isAirGesture = false;
	/**
	 * isListener is static, so the call-state listener is registered once per process however many
	 * receiver instances are made.
	 */
	private static boolean isListener = false;
	private static boolean isWork = false;
	
	private Context mcontext = null;
	private SensorManager mSensorManager = null;
	private Sensor mproximity = null;

	
	private SensorEventListener proximitySensorEventListener = null;
	private String incomeNumber = null;
	
	/**用来显示Toast中的信息**/
	View view = null;
	LayoutInflater inflater;
	TextView tv_address;
	/**获取到窗口管理器*/
	WindowManager windowManager;
	/**
	 * isComing marks that the current call arrived by RINGING; isMissed stays true unless the line
	 * goes off hook, so an unanswered or rejected call reaches the tools screen as missed.
	 */
	boolean isComing=false;
	boolean isMissed=true;
	public int realcallstate=TelephonyManager.CALL_STATE_IDLE;
	
	private CustomPhoneStateListener cphonestate = null;

	/**
	 * The sensor listener is built here so it already exists when a RINGING state registers it.
	 */
	public answer() {
		super();
		setSensor();
	}

	/**
	 * Reaches the hidden getITelephony method of TelephonyManager by reflection to end the current
	 * call; any failure, including a missing method, is caught and logged and the call is left as
	 * it is.
	 */
	public static void disconnectPhoneItelephony(Context context) {
		Log.v(TAG, "Now disconnecting using ITelephony....");
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> c = Class.forName(telephony.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephony);
			Log.i(TAG, "Call disconnected...");
			telephonyService.endCall();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,
					"FATAL ERROR: could not connect to telephony subsystem");
		}
	}

	/**
	 * true turns the speakerphone on only when both the "speaker" preference and isAirGesture are
	 * set; false returns audio to normal mode with the speaker off in every case. Audio errors are
	 * logged, not thrown.
	 */
	private void process_speaker(boolean bs) {
		AudioManager aumanager = (AudioManager) mcontext
				.getSystemService(Context.AUDIO_SERVICE);
		if (bs) {
			boolean isSpeaker = mcontext
					.getSharedPreferences("config", Context.MODE_PRIVATE)
					.getBoolean("speaker", false);
			if (isSpeaker && isAirGesture) {// check whether has permission to
											// use speaker
				Log.i("*****************************", "set speaker on ");
				try {
					aumanager.setMode(AudioManager.MODE_IN_CALL);
					aumanager.setSpeakerphoneOn(true);
				} catch (Exception e) {
					e.printStackTrace();		
				}
			}
		} else {
			Log.i("*****************************", "set speaker off");
			try {
				aumanager.setMode(AudioManager.MODE_NORMAL);
				aumanager.setSpeakerphoneOn(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void process_call() {
		SharedPreferences sp = mcontext
				.getSharedPreferences("config", Context.MODE_PRIVATE);

		// Runs at most once per baseline; with "on" false nothing happens and banswered stays
		// false.
		if (banswered == false) {
			boolean onoroff = sp.getBoolean("on", true);
			if (onoroff) {						
				banswered = true;
				boolean isAnswer = sp.getBoolean("answer", true);	
				// "answer" defaults to true; when it is false the call is ended, and if "sms" is
				// set and the number is known, the saved message is sent back.
				if (isAnswer) {
					answerCall();
				} else {
					answer.disconnectPhoneItelephony(mcontext);
					boolean isSendMsg = sp.getBoolean("sms", false);
					if (isSendMsg && !TextUtils.isEmpty(incomeNumber)) {
						// send sms
						String s = sp.getString("message", "I am busy now.");
						// The empty-intent PendingIntent serves as the sent callback for every
						// part; divideMessage splits text longer than one SMS so each part goes
						// out as its own message.
						PendingIntent mPI = PendingIntent.getBroadcast(
								mcontext, 0, new Intent(), 0);
						SmsManager smsManager = SmsManager.getDefault();
						List<String> divideContents = smsManager
								.divideMessage(s);
						for (String text : divideContents) {
							Log.i("send sms to", "caller");
							smsManager.sendTextMessage(incomeNumber, null,text, mPI, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only while the line is still ringing. It first silences and answers through the
	 * telephony interface, and if that throws, it falls back to simulated headset-hook key
	 * broadcasts.
	 */
	private synchronized void answerCall(){
		TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm.getCallState() == TelephonyManager.CALL_STATE_RINGING){
			isAirGesture = true;
			try{
				PhoneUtils.getITelephony(tm).silenceRinger();
				PhoneUtils.getITelephony(tm).answerRingingCall();		        
			}catch(Exception e){
				e.printStackTrace();
				try{
					//模拟耳机按键接听电话（按下与抬起）
					Intent pressIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				    KeyEvent pressEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
				    pressIntent.putExtra(Intent.EXTRA_KEY_EVENT, pressEvent);
				    mcontext.sendOrderedBroadcast(pressIntent, "android.permission.CALL_PRIVILEGED");
				    Intent releaseIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				    KeyEvent releaseEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
				    releaseIntent.putExtra(Intent.EXTRA_KEY_EVENT, releaseEvent);
				    mcontext.sendOrderedBroadcast(releaseIntent, "android.permission.CALL_PRIVILEGED");
				}catch(Exception e2){	
					//不带权限再发送一次耳机按键抬起事件
					e2.printStackTrace();
				    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK); 
					mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
					mcontext.sendOrderedBroadcast(mediaButtonIntent, null);
				}
			}
		}
	}
	
	private void setSensor() {
		proximitySensorEventListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				// The reading is cast to int, so a fractional distance is truncated before any
				// comparison.
				Log.i("proximity sensor ", "data = " + event.values[0]);
				int curvalue = (int) (event.values[0]);
				answer.currentValue = curvalue;

				// The first reading after a reset only records the baseline and its time and
				// rearms banswered; no call action is taken.
				if (answer.lastvalue == -1) {
					answer.lastvalue = curvalue;
					answer.ifirst = curvalue;
					answer.ifirsttime = System.currentTimeMillis();
					Log.i("proximity sensor", "first time diff="
							+ answer.ifirsttime + "    " + answer.initialtime);
					answer.banswered = false;
				} else {
					// have been answered and current value change
					if (realcallstate == TelephonyManager.CALL_STATE_RINGING
							&& banswered == true) {
						// ignore further changes once the ringing call was handled
					} else {
						// current time diff
						if (curvalue != answer.lastvalue) {
							long curtime = System.currentTimeMillis();
							if (curvalue > answer.lastvalue) {

								answer.imax = curvalue;
								answer.imin = answer.lastvalue;
							} else if (curvalue < answer.lastvalue) {

								answer.imin = curvalue;
								answer.imax = answer.lastvalue;
								// A drop that comes within 130 ms of the baseline is treated as
								// noise. lastvalue moves down but no action fires, so the sensor
								// must then be uncovered and covered again to act.
								if (curtime - answer.ifirsttime < 130) {
									// very difficult here
									Log.i("************************",
											"vey difficult happen..........................");
									answer.lastvalue = curvalue;
									return;
								}
							}

							// Example with far 5 and near 0: a baseline of 5, then 0 after 130 ms,
							// gives imin 0, which answers or rejects while ringing or turns the
							// speaker off during a call. A later 5 gives imax 5, not imin, so the
							// speaker goes back on during a call.
							if (curvalue == answer.imin) {
								if (realcallstate == TelephonyManager.CALL_STATE_RINGING) {
									process_call();
								} else if (realcallstate == TelephonyManager.CALL_STATE_OFFHOOK) {
									process_speaker(false);
								}
							} else {
								if (realcallstate == TelephonyManager.CALL_STATE_RINGING) {

								} else if (realcallstate == TelephonyManager.CALL_STATE_OFFHOOK) {
									process_speaker(true);
								}
							}
							answer.lastvalue = curvalue;
						}
					}
				}
			}
		};
	}

	/**
	 * Only records the context and, on the first broadcast in the process, registers the
	 * call-state listener. The listener keeps using the fields of the instance that created it, so
	 * later instances only update their own context.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {				
		mcontext = context;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i("onReceive", "tm call state = " + tm.getCallState());

		if(isListener==false)
		{
			Log.i("onReceive", " cphonestate == null, create one!!");
			cphonestate=new CustomPhoneStateListener();
			tm.listen(cphonestate, PhoneStateListener.LISTEN_CALL_STATE);
			isListener=true;
		}
	}

	/**
	 * Drives the receiver's state from call-state changes, reading the "config" preferences each
	 * time; with "on" false every change is ignored.
	 */
	public class CustomPhoneStateListener extends PhoneStateListener {
		private static final String TAG = "CustomPhoneStateListener";
		private boolean iscoming = false;

		@SuppressWarnings("deprecation")
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			SharedPreferences sp = mcontext.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			boolean onoroff = sp.getBoolean("on", true);

			if (onoroff) {				
				switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:					
					realcallstate = TelephonyManager.CALL_STATE_OFFHOOK;
					// Resetting lastvalue makes the next proximity reading a fresh baseline for
					// the in-call speaker gesture.
					lastvalue = -1;
					isMissed=false;
					Log.i("call state offhook", "isMissed="+isMissed);
					// If the last reading equals the lowest recorded value, the phone is taken as
					// covered and the speaker stays off; otherwise it is turned on, subject to the
					// checks in process_speaker.
					if (answer.currentValue == answer.imin) {
						process_speaker(false);
					} else {
						process_speaker(true);					
					}
					//remove the address view when phone OFF HOOK
					if(view!=null)
					{	
						windowManager.removeView(view);
						view = null;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					
					Log.i("on call state changed", "idle........................"+isMissed);
					// Clearing isWork lets the next RINGING start a new session; the sensor
					// listener is unregistered and the manager dropped so that RINGING obtains it
					// again.
					isWork = false;
					realcallstate = TelephonyManager.CALL_STATE_IDLE;
					lastvalue = -1;
					if (mSensorManager != null) {
						mSensorManager
								.unregisterListener(proximitySensorEventListener);
						mSensorManager = null;
					} else {
						Log.i("on call state changed",
								"mSensorManager is null on IDLE");
					}
					process_speaker(false);
					// Opens the tools screen only for calls that rang. The number and missed flag
					// are passed through the Global singleton, and FLAG_ACTIVITY_NEW_TASK is
					// needed because the start comes from a non-activity context.
					if (incomeNumber != null && isComing) {
						Intent intent = new Intent(mcontext, usefultools.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Global.getInstance().setMissed(isMissed);
						Global.getInstance().setCallNumber(incomeNumber);
						mcontext.startActivity(intent);
					}
					//remove the address view when phone IDLE
					if(view!=null)
					{
						windowManager.removeView(view);
						view = null;
					}	
					isComing = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// isWork ignores repeated RINGING callbacks until IDLE, so the sensor is
					// registered and the overlay added once per call.
					if(isWork == false) {
						isWork = true;
						isComing = true;
						isMissed=true;
						Log.i("on call state changed", "ring ring lllll ........................");
						incomeNumber = incomingNumber;
						realcallstate = TelephonyManager.CALL_STATE_RINGING;
						initialtime = System.currentTimeMillis();
						answer.isAirGesture = false;
						
						Log.i("on call state changed", "ring time=" + initialtime);
						mSensorManager = (SensorManager) mcontext.getSystemService(Context.SENSOR_SERVICE);
						if (mSensorManager == null) {
							Log.i("on call state changed", "mSensorManager is null");
						}
						mproximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
						mSensorManager.registerListener(proximitySensorEventListener, mproximity, SensorManager.SENSOR_DELAY_UI);
						//for display address
						String scountry = sp.getString("country", "");
						if ((scountry.equals("US") || scountry.equals("CA"))
								&& incomeNumber != null && incomeNumber.length() >= 3) {
							Log.i("-------------------------",
									"start query " + incomeNumber.substring(0, 3));
							String spc = getProvinceCity();
							if(spc != null){
								inflater = LayoutInflater.from(mcontext.getApplicationContext());
								windowManager = (WindowManager) mcontext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
								view = inflater.inflate(R.layout.show_address, null);
								TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
								tv_address.setText(spc);
								WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					            params.width = WindowManager.LayoutParams.WRAP_CONTENT; 
					            // The overlay keeps the screen on and takes no touch or focus, so
					            // the call screen stays usable beneath it. It is placed 30 pixels
					            // down as a toast-type window and removed on OFFHOOK or IDLE.
					            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					            params.format = PixelFormat.TRANSLUCENT;

					            //设置窗体显示的位置
					            int dx=0;
					            int dy=30;
					            System.out.println("dx ="+dx);
				                System.out.println("dy ="+dy);
					            params.x += dx;
					            params.y += dy;
					            //设定显示的类型为TYPE_TOAST
					            params.type = WindowManager.LayoutParams.TYPE_TOAST;
					            windowManager.addView(view,params);
							}
						}
					}
				default:
					break;
				}
			}
		}
		/**
		 * Opens the usa database under Main's path and returns the city column of the first row
		 * whose number matches the first three characters of the caller's number, or null when
		 * none match; the cursor and database are closed in both cases.
		 */
		private String getProvinceCity(){
			String sCity = null;
			SharedPreferences sp = mcontext.getSharedPreferences("config",	Context.MODE_PRIVATE);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String countrySet = sp.getString("country", "");
			if (countrySet.equals("US")||countrySet.equals("CA")) {			
				String databaseFilename = Main.DATABASE_PATH + "/" + Main.DATABASE_FILENAME_USA;
				Log.i("databaseFilename",databaseFilename);				
				db = mcontext.openOrCreateDatabase(databaseFilename, 0, null);		
				cursor = db.rawQuery("select * from usa where number=?", new String[] { incomeNumber.substring(0, 3) });
			}
			if (cursor.moveToFirst()) {
				sCity = cursor.getString(cursor.getColumnIndex("city"));
				cursor.close();
				db.close();
					
			} else {
				cursor.close();
				db.close();
			}
			return sCity;	
		}

	}

}
