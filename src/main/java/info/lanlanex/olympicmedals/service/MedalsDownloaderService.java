package info.lanlanex.olympicmedals.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import info.lanlanex.olympicmedals.db.MedalsDbAdapter;
import info.lanlanex.olympicmedals.db.MedalsProvider;
import info.lanlanex.olympicmedals.http.HttpCaller;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalsDownloaderService extends Service {

	private DownloaderTask medalsDownloader;
	
	// Tag for debug logging.
	private static final String DEBUG_TAG = "MedalsDownloaderService";

	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onCreate() {
		super.onCreate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * The function that is called when data is sent to the service via an intent
	 * @return START_STICKY - the service is recreated if its process is killed
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent, which START_STICKY restarts can deliver, or malformed data skips the
			// download while the service keeps running.
			URL medalsPath = new URL(intent.getDataString());
			medalsDownloader = new DownloaderTask();
			// Each start command runs a new task; medalsDownloader holds only the latest one.
			medalsDownloader.execute(medalsPath);
		}
		catch (MalformedURLException | NullPointerException exception) {
		}

		return Service.START_STICKY;
	}

	// the service doesn't do binding
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private class DownloaderTask extends AsyncTask<URL, Void, Boolean> {

		// Tag for debug logging.
		private static final String DEBUG_TAG = "MedalsDownloaderService$DownloaderTask";
		@Override
		protected Boolean doInBackground(URL... params) {
			boolean succeeded = false;

			URL downloadPath = params[0];
			if (downloadPath != null) {
				// DOWNLOAD_START and DOWNLOAD_STOP are local broadcasts around each download. STOP
				// is sent once getJson returns.
				Intent dwlStartIntent = new Intent("DOWNLOAD_START");
				mLocalBroadcastManager.sendBroadcast(dwlStartIntent);
				succeeded = getJson(downloadPath);
				Intent dwlStopIntent = new Intent("DOWNLOAD_STOP");
				mLocalBroadcastManager.sendBroadcast(dwlStopIntent);
			}
			return succeeded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			stopSelf();
		}

		/**
		 * Creates a new ContentValues class with values set
		 */
		private ContentValues createContentValues(String key, String country, int gold,	int silver,
				int bronze, int total, long timestamp) {
			ContentValues values = new ContentValues();
			values.put(MedalsDbAdapter.KEY, key);
			values.put(MedalsDbAdapter.COUNTRY, country);
			values.put(MedalsDbAdapter.GOLD, gold);
			values.put(MedalsDbAdapter.SILVER, silver);
			values.put(MedalsDbAdapter.BRONZE, bronze);
			values.put(MedalsDbAdapter.TOTAL, total);
			values.put(MedalsDbAdapter.TIMESTAMP, timestamp);
			return values;
		}

		/**
		 * Requests server for new medal counts, sending the current sum of all medals.<br/>
		 * If the response is not empty, the stored rows are replaced with the
		 * entries of its "cs" array.<br/>
		 * Called in an AsyncTask
		 * @param downloadPath - path to the server
		 */
		private boolean getJson(URL downloadPath) {
			ContentValues values;
			boolean succeeded = false;

			int total = 0;

			// current sum of all medals, sent to the server
			Cursor cur;
			try {
				// total stays 0 when the table is empty or the query throws.
				cur = getContentResolver().query(Uri.parse(MedalsProvider.CONTENT_URI.toString()+"/SUMM"),null,null,null,null);
				if (cur.moveToFirst()) {
					total = cur.getInt(0);
				}
				cur.close();
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			}
		
			try
			{
				HttpCaller hc = new HttpCaller();
				// With a stored total of 42, this requests "<path>?s=42".
				JSONObject object = hc.request(downloadPath.toString()+"?s="+String.valueOf(total));
				
				// An empty response object leaves the stored rows untouched.
				if ( object.length() > 0) {
					try {
						// A missing "cs" array throws before any row is deleted. If an entry lacks a
						// field, the JSONException ends the loop, leaving only the rows inserted so far.
						JSONArray countrs = object.getJSONArray("cs");
						getContentResolver().delete(MedalsProvider.CONTENT_URI, null, null);
						for (int i = 0; i < countrs.length(); i++) {
							JSONObject cr = countrs.getJSONObject(i);
							// JSON fields map to columns: k key, c country, g, s and b the medal
							// counts, t total, p timestamp.
							values = createContentValues(cr.getString("k"),	cr.getString("c"), cr.getInt("g"), cr.getInt("s"),
									cr.getInt("b"),	cr.getInt("t"),	cr.getLong("p"));
							try {
								// A rejected entry, such as a duplicate key or country, is logged
								// and the loop goes on with the next one.
								getContentResolver().insert(MedalsProvider.CONTENT_URI, values);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					} catch (android.database.SQLException e) {
						e.printStackTrace();
				    }
				}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			return succeeded;
		}
	}
}
