/*
 * Holds helpers that the activity tests reuse, plus one run of the whole app. The start method
 * goes from the launcher to the splash, then to MedalsActivity built from the intent the splash
 * started, then presses Reload and runs the downloader service. It waits for the serial download
 * tasks, then polls the list until its row count and summed totals match what the provider holds,
 * and finally prints a table.
 */
package info.lanlanex.olympicmedals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.lanlanex.olympicmedals.db.MedalsProvider;
import info.lanlanex.olympicmedals.service.MedalsDownloaderService;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * No test: the README's start command. It plays Android's part: starts the app from the launcher,
 * opens MedalsActivity when the splash asks for it, presses Reload, runs the service that the press
 * started against the medals server on this machine, and prints the list's rows as the screen
 * shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Waits until the download tasks started so far have finished, then delivers their results. */
	static void finishDownloads() throws Exception {
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this empty task completes only
		// after every download task queued before it. get throws TimeoutException after 10
		// seconds, and the idle then delivers the results posted to the main looper.
		FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(barrier);
		barrier.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Reload and runs the service that the press started, as Android would; returns its intent. */
	static Intent pressReload(MedalsActivity medals) {
		medals.findViewById(R.id.reload_button).performClick();
		Intent started = shadowOf(medals.getApplication()).getNextStartedService();
		// Creates the service from that intent and calls its start command with flags 0 and start
		// id 1, in place of the system.
		Robolectric.buildService(MedalsDownloaderService.class, started).create().startCommand(0, 1);
		return started;
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// One second covers the splash delay, so by then the splash has asked for MedalsActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MedalsActivity medals = Robolectric.buildActivity(MedalsActivity.class,
				shadowOf(launch).getNextStartedActivity()).setup().get();

		pressReload(medals);
		finishDownloads();

		// The list reloads on its own thread: wait until it shows as many rows and medals as are stored.
		ListView list = (ListView) medals.findViewById(android.R.id.list);
		Cursor all = app.getContentResolver().query(MedalsProvider.CONTENT_URI, null, null, null, null);
		int stored = 0;
		while (all.moveToNext()) {
			stored += all.getInt(all.getColumnIndexOrThrow("total"));
		}
		// For example, two stored rows with totals 3 and 8 give "2/11".
		String expected = all.getCount() + "/" + stored;
		all.close();
		StringBuilder rows = new StringBuilder();
		// After 500 tries, about five seconds, the table is printed as it stands, whether or not
		// it matched.
		for (int tries = 0; tries < 500; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			ListAdapter adapter = list.getAdapter();
			rows.setLength(0);
			int total = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row for every position,
				// whether it is on screen or not.
				View row = adapter.getView(i, null, list);
				String[] cells = { text(row, R.id.cnt_title), text(row, R.id.medal_gold), text(row, R.id.medal_silver),
						text(row, R.id.medal_bronze), text(row, R.id.medal_total) };
				total += Integer.parseInt(cells[4]);
				rows.append(String.format("%-24s %4s %4s %4s %5s%n", (Object[]) cells));
			}
			if ((adapter.getCount() + "/" + total).equals(expected)) {
				break;
			}
			Thread.sleep(10);
		}
		System.out.print(String.format("%-24s %4s %4s %4s %5s%n", "", "G", "S", "B", "Total") + rows);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
