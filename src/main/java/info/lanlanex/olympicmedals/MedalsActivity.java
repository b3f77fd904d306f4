/*
 * Hosts the medals screen and shows download progress on it. A local broadcast receiver swaps a
 * reload button for a spinning image while a download runs, then swaps them back when it ends.
 * updateList starts MedalsDownloaderService, passing the server address chosen by OlympicApp as
 * the intent's data URI.
 */
package info.lanlanex.olympicmedals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import info.lanlanex.olympicmedals.service.MedalsDownloaderService;

public class MedalsActivity extends FragmentActivity {
	ImageButton relbtn;
	ImageView spinbtn;
	Animation animation;
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medals_tab);

		TextView title_txt = (TextView) findViewById(R.id.title_text);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/london.ttf");
		title_txt.setTypeface(tf);

		relbtn = (ImageButton) findViewById(R.id.reload_button);
		spinbtn = (ImageView) findViewById(R.id.spin_button);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("DOWNLOAD_START");
		filter.addAction("DOWNLOAD_STOP");

		// Only the two actions in the filter reach this receiver, and the if chain ignores
		// anything else.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("DOWNLOAD_START")) {
					relbtn.setVisibility(View.GONE);
					spinbtn.setVisibility(View.VISIBLE);
					spinbtn.startAnimation(animation);
				} else if (intent.getAction().equals("DOWNLOAD_STOP")) {
					relbtn.setVisibility(View.VISIBLE);
					spinbtn.setVisibility(View.GONE);
					spinbtn.clearAnimation();
				}
			}
		};

		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	public void updateList(View view) {
		// The View argument is not read; the address comes from OlympicApp, which picks it when
		// the application starts.
		Intent downloader = new Intent(getApplicationContext(),
				MedalsDownloaderService.class);
		downloader.setData(Uri.parse(((OlympicApp) getApplicationContext())
				.getServerAddr()));
		// Each call sends a new start request to the service.
		getApplicationContext().startService(downloader);

	}

	@Override
	protected void onDestroy() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
