/*
 * Shows a list of app items supplied by a ListApps helper. onCreate binds the views, registers
 * this activity as the helper's listener, builds the handler and then starts the fetch. onAppsGet
 * stores the result and posts a message. The handler, created on the main thread in onCreate, then
 * fills the ListView through an ImageAdapter, or finishes the activity if the result is null. It
 * hides the progress view in both cases.
 */
package com.melverix.aircall_accept.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class recommendapps extends Activity implements ListApps.Listener{
	private Context mContext;
	private View ll_progress;
	private ListView ll_list;
	private List<NetAppItem> ll_items;
	private Handler handler;
	private ListApps lapps;
	 /**
	  * Saves the list and posts message 1. handleMessage reads msg.what but never branches on it,
	  * so any posted message triggers the update.
	  */
	 public void onAppsGet(ArrayList<NetAppItem> nList){
		 ll_items = nList;
		 Message msg = new Message();
		 msg.what = 1;
		 handler.sendMessage(msg);
	 }
	@SuppressLint("HandlerLeak")
	public void handle_message(){
		 handler = new Handler() {
				public void handleMessage(Message msg) {
					int what = msg.what;
					if (ll_items != null) {
						ImageAdapter imageAdapter = new ImageAdapter(mContext, R.layout.appitem, ll_items);
						ll_list.setAdapter(imageAdapter);
					} else {
						finish();
					}			
					ll_progress.setVisibility(View.GONE);
				}
			};
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.recommendapps);
		ll_progress = findViewById(R.id.ll_progress);
		ll_list = (ListView)findViewById(R.id.ll_list);
		mContext = this;
		lapps = new ListApps(this);
		lapps.registerListener(this);
		// Must run before getAppsList, since onAppsGet calls handler.sendMessage and would throw
		// on a null handler.
		handle_message();
		getAppsList();
	}

	
	private void getAppsList() {
		lapps.start();
	}
}
