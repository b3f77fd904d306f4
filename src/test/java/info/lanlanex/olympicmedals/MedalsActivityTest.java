/*
 * Robolectric tests of the medals screen. Rows are written straight into MedalsProvider, and the
 * list helper polls the main looper until the ListView, filled from another thread, shows the
 * expected count. The reload test runs a local HTTP server whose handler blocks until the test
 * hands it a reply, so the screen can be checked mid-download and then released with
 * StartApp.finishDownloads. Other tests cover row order and flags, the scroll position across
 * recreation, and the About and Share menu items.
 */
package info.lanlanex.olympicmedals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import info.lanlanex.olympicmedals.db.MedalsProvider;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MedalsActivityTest {

	/**
	 * Writes one row through the content resolver using raw column names; timestamp is fixed at 1,
	 * and total is stored as given, independent of the three counts.
	 */
	static void insert(String key, String country, int gold, int silver, int bronze, int total) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("cnt", country);
		values.put("gold", gold);
		values.put("silver", silver);
		values.put("bronze", bronze);
		values.put("total", total);
		values.put("timestamp", 1L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MedalsProvider.CONTENT_URI, values);
	}

	/** Idles the main looper until the list holds the given number of rows. */
	static ListView list(MedalsActivity activity, int rows) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Runs up to 200 rounds of a 10 ms sleep plus an idle, about two seconds, because the rows
		// arrive from another thread; the assert then fails with the last count seen.
		for (int i = 0; i < 200 && list.getCount() != rows; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(rows, list.getCount());
		// A final idle lets the list lay out its child views, so callers can read rows with
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void listShowsProviderRowsHighestTotalFirst() throws Exception {
		// Stored totals of 3, 9 and 1 put the rows in the order gb, fr, xx.
		insert("k1", "fr", 1, 1, 1, 3);
		// The row shows its counts' sum, not the stored total.
		insert("k2", "gb", 5, 2, 1, 9);
		insert("k3", "xx", 0, 0, 1, 1);
		MedalsActivity activity = Robolectric.setupActivity(MedalsActivity.class);
		ListView list = list(activity, 3);

		View first = list.getChildAt(0);
		assertEquals("Great Britain", StartApp.text(first, R.id.cnt_title));
		assertEquals("5", StartApp.text(first, R.id.medal_gold));
		assertEquals("2", StartApp.text(first, R.id.medal_silver));
		assertEquals("1", StartApp.text(first, R.id.medal_bronze));
		assertEquals("8", StartApp.text(first, R.id.medal_total));
		assertEquals(R.drawable.flg_gb, shadowOf(((ImageView) first.findViewById(R.id.cnt_flag)).getDrawable()).getCreatedFromResId());
		assertEquals("France", StartApp.text(list.getChildAt(1), R.id.cnt_title));

		// A code with no known name shows the code itself and the flg_not flag.
		View unknown = list.getChildAt(2);
		assertEquals("xx", StartApp.text(unknown, R.id.cnt_title));
		assertEquals(R.drawable.flg_not, shadowOf(((ImageView) unknown.findViewById(R.id.cnt_flag)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void reloadReplacesRowsWithServedList() throws Exception {
		insert("k1", "fr", 1, 1, 1, 3);
		insert("k2", "gb", 5, 2, 1, 8);
		BlockingQueue<String> queries = new LinkedBlockingQueue<String>();
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		// The handler records each query string, then blocks on replies.take() on the server's
		// thread until the test adds a body, which holds the download open while its in-progress
		// state is checked; an interrupt sends no response and just closes the exchange.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8012), 0);
		server.createContext("/medals", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			try {
				byte[] body = replies.take().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		server.start();
		try {
			ActivityController<MedalsActivity> controller = Robolectric.buildActivity(MedalsActivity.class).setup();
			MedalsActivity activity = controller.get();
			list(activity, 2);
			View reload = activity.findViewById(R.id.reload_button);
			View spin = activity.findViewById(R.id.spin_button);

			OlympicApp app = (OlympicApp) activity.getApplication();
			assertEquals(app.getServerAddr(), StartApp.pressReload(activity).getDataString());
			// The reload query carries s= the sum of the stored totals, here 3 + 8 = 11.
			assertEquals("s=11", queries.poll(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, reload.getVisibility());
			// While the request is held, Reload is hidden and the spinner shows with an animation
			// running.
			assertEquals(View.VISIBLE, spin.getVisibility());
			assertNotNull(spin.getAnimation());
			// One US row served with t=6 replaces both stored rows once the task finishes.
			replies.add("{\"cs\":[{\"k\":\"u\",\"c\":\"us\",\"g\":3,\"s\":2,\"b\":1,\"t\":6,\"p\":5}]}");
			StartApp.finishDownloads();
			assertEquals(View.VISIBLE, reload.getVisibility());
			assertEquals(View.GONE, spin.getVisibility());
			assertEquals("United States", StartApp.text(list(activity, 1).getChildAt(0), R.id.cnt_title));

			// {} is what the server sends when the sum is unchanged; the query is now s=6, and the
			// single row stays.
			replies.add("{}");
			StartApp.pressReload(activity);
			assertEquals("s=6", queries.poll(10, TimeUnit.SECONDS));
			StartApp.finishDownloads();
			assertEquals("6", StartApp.text(list(activity, 1).getChildAt(0), R.id.medal_total));

			// A destroyed screen no longer follows the downloads.
			controller.destroy();
			// After destroy, a DOWNLOAD_START broadcast no longer hides Reload, so the screen has
			// stopped reacting to it.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DOWNLOAD_START"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, reload.getVisibility());
		} finally {
			// The server is stopped even on failure, so the next test can bind port 8012 again.
			server.stop(0);
		}
	}

	@Test
	public void recreatedListKeepsItsFirstVisibleRow() throws Exception {
		for (int i = 0; i < 40; i++) {
			// Totals 0 to 39 sort in reverse, so position 0 holds c39 and position 20 holds c19.
			insert("k" + i, "c" + i, i, 0, 0, i);
		}
		ActivityController<MedalsActivity> controller = Robolectric.buildActivity(MedalsActivity.class).setup();
		ListView list = list(controller.get(), 40);
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		String first = StartApp.text(list.getChildAt(0), R.id.cnt_title);
		Bundle saved = new Bundle();
		// The top fragment saves the list's first visible position under statePosition.
		controller.get().getSupportFragmentManager().findFragmentById(R.id.top_fragment).onSaveInstanceState(saved);
		assertEquals(20, saved.getInt("statePosition"));

		// After recreation, the reloaded list scrolls back to that same first row.
		controller.recreate();
		list = list(controller.get(), 40);
		assertEquals(first, StartApp.text(list.getChildAt(0), R.id.cnt_title));
	}

	/** Opens the options menu, picks the item and returns the activity that it starts. */
	private static Intent pick(int item) {
		MedalsActivity activity = Robolectric.setupActivity(MedalsActivity.class);
		activity.openOptionsMenu();
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutOpensDeveloperPage() {
		Intent about = pick(R.id.about_option_item);
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertEquals("http://developer.example", about.getDataString());
	}

	@Test
	public void shareOffersChooserOverHtmlText() {
		Context app = RuntimeEnvironment.getApplication();
		Intent chooser = pick(R.id.share_option_item);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.menu_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(app.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.app_name), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}
}
