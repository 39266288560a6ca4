/*
 * Main screen of the app, built around an on/off slider whose state is saved in the "config"
 * preferences under "on" and which also shows or hides the settings button. On creation it opens
 * the notice screen on a first run and copies a bundled database into the app's data directory on
 * a background thread. It also starts the notification and ad services, checks for a new version,
 * and asks for network location fixes; each fix starts a thread that looks up the country through
 * an HTTP geocoding request and stores it as "country". Worker threads report back through the
 * static handler: message 1 records that the database is filled and message 2 shows the update
 * dialog. Because the handler and mContext are static and are set in onCreate, writeFile and
 * onNewVersion depend on onCreate having run first.
 */
package com.melverix.aircall_accept.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverix.notifications.NService;
import com.renvotia.ad.core.AdService;
import com.telretia.AdController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main is itself the listener for slider touches, clicks on both buttons, update results and
 * location fixes, so every callback reads and writes the same instance fields.
 */
public class Main extends Activity implements View.OnTouchListener, View.OnClickListener, update.Listener, LocationListener {
	public static final String PACKAGE_NAME = "com.melverix.aircall_accept.free";
	/**
	 * This is "/data" followed by the data directory path and the package name. With a data
	 * directory of "/data" it gives "/data/data/com.melverix.aircall_accept.free".
	 */
	public static final String DATABASE_PATH  = "/data"  + Environment.getDataDirectory().getAbsolutePath() +  "/" + PACKAGE_NAME;
	public static final String DATABASE_FILENAME_USA = "usa.db";
	private static SQLiteDatabase database;
	private ImageView iv_titlebg, iv_slidebg, iv_tslide;
	private Button iv_slide, bt_more, bt_setting;
	private TextView tv_copyright;
	private TextView tv_title, tv_explan;
	/**
	 * xp is the slider's current left edge in pixels and stays between width*188/1080 and
	 * width*505/1080. width and height are the display size in pixels, and they scale every
	 * position from a 1080x1920 reference layout.
	 */
	private int xp, yp, width, height ;
	/**
	 * mx holds the x of the last touch event, so each move is measured from the previous event
	 * rather than from where the touch went down.
	 */
	private float mx, my;
	LocationManager locationManager;
	private AdController mAdController;
	/**
	 * Static so that the static writeFile and the worker threads can reach the handler and
	 * context. Both are assigned only in onCreate.
	 */
	private static Handler handler;
	private static Context mContext ;
	private Dialog da = null ;
	private String countrySet = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		Intent launchIntent = getIntent();
		Bundle bundle = launchIntent.getExtras();
		boolean showAd = false;
		// getExtras returns null when the launch intent has no extras, so getBoolean throws there;
		// the empty catch then leaves showAd false.
		try{
			showAd   =  bundle.getBoolean("showAd");
		}catch(Exception e){
			
		}
		width =  getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_explan = (TextView)findViewById(R.id.tv_explan);
		iv_slidebg = (ImageView)findViewById(R.id.iv_slidebg);
		iv_titlebg = (ImageView)findViewById(R.id.iv_titlebg);

		iv_slide = (Button)findViewById(R.id.iv_slide);

		iv_tslide = (ImageView)findViewById(R.id.iv_tslide);

		tv_copyright = (TextView)findViewById(R.id.tv_copyright);
		bt_more = (Button)findViewById(R.id.bt_more);
		bt_setting = (Button)findViewById(R.id.bt_setting);
		// Makes the title 3 pixels larger than the size set in the layout.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_title.getTextSize()+3);
		// Has to run after every findViewById above, because it sets layout params on all of those
		// views.
		set_elements_position(); 
		bt_more.setOnClickListener(this);
		bt_setting.setOnClickListener(this);
		iv_tslide.setOnTouchListener(this);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

		// While firsttime reads true, which is also the value when the key is missing, the notice
		// screen is started on every creation.
		boolean isFirst = sp.getBoolean("firsttime", true);//default value:true

		if(isFirst) {
			Intent intent = new Intent(this, notice.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(intent);

		}
		// The handler must exist before fillDBThread starts, because writeFile posts message 1 to
		// it.
		handle_message();
		// dbfilled stays false until message 1 has been handled, so the copy thread starts on
		// every creation until then.
		boolean isFilled = sp.getBoolean("dbfilled", false);

		if(!isFilled) {
			Log.i("**********************","start read file");
			fillDBThread fdb = new fillDBThread();
			fdb.start();
		}
		// setClass makes this action intent explicit, so it always starts NService.
		Intent intent= new Intent("com.melverix.notifications.service");  

		intent.setClass(this, NService.class);
		Log.i("NService", "main active start NService,,,,,,,,,,,,,,,,,,,,,,,");
		startService(intent); 
		startService(new Intent(this, AdService.class));
		// Main registers as the listener so that onNewVersion can post message 2, which shows the
		// update dialog.
		update ud = new update(mContext);
		ud.registerListener(this);
		ud.start();
		
		
		mAdController = new AdController(this, "YOUR_AD_APP_ID");
		if(showAd)
			mAdController.loadAd();

		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for updates at most every 1000 ms and 100 m apart. Each update starts one geocoding
		// thread.
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1000, 100, this);
		
	}

	public void onDestroy() {
	    super.onDestroy();
	    if (mAdController != null) {
	        mAdController.destroyAd();
	    }
	    // Removes the listener registered in onCreate so that no location callbacks reach a
	    // destroyed activity.
	    locationManager.removeUpdates(this);
	}    
	
	public void handle_message(){
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the UI thread. Messages sent from worker threads are therefore handled on the UI
		// thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				if(what==1) {
					SharedPreferences sp = mContext.getSharedPreferences("config", MODE_PRIVATE);
					sp.edit().putBoolean("dbfilled", true).commit();
				}else if(what == 2 && !((Activity) mContext).isFinishing())
				{
					// A closed main screen can no longer show the dialog.
					new AlertDialog.Builder(mContext)
					.setMessage(mContext.getResources().getString(R.string.updatecontent))
			
					.setNegativeButton(mContext.getResources().getString(R.string.later), new DialogInterface.OnClickListener(){
						// "Later" only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {
							
							
						}
					})
					.setPositiveButton(mContext.getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					    		Intent versionIntent = new Intent(Intent.ACTION_VIEW);
					    		// Opens the store page for this app's own package.
					    		versionIntent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
					    		mContext.startActivity(versionIntent);
					    		
						}
					}).show();
				}
			}
		};
	}
	private boolean isAppInstalled(String packageName)
	{
		PackageManager pm=getPackageManager();
		boolean  installed=false;
		try
		{
			// getPackageInfo throws NameNotFoundException for an unknown package, so installed
			// becomes true only when the lookup succeeds.
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			installed=true;
		} 
		catch(PackageManager.NameNotFoundException e)
		{
			installed=false;
		}
		return  installed;
	}
	/**
	 * Every coordinate is a reference value scaled to the screen. For example, with width 720, the
	 * slider track's x is 720*188/1080 = 125, because integer division drops the fraction.
	 */
	private void set_elements_position(){
		// Multiplying before dividing keeps precision in integer math. With height 1280, the
		// title's y is 1280*130/1920 = 166400/1920 = 86.
		tv_title.setLayoutParams(new AbsoluteLayout.LayoutParams(width, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, height*130/1920));
		iv_titlebg.setLayoutParams(new AbsoluteLayout.LayoutParams(width*937/1080, width*668/1080, width*70/1080, height*270/1920));
		tv_explan.setLayoutParams(new AbsoluteLayout.LayoutParams(width*880/1080, AbsoluteLayout.LayoutParams.WRAP_CONTENT, width*150/1080, height*1030/1920));

		// The track spans reference x 188 to 837. Square and image heights are scaled by width, so
		// the images keep their proportions on any screen height.
		iv_slidebg.setLayoutParams(new AbsoluteLayout.LayoutParams(width*649/1080, width*125/1080, width*188/1080, height*1427/1920));
		bt_setting.setLayoutParams(new AbsoluteLayout.LayoutParams(width*80/1080, width*80/1080, width*890/1080, height*1457/1920));
		tv_copyright.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, width*180/1080, height*1727/1920));
		bt_more.setLayoutParams(new AbsoluteLayout.LayoutParams(width*135/1080, width*135/1080, width*860/1080, height*1660/1920));

		
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// A missing "on" key counts as on.
		boolean onoroff = sp.getBoolean("on", true);//default value:true
		if(onoroff){
			//if on, set slide element move to the right-most

			xp = width*505/1080;
			// A 333-wide slider at x 505 ends at 838, the track's right end, just as x 188 is its
			// left end.
			iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*505/1080, height*1427/1920));
			iv_slide.setBackgroundResource(R.drawable.on);
			iv_slide.setText(getResources().getString(R.string.ON));
			bt_setting.setVisibility(View.VISIBLE);
			
		}else{
			//if off, set slide element move to the left-most
			xp = width*188/1080;
			iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*188/1080, height*1427/1920));
			iv_slide.setBackgroundResource(R.drawable.off);
			iv_slide.setText(getResources().getString(R.string.OFF));
			bt_setting.setVisibility(View.GONE);
		}
		// The touch listener sits on iv_tslide, which covers the whole track, so drags are read
		// from it while iv_slide is only moved.
		iv_tslide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*650/1080, width*132/1080, width*188/1080, height*1427/1920));
		yp = height*1527/1920;		
	}



	/**
	 * Runs on fillDBThread. It copies the raw database resource to DATABASE_PATH only when the
	 * target file does not yet exist, choosing the file from the "country" preference, which
	 * defaults to "usa".
	 */
	private static void writeFile() {
		try { 
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME_USA;
			String countrySet = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("country", "usa");
			int rawfile = R.raw.usa;
			if(countrySet.equals("usa")){
				databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME_USA;
				rawfile = R.raw.usa;
			}

			File dir = new File(DATABASE_PATH);

			if (!dir.exists()) {
				// mkdir creates only the last directory level and fails quietly if the parent is
				// missing; in that case the copy below throws and the catch handles it.
				dir.mkdir();
			}
			
			if (!(new File(databaseFilename)).exists()) {

				InputStream is = mContext.getResources().openRawResource(rawfile);

				FileOutputStream fos = new FileOutputStream(databaseFilename);

				// Copies in 80 KB chunks. The loop stops when read returns 0 or -1.
				byte[] buffer = new byte[80 * 1024];
				int count;

				try {
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					// Closing in finally releases both streams even when a write fails; the
					// exception then reaches the outer catch.
					fos.close();
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy leaves no partial file and sends no message, so the next start copies
			// again.
			new File(DATABASE_PATH + "/" + DATABASE_FILENAME_USA).delete();
			return;
		}
		// Message 1 is sent once the copy has succeeded or the file already exists. The handler
		// then marks dbfilled, so the copy is attempted only until the first message arrives.
		Message msg = new Message();
		msg.what=1;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		// bt_more loads an ad. The only other view registered for clicks is bt_setting, which
		// opens the settings screen.
		if( v == bt_more ){
			mAdController.loadAd();
			
		}else{
    		Intent versionIntent = new Intent(Main.this, setting.class);
    		startActivity(versionIntent);
		 }
	} 

	@Override
	public boolean onTouch(View v, MotionEvent event) {


		// Returning true below keeps the MOVE and UP events of the same gesture coming to this
		// listener.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:{
			//on/off button is touched
			mx = event.getX(0);
			my = event.getY(0);		
		}
		break;   
		case MotionEvent.ACTION_MOVE:{
			//on/off button moved
			int idiff = (int) (event.getX(0) - mx);    //calculate x offset relative to previous point of time
			mx = event.getX(0);
			if(xp + idiff >= width*188/1080 && xp + idiff <= width*505/1080) //determine the current state is between on and off
			{
				xp = xp + idiff;
				iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, xp, height*1427/1920));
				// Between 258 and 430 (reference) the label, image and button keep their last
				// state, which leaves a neutral zone in the middle of the track.
				if(xp < width*258/1080){
					iv_slide.setBackgroundResource(R.drawable.off);
					iv_slide.setText(getResources().getString(R.string.OFF));
					bt_setting.setVisibility(View.GONE);
				}else if( xp > width*430/1080){
					iv_slide.setText(getResources().getString(R.string.ON));
					iv_slide.setBackgroundResource(R.drawable.on);
					bt_setting.setVisibility(View.VISIBLE);
				}
			}
		}
		break;  
		case MotionEvent.ACTION_UP:{
			//on/off button is released
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			boolean onoroff = sp.getBoolean("on", true);//default value:true
			// On release the slider snaps. Below 258 it turns off and above 430 it turns on, and
			// each of these saves the new value. Anywhere between returns it to the saved state,
			// for example xp 300 at width 1080.
			if(xp < width*258/1080){

				iv_slide.setBackgroundResource(R.drawable.off);
				xp = width*188/1080;
				et.putBoolean("on", false).commit(); 
				iv_slide.setText(getResources().getString(R.string.OFF));
				iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*188/1080, height*1427/1920));
				bt_setting.setVisibility(View.GONE);
			}
			else if(xp > width*430/1080)
			{

	        	xp = width*505/1080;
				iv_slide.setBackgroundResource(R.drawable.on);
				et.putBoolean("on", true).commit();
				iv_slide.setText(getResources().getString(R.string.ON));
				iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*505/1080, height*1427/1920));
				bt_setting.setVisibility(View.VISIBLE);
				
			}
			else 
			{
				// The neutral-zone case only redraws the saved state and commits nothing.
				if(onoroff == false)
				{
					xp = width*188/1080;
					iv_slide.setBackgroundResource(R.drawable.off);
					iv_slide.setText(getResources().getString(R.string.OFF));
					iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*188/1080, height*1427/1920));
					bt_setting.setVisibility(View.GONE);
				}else{
					xp = width*505/1080;
					iv_slide.setBackgroundResource(R.drawable.on);
					iv_slide.setText(getResources().getString(R.string.ON));
					iv_slide.setLayoutParams(new AbsoluteLayout.LayoutParams(width*333/1080, width*132/1080, width*505/1080, height*1427/1920));
					bt_setting.setVisibility(View.VISIBLE);
				}

			}
			
		}    
		}
		return true;

	}

	
	@Override
	public void onNewVersion(String newVersion) {
		// The handler runs the dialog on the UI thread, whichever thread calls this method.
		Message msg = new Message();
		msg.what=2;
		msg.obj = newVersion;
		handler.sendMessage(msg);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Called when a new location is found by the network location provider.
	
		double lat = location.getLatitude(); 
		double lng = location.getLongitude();
		// Each fix gets its own thread so the network request stays off the UI thread.
		getCountryThread gct = new getCountryThread(mContext, lat, lng);
		gct.start();
}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	  
	  /**
	   * Builds the reverse-geocoding URL from lat and lng and turns the response body into JSON.
	   * On a network error the body stays empty and the parse fails, so an empty JSONObject is
	   * returned.
	   */
	  public static JSONObject getLocationInfo(double lat, double lng) {

	         HttpGet httpGet = new HttpGet("http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=true");
	         HttpClient client = new DefaultHttpClient();
	         HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

	         try {
	             response = client.execute(httpGet);
	             HttpEntity entity = response.getEntity();
	             InputStream stream = entity.getContent();
	             int b;
	             while ((b = stream.read()) != -1) {
	                 stringBuilder.append((char) b);
	             }
	         } catch (ClientProtocolException e) {
	         } catch (IOException e) {
	         } finally {
	             // Shutting down in finally releases this call's client on success and on error.
	             client.getConnectionManager().shutdown();
	         }

	         JSONObject jsonObject = new JSONObject();
	         try {
	             jsonObject = new JSONObject(stringBuilder.toString());
	         } catch (JSONException e) {
	             e.printStackTrace();
	         }

	         return jsonObject;
	    }

	    public static String getCurrentLocationViaJSON(double lat,
	            double lng) {

	        // With the empty object from a failed request, getString("status") throws
	        // JSONException, and the method returns null.
	        JSONObject jsonObj = getLocationInfo(lat, lng);
	        Log.i("JSON string =>", jsonObj.toString());

	        // "testing" is only ever logged. The method returns either a short_name or null.
	        String currentLocation = "testing";

	        try {
	            String status = jsonObj.getString("status");
	            Log.i("status",status);

	            // Any status other than OK falls through to the final return null.
	            if (status.equalsIgnoreCase("OK")) {
	                JSONArray results = jsonObj.getJSONArray("results");
	                int i = 0;
	                Log.i("i",i+","+results.length());
	                if(results.length() >=1)
	                {
	                	// Only the first result is searched.
	                	JSONArray addressArray = results.getJSONObject(0).getJSONArray("address_components");
	                	int j = 0;
	                	// This takes the short_name of the first component whose first type is
	                	// "country". If none matches, null is returned and nothing is stored.
	                	do{
	                		// The do-while reads index 0 before it checks the length, so an empty
	                		// address_components array throws JSONException and ends in null.
	                		JSONObject component = addressArray.getJSONObject(j);
	                		JSONArray type = component.getJSONArray("types");
	                		Log.i("types",type.getString(0));
	                		if( type.getString(0).equals("country") )
	                		{
	                			currentLocation =  component.getString("short_name");
	                			Log.i("getCurrentLocationViaJSON","country="+currentLocation+"...........................");
	                			return currentLocation;
	                		}
	                		j += 1;
	                	}while( j < addressArray.length() );
	                	Log.i("JSON Geo Locatoin =>",
	                			currentLocation);
	                	return null;
	                }
	                else return null;
	            }

	        } catch (JSONException e) {
	            Log.e("testing", "Failed to load JSON");
	            e.printStackTrace();
	        }
	        return null;
	    }
	    /**
	     * Keeps its own context, latitude and longitude so that run can use them off the UI
	     * thread.
	     */
	    class getCountryThread extends Thread {
	    	private Context mContext;
	    	private double lat, lng;
	    	public getCountryThread(Context context, double latitude, double longitude) {
				mContext = context;
				lat = latitude;
				lng = longitude;
	    		}
	    	
	        @Override
			public void run() {

	        	String st = getCurrentLocationViaJSON(lat, lng);
	        	if(st != null)
	        	{
	        		SharedPreferences sp = this.mContext.getSharedPreferences("config", MODE_PRIVATE);
	        		// Each successful lookup overwrites "country", the key that writeFile reads.
	        		sp.edit().putString("country", st).commit();
	        	}
	        }
	    }
	    class fillDBThread extends Thread {
		    	
		    	public void run() {
	    		Log.i("**********************", "thread start read file");
		        	// Runs the static copy on this background thread, so the raw-resource copy
		        	// never blocks the UI thread.
		        	Main.writeFile();
	        }
		}


	    
	    /**
	     * Sends a GET with the package name as a query parameter and reads the response body line
	     * by line into sb. Every exception is ignored.
	     */
	    class promotionThread extends Thread {
	    	private String pac;
	    	public promotionThread(String packageName) {
				pac = packageName;
	    		}
	    	
	        @Override
			public void run() {
				String url = "http://www.vendor.example/promotionsuccess.php?package="+pac;
				StringBuilder sb = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
		    	HttpParams httpParams = client.getParams();
		    	// Allows 6000 ms to connect and 5000 ms of socket inactivity before the request
		    	// fails.
		    	HttpConnectionParams.setConnectionTimeout(httpParams, 6000);	
		    	HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    	try
		    	{
					HttpResponse response = client.execute(new HttpGet(url));
					HttpEntity entity = response.getEntity();
					if (entity != null)
					{
						InputStream inputStream = entity.getContent();
						
						BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8192);
						String line = null;
						while((line = bReader.readLine()) != null) {
							sb.append(line +"\n");
						}
						bReader.close();
						
					}
		    	}catch(Exception e){}
	        }
	    }

}
