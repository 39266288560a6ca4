/*
 * Binds each NetAppItem to a row of the given layout and wires the row's download button. getView
 * fills the name and details, then starts a background thread that fetches the icon over HTTP and
 * posts the decoded bitmap back to the view's thread. The ImageView's tag holds the url the row
 * was last bound to, and the posted task compares against it when the bitmap arrives.
 */
package com.melverix.aircall_accept.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fills the recommended-apps rows: name, details and the icon fetched from its url; the download
 * button opens the app's url.
 */
public class ImageAdapter extends ArrayAdapter<NetAppItem> {
	/**
	 * Layout id inflated for rows that have no recycled view.
	 */
	private int resource;

	public ImageAdapter(Context context, int resource, List<NetAppItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list passes one, so only a first-time row is inflated.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		final NetAppItem item = getItem(position);
		((TextView) view.findViewById(R.id.tv_appname)).setText(item.getName());
		((TextView) view.findViewById(R.id.tv_abc)).setText(item.getDetails());
		final ImageView icon = (ImageView) view.findViewById(R.id.iv_appicon);
		icon.setTag(item.getIconurl());
		// Clears the previous bitmap so a reused row shows no icon while its own icon downloads.
		icon.setImageDrawable(null);
		// Every call starts its own thread, because the network fetch must not run on the view's
		// thread.
		new Thread() {
			public void run() {
				try {
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(item.getIconurl()));
					InputStream is = response.getEntity().getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// The bitmap is handed back through post because views may only be changed on
					// their own thread.
					icon.post(new Runnable() {
						public void run() {
							// a recycled row may show another app by now
							if (item.getIconurl().equals(icon.getTag()))
								icon.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// On any failure the icon stays empty, as set above.
					e.printStackTrace();
				}
			}
		}.start();
		view.findViewById(R.id.bt_download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
				// The context is not necessarily an Activity, and starting an activity from a
				// non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		return view;
	}
}
