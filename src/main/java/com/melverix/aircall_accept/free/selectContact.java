/*
 * Lists the device's phone entries from the contacts provider. A tap opens the default SMS app
 * addressed to the number held by Global.getInstance().getCallNumber(), with the tapped name and
 * number as the body, then closes this screen. onCreate and onNewIntent both go through
 * onNewComes, which re-reads the caller number and rebuilds the adapter, so a reused instance
 * picks up a new caller.
 */
package com.melverix.aircall_accept.free;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class selectContact extends Activity implements AdapterView.OnItemClickListener{
	private Context mContext;
	private String caller;
	private ListView ll_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcontact);
		
		mContext = this;
		ll_list = (ListView)findViewById(R.id.ll_list);
		onNewComes();
	}
	private void onNewComes(){
		// Read on every onNewComes, so a relaunch through onNewIntent uses the current number;
		// onItemClick later addresses the SMS to it.
		caller = Global.getInstance().getCallNumber();
		Log.i("onNewComes", "caller="+caller);
		// Keys pair with view ids by position, so "title" fills R.id.title and "info" fills
		// R.id.info.
		SimpleAdapter adapter = new SimpleAdapter(this,
				getData(),
				R.layout.contactitem,
				new String[]{"title","info","img"},
				new int[]{R.id.title,R.id.info});
		
		ll_list.setAdapter(adapter);
		ll_list.setOnItemClickListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		setIntent(intent);
		onNewComes();
	}
	/**
	 * get the data of the list
	 * @return one map per phone entry, with the name under "title" and the number under "info"
	 */
	private List<Map<String,Object>> getData(){
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		String[] PHONES_PROJECTION = new String[] {
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
		ContentResolver resolver = mContext.getContentResolver();
		// With no selection or sort order, the cursor holds every phone row in provider order, so
		// a contact with two numbers gives two list entries; indexes 0 and 1 below follow
		// PHONES_PROJECTION.
		Cursor phoneCursor = resolver.query(
				Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		// A null cursor leaves the list empty and the screen shows no rows.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String,Object>();
				
				//get phone name
				map.put("title",phoneCursor.getString(0));
				
				//get phone number
				map.put("info", phoneCursor.getString(1));
				
				list.add(map);
			}
			phoneCursor.close();
		}
		return list;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id){
		
		@SuppressWarnings("rawtypes")
		HashMap h =(HashMap)ll_list.getItemAtPosition(position);
		String sname = (String)h.get("title");
		String sphone = (String)h.get("info");
		//invoke default sms app to send sms
		Uri uri = Uri.parse("smsto:" + caller);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", sname +"   "+sphone);
		startActivity(it);
		// Closing the picker means leaving the SMS app does not return to this list.
		finish();
	}
}
