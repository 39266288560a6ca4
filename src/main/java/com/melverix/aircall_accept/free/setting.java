/*
 * Settings screen that chooses whether calls are answered or rejected. A toggle icon means speaker
 * on in answer mode and send SMS in reject mode, and an edit field holds the SMS text. onCreate
 * places every view by absolute coordinates scaled from a 1080x1920 design, opens the "config"
 * preferences, and calls setElements to load stored values into the fields and views. Clicks on
 * the icons change only in-memory flags and visuals; bt_ok calls save to write them back and then
 * finishes. The back key is consumed, so pressing it does not close the screen.
 */
package com.melverix.aircall_accept.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * setting activity, set the accept or reject and save the setting into the 
 * shared preference file
 */
public class setting extends Activity implements OnClickListener{
	/**
	 * True for answer mode; loaded from the "answer" preference, and it decides which flag the
	 * toggle and save act on.
	 */
	private boolean cur_answercall=true;	//answer or reject
	private boolean isSpeaker = false;		// is auto speaker on when answer call
	private boolean isSMS = false;			// send sms when rejecting call
	private ImageView iv_globalbg,iv_answercall,iv_rejectcall,iv_whenanswerbg,iv_multi;
	private TextView tv_global,tv_answercall,tv_rejectcall,tv_whenanswercall,tv_speaker,tv_copyright;
	private EditText et_sms;
	private Button bt_ok,bt_remove;
	private SharedPreferences g_sp;
	/**
	 * Screen size in pixels; x positions and sizes scale by width/1080, and most y positions by
	 * height/1920.
	 */
	private int width,height;
	/**
	 * Key of a boolean in "config" that onCreate checks to decide bt_remove's visibility.
	 */
	private String  sKey = "starttime";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_setting);
		
		// Read before any layout params are built, since every coordinate below divides by these.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		tv_global = (TextView)findViewById(R.id.tv_global);
		tv_answercall = (TextView)findViewById(R.id.tv_answercall);
		tv_rejectcall = (TextView)findViewById(R.id.tv_rejectcall);
		tv_whenanswercall = (TextView)findViewById(R.id.tv_whenanswercall);
		tv_speaker = (TextView)findViewById(R.id.tv_speaker);
		tv_copyright = (TextView)findViewById(R.id.tv_copyright);
		
		iv_globalbg = (ImageView)findViewById(R.id.iv_globalbg);
		iv_answercall = (ImageView)findViewById(R.id.iv_answercall);
		iv_rejectcall = (ImageView)findViewById(R.id.iv_rejectcall);
		iv_whenanswerbg = (ImageView)findViewById(R.id.iv_whenanswerbg);
		iv_multi = (ImageView)findViewById(R.id.iv_multi);
		
		et_sms = (EditText)findViewById(R.id.et_sms);
		bt_ok = (Button)findViewById(R.id.bt_ok);
		bt_remove = (Button)findViewById(R.id.bt_remove);
		
		iv_answercall.setOnClickListener(this);
		iv_rejectcall.setOnClickListener(this);
		iv_multi.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_remove.setOnClickListener(this);
		bt_remove.setVisibility(View.INVISIBLE);
		
		// getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX; the title grows
		// by 7 px.
		tv_global.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_global.getTextSize()+7);
		// Multiplying before dividing keeps integer precision: on a 720x1280 screen this gives
		// width 800*720/1080=533, x 400*720/1080=266 and y 100*1280/1920=66.
		tv_global.setLayoutParams(new AbsoluteLayout.LayoutParams(
				800*width/1080, LayoutParams.WRAP_CONTENT, 400*width/1080, 100*height/1920));
		// Its height scales with width, not height, so the panel keeps its design aspect ratio;
		// the y offset still follows screen height.
		iv_globalbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
				947*width/1080, 386*width/1080, 65*width/1080, 232*height/1920));
		
		
		iv_answercall.setLayoutParams(new AbsoluteLayout.LayoutParams(
				86*width/1080, 86*width/1080, 235*width/1080, 294*height/1920));
		iv_rejectcall.setLayoutParams(new AbsoluteLayout.LayoutParams(
				86*width/1080, 86*width/1080, 235*width/1080, 504*height/1920));
		
		tv_answercall.setLayoutParams(new AbsoluteLayout.LayoutParams(
				700*width/1080, LayoutParams.WRAP_CONTENT, 361*width/1080, 304*height/1920));
		tv_rejectcall.setLayoutParams(new AbsoluteLayout.LayoutParams(
				700*width/1080, LayoutParams.WRAP_CONTENT, 361*width/1080, 514*height/1920));
		
		// Bottom edge of the global panel, its top plus its width-scaled height; on 1080x1920 it
		// is 322+386=708, and the blocks below are placed from it so they follow the panel.
		int newy = 322*height/1920+ 386*width/1080;
		// Initial size only, with y = 708-48-90 = 570 on 1080x1920; setElements immediately
		// replaces these params with the mode's own height.
		iv_whenanswerbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
				947*width/1080, 567*width/1080, 65*width/1080, newy-48*width/1080-90*width/1080));
		tv_whenanswercall.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_whenanswercall.getTextSize()+3);
		tv_whenanswercall.setLayoutParams(new AbsoluteLayout.LayoutParams(
				700*width/1080, LayoutParams.WRAP_CONTENT, 285*width/1080, newy-16*width/1080));
		
		// The toggle row sits 150 design px below newy, y=858 on 1080x1920; the SMS field sits 130
		// below that.
		iv_multi.setLayoutParams(new AbsoluteLayout.LayoutParams(
				83*width/1080, 83*width/1080, 235*width/1080, 150*width/1080+newy));
		tv_speaker.setLayoutParams(new AbsoluteLayout.LayoutParams(
				600*width/1080, LayoutParams.WRAP_CONTENT, 361*width/1080, 160*width/1080+newy));
		et_sms.setLayoutParams(new AbsoluteLayout.LayoutParams(
				650*width/1080, 103*width/1080, 235*width/1080, 280*width/1080+newy));
		et_sms.setTextSize(TypedValue.COMPLEX_UNIT_PX, et_sms.getTextSize()-4);
		
		
		bt_remove.setLayoutParams(new AbsoluteLayout.LayoutParams(
				657*width/1080, 132*width/1080, 200*width/1080, 1320*height/1920));
		bt_ok.setLayoutParams(new AbsoluteLayout.LayoutParams(
				657*width/1080, 132*width/1080, 200*width/1080, 1520*height/1920));
		
		tv_copyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_copyright.getTextSize()-4);
		tv_copyright.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,180*width/1080, 1727*height/1920));
		

		
		// Must be opened before setElements, which reads every stored value from g_sp.
		g_sp = getSharedPreferences("config", MODE_PRIVATE);
		setElements();
		boolean bpro = g_sp.getBoolean(sKey, false);
		if(bpro){
			 bt_remove.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes back, so it does not finish the activity; other keys return
        // false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    
        	return true;
        } else
        return false;
    }

	@SuppressLint("CommitPrefEdits")
	private void save(){
		// Each put is committed at once. Only the flag for the current mode is written, and the
		// message only when SMS is on, so the other mode's stored values stay as they were.
		SharedPreferences.Editor et = g_sp.edit();
		
		et.putBoolean("answer", cur_answercall).commit();
		
		if (cur_answercall) {
			et.putBoolean("speaker",isSpeaker).commit();
		}
		else{
			et.putBoolean("sms",isSMS).commit();
			
			if(isSMS){	
				et.putString("message",et_sms.getText().toString()).commit();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The only path to save; switching modes or toggling without pressing OK changes nothing
		// stored.
		if (v==bt_ok) {
			save();
			finish();
		}else if (v==iv_answercall) {
			cur_answercall=true;
			iv_answercall.setBackgroundResource(R.drawable.singleselected);
			iv_rejectcall.setBackgroundResource(R.drawable.single);
			tv_whenanswercall.setText(getResources().getString(R.string.whenanswercall));
			iv_whenanswerbg.setBackgroundResource(R.drawable.whenanswer);
			int newy = 322*height/1920+ 386*width/1080;
			// Answer mode uses a 437-tall background because et_sms is hidden; reject mode uses
			// 567 to make room for the field.
			iv_whenanswerbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					947*width/1080, 437*width/1080, 65*width/1080, newy-138*width/1080));
			if (isSpeaker) {
				iv_multi.setBackgroundResource(R.drawable.multidown);
				tv_speaker.setText(getResources().getString(R.string.speakeron));
			}
			else{
				iv_multi.setBackgroundResource(R.drawable.multi);
				tv_speaker.setText(getResources().getString(R.string.speakeroff));
			}
			et_sms.setVisibility(View.GONE);
		}else if (v==iv_rejectcall) {
			cur_answercall=false;
			iv_answercall.setBackgroundResource(R.drawable.single);
			iv_rejectcall.setBackgroundResource(R.drawable.singleselected);
			tv_whenanswercall.setText(getResources().getString(R.string.whenrejectcall));
			iv_whenanswerbg.setBackgroundResource(R.drawable.whenreject);
			int newy = 322*height/1920+ 386*width/1080;
			iv_whenanswerbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					947*width/1080, 567*width/1080, 65*width/1080, newy-138*width/1080));
			tv_speaker.setText(getResources().getString(R.string.sendsms));
			// Reloaded from the preferences each time reject is chosen, so unsaved edits are
			// replaced; R.string.busy is used when no message is stored.
			et_sms.setText(g_sp.getString("message",getResources().getString(R.string.busy)));
			
			if (isSMS) {
				iv_multi.setBackgroundResource(R.drawable.multidown);
			}
			else{
				iv_multi.setBackgroundResource(R.drawable.multi);
			}
			et_sms.setVisibility(View.VISIBLE);
		}else if (v==iv_multi) {
			
			// Flips only the flag that belongs to the current mode; the other mode's flag keeps
			// its value.
			if (cur_answercall) {
				
				if (isSpeaker) {
					isSpeaker=false;
					tv_speaker.setText(getResources().getString(R.string.speakeroff));
					iv_multi.setBackgroundResource(R.drawable.multi);
				}
				else{
					isSpeaker=true;
					tv_speaker.setText(getResources().getString(R.string.speakeron));
					iv_multi.setBackgroundResource(R.drawable.multidown);
				}
			} else {
				
				if (isSMS) {
					isSMS=false;
					iv_multi.setBackgroundResource(R.drawable.multi);
				}
				else{
					isSMS=true;
					iv_multi.setBackgroundResource(R.drawable.multidown);
				}
			}
		}
	}
	private void setElements(){
		// Defaults to true, so with empty preferences the screen opens in answer mode with the
		// speaker off.
		boolean isAnswer = g_sp.getBoolean("answer", true);
		if (isAnswer) {
			cur_answercall=true;
			iv_answercall.setBackgroundResource(R.drawable.singleselected);
			iv_rejectcall.setBackgroundResource(R.drawable.single);
			tv_whenanswercall.setText(getResources().getString(R.string.whenanswercall));
			iv_whenanswerbg.setBackgroundResource(R.drawable.whenanswer);
			int newy = 322*height/1920+ 386*width/1080;
			iv_whenanswerbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					947*width/1080, 437*width/1080, 65*width/1080, newy-138*width/1080));
			boolean bSpeaker = g_sp.getBoolean("speaker", false);
			if (bSpeaker) {
				isSpeaker=true;
				iv_multi.setBackgroundResource(R.drawable.multidown);
				tv_speaker.setText(getResources().getString(R.string.speakeron));
			}
			else{
				isSpeaker=false;
				iv_multi.setBackgroundResource(R.drawable.multi);
				tv_speaker.setText(getResources().getString(R.string.speakeroff));
			}
			et_sms.setVisibility(View.GONE);
		}else{
			cur_answercall=false;
			iv_answercall.setBackgroundResource(R.drawable.single);
			iv_rejectcall.setBackgroundResource(R.drawable.singleselected);
			tv_whenanswercall.setText(getResources().getString(R.string.whenrejectcall));
			iv_whenanswerbg.setBackgroundResource(R.drawable.whenreject);
			int newy = 322*height/1920+ 386*width/1080;
			iv_whenanswerbg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					947*width/1080, 567*width/1080, 65*width/1080, newy-138*width/1080));
			tv_speaker.setText(getResources().getString(R.string.sendsms));
			et_sms.setText(g_sp.getString("message",getResources().getString(R.string.busy)));
			boolean isSendMsg = g_sp.getBoolean("sms",false);
			if (isSendMsg) {
				isSMS=true;
				iv_multi.setBackgroundResource(R.drawable.multidown);
			}
			else{
				isSMS=false;
				iv_multi.setBackgroundResource(R.drawable.multi);
			}
			et_sms.setVisibility(View.VISIBLE);
			iv_multi.requestFocus();
			iv_multi.setFocusableInTouchMode(true);
		}
		
		// Set in both modes; it swaps the field's background between inputselect and input as
		// focus comes and goes.
		et_sms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {
					et_sms.setBackgroundResource(R.drawable.inputselect);
				}
				else{
					et_sms.setBackgroundResource(R.drawable.input);
				}
			}
		});
	}
}
