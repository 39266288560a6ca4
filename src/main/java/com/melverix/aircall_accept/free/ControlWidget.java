/*
 * Draws a home-screen widget with three buttons (on/off, drive mode, settings) whose images
 * reflect the "on", "answer" and "speaker" flags in the private "config" preferences. onUpdate
 * binds each button to a broadcast carrying one of three custom actions and draws the current
 * state. onReceive matches those actions, changes the flags and pushes new images to every
 * instance of this provider. Drive and settings clicks do nothing while the widget is off.
 */
package com.melverix.aircall_accept.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

public class ControlWidget extends AppWidgetProvider {
	
	private static final String ONOFF = "com.melverix.widget.onoff";
	private static final String DRIVEMODE = "com.melverix.widget.drive";
	
	private static final String CONFIG = "com.melverix.widget.config";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults are "on" true, "answer" true and "speaker" false, so before anything is stored
		// the widget counts as on with drive mode off.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean onoroff = sp.getBoolean("on", true);
		boolean isAnswer = sp.getBoolean("answer", true);
		boolean isSpeaker = sp.getBoolean("speaker", false);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.wlayout);	
		Log.i("**************", "onReceive"+intent.getAction());
		// ON/OFF flips "on": switching off shows stop, car and settings all unhighlighted, while
		// switching on highlights either the car or the settings button.
		if(intent.getAction().equals(ONOFF)){
			if(onoroff){
				remoteViews.setImageViewResource(R.id.bt_onoff, R.drawable.widget_stop);
				remoteViews.setImageViewResource(R.id.bt_config, R.drawable.widget_setting);
				remoteViews.setImageViewResource(R.id.bt_drive, R.drawable.widget_car);
				sp.edit().putBoolean("on", false).commit();
			}else{
				remoteViews.setImageViewResource(R.id.bt_onoff, R.drawable.widget_start);
				// Drive mode counts as active only when both flags are true; for example, answer
				// true with speaker false highlights settings instead of the car.
				if(isAnswer&&isSpeaker){
					remoteViews.setImageViewResource(R.id.bt_drive, R.drawable.widget_car_on);
					remoteViews.setImageViewResource(R.id.bt_config, R.drawable.widget_setting);
				}else{
					remoteViews.setImageViewResource(R.id.bt_drive, R.drawable.widget_car);
					remoteViews.setImageViewResource(R.id.bt_config, R.drawable.widget_setting_on);
				}
								
				sp.edit().putBoolean("on", true).commit();
			}
		}else if(intent.getAction().equals(DRIVEMODE)){
			// While off, this returns before any widget update, so the click leaves the images
			// unchanged.
			if(onoroff){
				remoteViews.setImageViewResource(R.id.bt_config, R.drawable.widget_setting);
				remoteViews.setImageViewResource(R.id.bt_drive, R.drawable.widget_car_on);
				// Writing both flags true makes a later ON/OFF or onUpdate redraw the car as
				// highlighted; each flag is committed separately.
				sp.edit().putBoolean("answer", true).commit();
				sp.edit().putBoolean("speaker", true).commit();

			}else
				return;

		}else if(intent.getAction().equals(CONFIG)){
			if(onoroff){
				remoteViews.setImageViewResource(R.id.bt_config, R.drawable.widget_setting_on);
				remoteViews.setImageViewResource(R.id.bt_drive, R.drawable.widget_car);
				// A receiver has no activity task of its own, so starting the settings screen from
				// here needs FLAG_ACTIVITY_NEW_TASK.
				Intent inte = new Intent(context, setting.class);
				inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(inte);
			}
			else
				return;
		}
		
		else {
		    // Any other action, including the system widget update broadcast, goes to the base
		    // class, which dispatches it to onUpdate.
		    super.onReceive(context, intent);
		    return;
		}
		// Only actions that changed images reach here; the views are pushed to every instance of
		// this provider.
		AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentname = new ComponentName(context, ControlWidget.class);
		appwidgetManager.updateAppWidget(componentname, remoteViews);
	}

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
    	Log.i("**************", "onUpdate ===========================");
    	
    	RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.wlayout);
    	
    	// The three intents share request code 0 but differ in action, so each gets its own
    	// PendingIntent, and onReceive tells them apart by that action.
    	Intent intentClickOn = new Intent();  
    	intentClickOn.setAction(ONOFF);
    	PendingIntent pendingIntentOn = PendingIntent.getBroadcast(context, 0, intentClickOn, 0);
    	rv.setOnClickPendingIntent(R.id.bt_onoff, pendingIntentOn);
    	
    	Intent intentClickDrive = new Intent();  
    	intentClickDrive.setAction(DRIVEMODE);
    	PendingIntent pendingIntentDrive = PendingIntent.getBroadcast(context, 0, intentClickDrive, 0);
    	rv.setOnClickPendingIntent(R.id.bt_drive, pendingIntentDrive);
    	
    	Intent intentClickConfig = new Intent();  
    	intentClickConfig.setAction(CONFIG);
    	PendingIntent pendingIntentConfig = PendingIntent.getBroadcast(context, 0, intentClickConfig, 0);
    	rv.setOnClickPendingIntent(R.id.bt_config, pendingIntentConfig);
    	
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	boolean onoroff = sp.getBoolean("on", true);
    	// Same image rules as onReceive, so a system-triggered redraw matches what the last click
    	// showed.
    	if(onoroff){
    		rv.setImageViewResource(R.id.bt_onoff, R.drawable.widget_start);
    		boolean isAnswer = sp.getBoolean("answer", true);
    		boolean isSpeaker = sp.getBoolean("speaker", false);
    		if(isAnswer&&isSpeaker){
				rv.setImageViewResource(R.id.bt_drive, R.drawable.widget_car_on);
				rv.setImageViewResource(R.id.bt_config, R.drawable.widget_setting);
			}else{
				rv.setImageViewResource(R.id.bt_drive, R.drawable.widget_car);
				rv.setImageViewResource(R.id.bt_config, R.drawable.widget_setting_on);
			}
    	}
    	else{
    		rv.setImageViewResource(R.id.bt_onoff, R.drawable.widget_stop);
    		rv.setImageViewResource(R.id.bt_config, R.drawable.widget_setting);
    		rv.setImageViewResource(R.id.bt_drive, R.drawable.widget_car);
    	}
    	
    	ComponentName componentname = new ComponentName(context, ControlWidget.class);
		// Updates the instances both by provider component and by the ids passed in.
		appWidgetManager.updateAppWidget(componentname, rv);
    	appWidgetManager.updateAppWidget(appWidgetIds, rv);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
