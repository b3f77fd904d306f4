/*
 * Exercises MedalsProvider through the content resolver: collection and item URIs, the SUMM path
 * that returns the sum of all totals in one cell, the refusal of duplicate keys, the MIME types,
 * and the paths it rejects.
 */
package info.lanlanex.olympicmedals.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MedalsProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri medals = MedalsProvider.CONTENT_URI;

	private Uri insert(String key, String country, int total) {
		ContentValues values = new ContentValues();
		values.put(MedalsDbAdapter.KEY, key);
		values.put(MedalsDbAdapter.COUNTRY, country);
		values.put(MedalsDbAdapter.TOTAL, total);
		return resolver.insert(medals, values);
	}

	/**
	 * Concatenates the key column of every row in the cursor's order, so the string shows both
	 * which rows exist and how they are sorted.
	 */
	private String keys(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		StringBuilder keys = new StringBuilder();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			keys.append(cursor.getString(cursor.getColumnIndexOrThrow(MedalsDbAdapter.KEY)));
		}
		cursor.close();
		return keys.toString();
	}

	private int summ() {
		Cursor cursor = resolver.query(Uri.withAppendedPath(medals, "SUMM"), null, null, null, null);
		cursor.moveToFirst();
		int summ = cursor.getInt(0);
		cursor.close();
		return summ;
	}

	@Test
	public void storesRowsByIdAndSummsTotals() {
		Uri a = insert("a", "fr", 3);
		Uri b = insert("b", "gb", 8);
		// Rows come back by total, highest first, so b (8) comes before a (3); an item URI returns
		// only its own row.
		assertEquals("ba", keys(medals));
		assertEquals("a", keys(a));
		// SUMM adds the totals: 3 + 8 = 11.
		assertEquals(11, summ());

		ContentValues values = new ContentValues();
		values.put(MedalsDbAdapter.TOTAL, 1);
		assertEquals(1, resolver.update(b, values, null, null));
		// Lowering b to 1 flips the order and brings the sum down to 3 + 1 = 4.
		assertEquals("ab", keys(medals));
		assertEquals(4, summ());

		assertEquals(1, resolver.delete(a, null, null));
		// Deleting a row that is already gone returns 0 and does not throw.
		assertEquals(0, resolver.delete(a, null, null));
		assertEquals("b", keys(medals));
		insert("c", "us", 2);
		assertEquals(1, resolver.delete(medals, MedalsDbAdapter.KEY + "=?", new String[] { "c" }));
		assertEquals("b", keys(medals));
		// Deleting the collection with no selection removes every remaining row, after which SUMM
		// gives 0.
		assertEquals(1, resolver.delete(medals, null, null));
		assertEquals("", keys(medals));
		assertEquals(0, summ());
	}

	@Test
	public void refusedInsertThrows() {
		insert("a", "fr", 3);
		try {
			// A second row with the existing key a is refused with SQLException, and the first row
			// is kept.
			insert("a", "gb", 8);
			fail();
		} catch (SQLException expected) {
		}
		assertEquals("a", keys(medals));
	}

	@Test
	public void typesAndUnknownUris() {
		assertEquals(MedalsProvider.CONTENT_TYPE, resolver.getType(medals));
		// An item URI gets the item type whether or not row 7 exists.
		assertEquals(MedalsProvider.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(medals, 7)));
		try {
			// Update on the collection URI throws, whereas update on an item URI succeeds.
			resolver.update(medals, new ContentValues(), null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An unknown path such as x/y is rejected with IllegalArgumentException.
			resolver.query(Uri.withAppendedPath(medals, "x/y"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
