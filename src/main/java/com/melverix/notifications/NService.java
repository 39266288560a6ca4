/*
 * Fetches a JSON array of notices from a fixed server and shows at most one of them as a
 * status-bar notification. The mTasks runnable is posted on handler three seconds after onCreate
 * and then every 12 hours. Each time it downloads the array, rebuilds nList and messages handler.
 * handleMessage walks nList, skips IDs already stored in the "config" preferences and notices
 * whose start plus keep hours has passed, and posts the first one left. Both run on the thread
 * that called onCreate, so they share nList without locking.
 */
package com.melverix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melverix.aircall_accept.free.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NService extends Service{
	private String nsURL = "https://www.vendor-notices.example/notifications/aircall.php";
	/**
	 * Rebuilt by each poll; server order decides which unread notice is shown first.
	 */
	private ArrayList<notification> nList = new ArrayList<notification>();
	private Context mContext = this;
	private int iactivenumber = 0;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(mTasks);
		// restart itself so the service keeps running
		Intent restartIntent = new Intent("com.melverix.notifications.service");
		restartIntent.setClass(this, NService.class);
		startService(restartIntent);
}
	private Handler handler;
	@Override
	public void onCreate() {
		super.onCreate();
		handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i("NService","start process");
			for(notification nf:nList)
			{
				SharedPreferences sp=getSharedPreferences("config",Context.MODE_PRIVATE);
		   		// An ID is marked read before its expiry is checked, so an expired or unparseable
		   		// notice is marked too and never reconsidered on later polls.
		   		boolean isread = sp.getBoolean(nf.getID(),false);
		   		if (isread==false)
		   		{
			   		Editor editor = sp.edit(); 
			   		editor.putBoolean(nf.getID(), true); 
			   		editor.commit(); 
		   		}
		   		else
		   			continue;
				long sdt = 0;
				// Date and time are joined with no separator, which is why the pattern has none
				// between dd and HH.
				String str = nf.getdate()+nf.gettime();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss"); 
				Log.i("NService","date time ="+nf.getdate()+" "+nf.gettime());
				try
				{
					// expiry in minutes: start time plus "keep" hours
					Date date=sdf.parse(str);
					// Converts to whole minutes since the epoch, then adds keep hours; for
					// example, keep 6 adds 360 minutes.
					sdt = date.getTime()/1000/60;
					sdt=sdt+nf.getkeep()*60;
					Log.i("NService",sdt+" "+getCurrentUTCtime());
					// sdf.parse read the start as local time, and getCurrentUTCtime subtracts the
					// same zone offset from now, so the comparison treats the server's start time
					// as UTC; at UTC+2 both sides move back by 120 minutes.
					if(getCurrentUTCtime() > sdt)
						continue;
				}
				catch(Exception x)
				{
					// an expiry that can't be worked out is not shown
					continue;
				}
			
				NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon,  
			        nf.gettitle(), System.currentTimeMillis());
				// A non-clickable notice gets an empty intent, so only clickable ones open their
				// decoded URL with a VIEW action when tapped.
				Intent notificationIntent = nf.getclickable() ? new Intent("android.intent.action.VIEW", Uri.parse(nf.geturl())) : new Intent();
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
 
				notification.setLatestEventInfo(mContext, nf.gettitle(),
			        nf.getcontent(), contentIntent);

				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// A fixed ID means a newly posted notice replaces one still in the status bar.
				final int HELLO_ID = 100;	
				mNotificationManager.notify(HELLO_ID, notification);
				// Stops after the first notice shown; other unread ones wait for the next poll's
				// message.
				break;
			}
			}
	};
	handler.postDelayed(mTasks, 3000);
	}
	private Runnable mTasks = new Runnable() {
    	public void run(){
			try{	 
			Log.i("NService","get notifications from server");
			// Cleared before fetching, so if the request or parsing throws, nList holds only
			// entries added before the failure and no message is sent.
			nList.clear();
			String st=getNotificationInfo(nsURL);
			JSONArray objarray = new JSONArray(st.trim());
			for(int i=0; i<objarray.length(); i++)
	    	{
	    		JSONObject obj = objarray.getJSONObject(i);
	    		String sID = obj.getString("id");
	    		String sdate = obj.getString("startdate");
	    		String stime = obj.getString("starttime");
	    		int ikeep = Integer.parseInt(obj.getString("keep"));
	    		String sclick = obj.getString("click");
	    		boolean clickable = sclick.equals("true");
	    		String title = obj.getString("title");
	    		String content = obj.getString("content");
	    		String curl = URLDecoder.decode(obj.getString("url"), "UTF-8");
				notification nf=new notification(); 
				nf.setclickable(clickable);
	    		nf.setcontent(content);
	    		nf.setdate(sdate);
	    		nf.settime(stime);
	    		nf.setID(sID);
	    		nf.setkeep(ikeep);
	    		nf.settitle(title);
	    		nf.seturl(curl);
	    		nList.add(nf);
	    		Log.i("NService",title+" "+content+" "+curl+" "+clickable);
	    	}
			Message msg = handler.obtainMessage(1,1,1,"notification comming");
			handler.sendMessage(msg);
			}
	    	catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	// poll again in 12 hours
	    	handler.postDelayed(mTasks, 1000*60*60*12);
    	}
	};	
	/**
	 * Sends the package name in a GET and returns the body, one "\n" per line; any failure is
	 * swallowed and returns what was read so far, possibly nothing.
	 */
	public String uploadActive() {
	     String line;
         StringBuilder total = new StringBuilder();
		 HttpClient httpClient = new DefaultHttpClient();
		 HttpParams httpParameters = httpClient.getParams();
		 HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		 HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		 try {
		    HttpResponse response = httpClient.execute(new HttpGet("http://acc.vendor-notices.example/active.php?package="+mContext.getPackageName()));
		    HttpEntity entity = response.getEntity();
		    Log.i("NService","package="+mContext.getPackageName());
		    if (entity != null) {
		       BufferedReader reader = new BufferedReader(
		                new InputStreamReader(entity.getContent(), "UTF-8"),8192);
		        while((line=reader.readLine()) != null){
		            total.append(line + "\n");
		        }
		        reader.close();
		        }
		   }catch(Exception e) {
		        
		    }
		   return total.toString();		
	  }
	/**
	 * Returns the body with each line ended by "\n", or an empty string when there is no entity,
	 * which makes the JSONArray constructor in mTasks throw; request errors propagate.
	 */
	public String getNotificationInfo(String url) throws Exception{
        String line;
        StringBuilder total = new StringBuilder();
		 HttpClient httpClient = new DefaultHttpClient();
		 HttpParams httpParameters = httpClient.getParams();
		 HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		 HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		 try {
	    HttpResponse response = httpClient.execute(new HttpGet(url));
	    HttpEntity entity = response.getEntity();
	    if (entity != null) {
	       BufferedReader reader = new BufferedReader(
	                new InputStreamReader(entity.getContent(), "UTF-8"),8192);
	        while((line=reader.readLine()) != null){
	            total.append(line + "\n");
	        }
	        reader.close();
	        }
	   return total.toString();
		 } finally {
			 httpClient.getConnectionManager().shutdown();
		 }
	}
    /**
     * Returns the current time in minutes since the epoch, shifted back by the local zone and DST
     * offsets.
     */
    private long getCurrentUTCtime()
    {
    	Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET); 
        int dstOffset = cal.get(Calendar.DST_OFFSET); 
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return cal.getTimeInMillis()/1000/60;
    }
}
