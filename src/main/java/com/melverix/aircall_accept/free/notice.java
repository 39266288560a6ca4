/*
 * Shows the notice layout, and when its OK button is tapped, records in the config preferences
 * that the first run is over, then closes.
 */
package com.melverix.aircall_accept.free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class notice extends Activity implements OnClickListener{

	private Button bt_ok;
	@Override
	public void onClick(View v) {
		SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before finish closes the screen.
		sp.edit().putBoolean("firsttime", false).commit();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		bt_ok=(Button)findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
	}
	
}
