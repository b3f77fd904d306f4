package info.lanlanex.olympicmedals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.lanlanex.olympicmedals.db.MedalsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MedalsActivityTest {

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

	/** Idles the main looper until the list shows the given number of rows. */
	static ListView list(MedalsActivity activity, int rows) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < 200 && list.getChildCount() != rows; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(rows, list.getChildCount());
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsProviderRowsHighestTotalFirst() throws Exception {
		insert("k1", "fr", 1, 1, 1, 3);
		insert("k2", "gb", 5, 2, 1, 8);
		insert("k3", "xx", 0, 0, 1, 1);
		MedalsActivity activity = Robolectric.setupActivity(MedalsActivity.class);
		ListView list = list(activity, 3);

		View first = list.getChildAt(0);
		assertEquals("Great Britain", text(first, R.id.cnt_title));
		assertEquals("5", text(first, R.id.medal_gold));
		assertEquals("2", text(first, R.id.medal_silver));
		assertEquals("1", text(first, R.id.medal_bronze));
		assertEquals("8", text(first, R.id.medal_total));
		assertEquals(R.drawable.flg_gb, shadowOf(((ImageView) first.findViewById(R.id.cnt_flag)).getDrawable()).getCreatedFromResId());
		assertEquals("France", text(list.getChildAt(1), R.id.cnt_title));

		View unknown = list.getChildAt(2);
		assertEquals("xx", text(unknown, R.id.cnt_title));
		assertEquals(R.drawable.flg_not, shadowOf(((ImageView) unknown.findViewById(R.id.cnt_flag)).getDrawable()).getCreatedFromResId());
	}
}
