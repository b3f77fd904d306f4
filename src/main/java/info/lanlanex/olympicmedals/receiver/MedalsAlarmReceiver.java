/*
 * Each broadcast starts MedalsDownloaderService with the server address, read from the application
 * object, as the intent data.
 */
package info.lanlanex.olympicmedals.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import info.lanlanex.olympicmedals.OlympicApp;
import info.lanlanex.olympicmedals.service.MedalsDownloaderService;

public class MedalsAlarmReceiver extends BroadcastReceiver {

	private static final String DEBUG_TAG = "MedalsAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent medalsIntent = new Intent(context, MedalsDownloaderService.class);
		// Requires the application context to be an OlympicApp; any other type throws
		// ClassCastException.
		medalsIntent.setData(Uri.parse(((OlympicApp)context.getApplicationContext()).getServerAddr()));
		context.startService(medalsIntent);
	}

}
