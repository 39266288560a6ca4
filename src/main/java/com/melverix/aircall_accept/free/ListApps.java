/*
 * Downloads a JSON array of recommended apps over HTTP on one background worker, turns each entry
 * into a NetAppItem and hands the list to the registered listener. Any failure reports null
 * instead of a list. registerListener has to be called before start, because the worker calls the
 * listener directly, on the worker thread.
 */
package com.melverix.aircall_accept.free;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListApps {
	public static String listAppsURL = "https://apps.example/recommendapps.php";
	private String country;
	private String language;
	private String lang;
	private Context context;
	private boolean starting = false;
    /**
     * One worker with a queue of one: if start is called while a fetch runs and another is already
     * waiting, the waiting one is dropped in favour of the new one.
     */
    private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 1, 60, 
    		TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), 
    		new ThreadPoolExecutor.DiscardOldestPolicy());
	private Listener mListener = null;
	
	ListApps(Context appContext){
		context = appContext;
		country = Locale.getDefault().getCountry();
		language = Locale.getDefault().getLanguage();
		lang = language + "_" + country;
		
	}
	
	public void start(){
		mThreadPool.execute(new listappsThread());
	}
	
	public void registerListener(Listener listener){
		mListener = listener;
	}
	
	/**
	 * The pool only calls run, so this object's own thread is never started.
	 */
	class listappsThread extends Thread{
		String newVersion;
		boolean isMust = false;
		public void run(){
			ArrayList<NetAppItem> nList = new ArrayList<NetAppItem>();
        	try {
        		String listappinfo = getAppsInfo(listAppsURL);
        		// Every entry needs the keys package, iconurl, url, details, name and
        		// directdownload; one missing key throws and the whole result becomes null.
        		JSONArray appsArray = new JSONArray(listappinfo.trim());
        		for(int i=0; i<appsArray.length(); i++){
        			NetAppItem item = new NetAppItem();
        			JSONObject appObject = appsArray.getJSONObject(i);
        			item.setPackageName(appObject.getString("package"));
        			item.setIconurl(URLDecoder.decode(appObject.getString("iconurl")));
        			item.setUrl(URLDecoder.decode(appObject.getString("url")));
        			item.setDetails(appObject.getString("details"));
        			item.setName(appObject.getString("name"));
        			item.setDirectdownload(appObject.getString("directdownload"));
        			nList.add(item);
        			Log.i("ListApps", "iconurl = " + item.getIconurl());
        		}
        		// Called on the pool thread, not the UI thread.
        		mListener.onAppsGet(nList);
        	} catch (Exception e) {
        		// Network errors, an empty body and malformed JSON all end here.
        		mListener.onAppsGet(null);
        		e.printStackTrace();
        	}
			
		}
	}
	
	 private static String getAppsInfo(String url) throws Exception { 
	        StringBuilder sb = new StringBuilder(); 
	        HttpClient client = new DefaultHttpClient(); 
	        HttpParams httpParams = client.getParams(); 
	        // Connect timeout is 6000 ms and read timeout 5000 ms.
	        HttpConnectionParams.setConnectionTimeout(httpParams, 3000 * 2); 
	        HttpConnectionParams.setSoTimeout(httpParams, 5000); 
	        try {
	        HttpResponse response = client.execute(new HttpGet(url));     	        
	        HttpEntity entity = response.getEntity(); 
	        // With no entity the result is an empty string, which the JSON parse rejects.
	        if (entity != null) { 
	            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192); 
	            String line = null; 
	            while ((line = reader.readLine()) != null) { 
	                // Lines are rejoined with a newline, whatever endings the response used.
	                sb.append(line + "\n"); 
	            } 
	            reader.close(); 
	        } 
	        return sb.toString(); 
	        } finally {
	        	// Shutting down in finally releases the connection even when execute or reading
	        	// throws.
	        	client.getConnectionManager().shutdown();
	        }
	    } 
	 
	 public interface Listener{
		 public void onAppsGet(ArrayList<NetAppItem> nList);
	 }
}
