/*
 * Checks a server for a newer version of the app. The constructor reads the installed versionCode.
 * start runs a thread that GETs updateURL plus the package name and parses the reply as JSON with
 * "verCode" and "verName". It calls the listener's onNewVersion with verName, on that background
 * thread, when verCode is greater. registerListener must come before start; otherwise the call
 * hits a null listener and is only printed by the catch.
 */
package com.melverix.aircall_accept.free;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class update {
	private Listener mListener=null;
	public interface Listener {
		public void onNewVersion(String verName);
	}
	private Context context;
	private int currentVersion;
	private String updateURL="http://www.updates.example/checkversion.php?package=";
	public update(Context c){
		context=c;
		try {  
		      // If this lookup fails, currentVersion stays 0, so any positive server code counts
		      // as newer.
		      currentVersion = this.context.getPackageManager().getPackageInfo(  
		    		  this.context.getPackageName(), 0).versionCode;  
		      Log.i("update get current version", "version name = "+currentVersion);
		} catch (Exception e) {  
		      e.printStackTrace();  
		} 
	}
	public void start(){
		updateThread ut=new updateThread();
		ut.start();
	}
	 public  void registerListener(Listener listener){
			mListener = listener;
		}
		/**
		 * Returns the whole body decoded as UTF-8, with "\n" after each line, or "" when there is
		 * no entity; the connect timeout is 5 s and the read timeout 3 s. Errors propagate to the
		 * caller, and finally always shuts the connection manager down.
		 */
		static public String getUpdateInfo(String url) throws Exception{
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	        HttpConnectionParams.setSoTimeout(httpParams, 3000);
	        try {
	        HttpResponse response = client.execute(new HttpGet(url));
	        HttpEntity entity = response.getEntity();
	        if(entity!=null){
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(
	                    entity.getContent(), "UTF-8"), 8192);
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                builder.append(line + "\n");
	            }
	            reader.close();
	        }
			return builder.toString();
	        } finally {
	        	client.getConnectionManager().shutdown();
	        }
		}
	class updateThread extends Thread{
		String newVersion;
		@Override
		public void run(){
			try {
				String verjson = getUpdateInfo(updateURL+context.getPackageName());
				JSONObject obj = new JSONObject(verjson);
				newVersion = obj.get("verCode").toString();
				String vname=obj.get("verName").toString();
				// Example: installed 12 and server "verCode" 13 gives 12<13, so the listener
				// receives verName. A non-numeric code throws NumberFormatException and no
				// callback is made.
				int inv = Integer.parseInt(newVersion);
				if(currentVersion<inv)
					mListener.onNewVersion(vname);
			} catch (Exception e) {
				// Network, JSON and number errors all end the check with only a printed stack
				// trace.
				e.printStackTrace();
			}
		}
	}
}
