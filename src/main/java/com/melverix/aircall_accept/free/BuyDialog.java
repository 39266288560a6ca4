/*
 * Shows a non-cancelable prompt to buy the paid version as soon as the activity starts. onCreate
 * asks for the dialog by its id, and onCreateDialog builds it. Both buttons finish the activity;
 * the positive one first opens the app's market details page.
 */
package com.melverix.aircall_accept.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BuyDialog extends Activity {
	private static final int OK_CANCEL_DIALOG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showDialog calls onCreateDialog with this id, and no content view is set here, so the
		// dialog is the only visible element.
		showDialog(OK_CANCEL_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia = null;
		switch (id) {
		case OK_CANCEL_DIALOG: {
			getSharedPreferences("config", MODE_PRIVATE);
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("Please support us")
					.setMessage(
							"Paid version has more features, such as reject calls, car mode, and so on.")
					.setCancelable(false)
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}

							}).setPositiveButton("Buy it",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// An ACTION_VIEW intent with a market details URI lets
									// whatever store app handles that scheme show the paid app's
									// page.
									Intent versionIntent = new Intent(
											Intent.ACTION_VIEW);
									versionIntent
											.setData(Uri
													.parse("market://details?id=com.melverix.aircall_accept"));
									startActivity(versionIntent);
									// Finishing after startActivity keeps the empty prompt
									// activity from staying behind the store page on the back
									// stack.
									finish();

								}
							});
			dia = build.create();
		}

			break;
		default:
			break;
		}
		// For any id other than OK_CANCEL_DIALOG this stays null.
		return dia;
	}
}
