/*
 * Wraps the SQLite medals table with insert, update, delete and query calls keyed by row id.
 * open() must run before any other method, because it creates the helper and the writable database
 * that every other method uses; close() releases them through the helper. Each write or query
 * catches SQLException, prints the stack trace and returns 0, false or null instead of throwing,
 * so callers must check those results.
 */
package info.lanlanex.olympicmedals.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MedalsDbAdapter {
	public static final String ID = "_id";
	public static final String KEY = "key";
	public static final String COUNTRY = "cnt";
	public static final String GOLD = "gold";
	public static final String SILVER = "silver";
	public static final String BRONZE = "bronze";
	public static final String TOTAL = "total";
	public static final String TIMESTAMP = "timestamp";

	private static final String DB_TABLE = "medals";
	private Context context;
	private SQLiteDatabase db;
	private OlymicDbHelper dbHelper;

	public MedalsDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so construction and opening can be chained; getWritableDatabase creates the
	 * schema through the helper on first use.
	 */
	public MedalsDbAdapter open() throws SQLException {
		dbHelper = new OlymicDbHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
    }

	/**
	 * Requires a prior open(), which is the only place dbHelper is set.
	 */
	public void close() {
		dbHelper.close();
	}

	public long insert(String key, String country, int gold, int silver,
			int bronze, int total, long timestamp) {
		ContentValues initialValues = createContentValues(key, country, gold,
				silver, bronze, total, timestamp);
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected (for
			// example a repeated UNIQUE key), so failure here is either -1 or the 0 below.
			return db.insert( DB_TABLE, null, initialValues);
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	public long insertValues(ContentValues values) {
		try {
			return db.insert( DB_TABLE, null, values);
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	public boolean update(long _id, String key, String country, int gold,
			int silver, int bronze, int total, long timestamp) {
		ContentValues updateValues = createContentValues(key, country, gold,
				silver, bronze, total, timestamp);
		try {
			// All seven data columns are overwritten; the result is true only when a row with this
			// _id exists.
			return db.update(DB_TABLE, updateValues, ID + "=" + _id, null) > 0;
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public boolean updateValues(long _id, ContentValues values) {
		try {
			return db.update(DB_TABLE, values, ID + "=" + _id, null) > 0;
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public boolean delete(long _id) {
        try {
    		// The id is a long, so concatenating it gives a numeric clause such as "_id=7".
    		return db.delete(DB_TABLE, ID + "=" + _id, null) > 0;
        } catch(SQLException ex) {
	        ex.printStackTrace();
        }
        return false;
	}

	public int deleteAll(String selection, String[] selectionArgs) {
        try {
    		// A null where clause deletes every row. The result is the number of rows deleted.
    		return db.delete(DB_TABLE, selection, selectionArgs);
        } catch(SQLException ex) {
	        ex.printStackTrace();
        }
        // A failure returns 0, the same as a selection that matched no rows.
        return 0;
	}

	public Cursor fetchAll() {
        try {
	        // Rows come back highest total first; totals 12, 30 and 5 are read as 30, 12, 5.
	        String sortString = TOTAL + " DESC";
	        return db.query(
			DB_TABLE,
			new String[] { ID, KEY, COUNTRY, GOLD, SILVER, BRONZE, TOTAL,TIMESTAMP },
			null, null, null, null, sortString);
        } catch(SQLException ex) {
        	ex.printStackTrace();
        }
        return null;
    }

	public Cursor getSumm() {
		try {
	        // The cursor has one row and one column; over an empty table SQL SUM yields NULL.
	        return db.rawQuery( "SELECT SUM(" + TOTAL + ") FROM " + DB_TABLE, null);
        } catch(SQLException ex) {
        	ex.printStackTrace();
        }
        return null;
	}

	public Cursor fetchRow(long _id) throws SQLException {
		Cursor cursor;
        try {
        	// distinct is true, but _id is the primary key, so at most one row matches.
        	cursor = db.query(true, DB_TABLE, new String[] {
					ID, KEY, COUNTRY, GOLD, SILVER, BRONZE, TOTAL, TIMESTAMP },
				ID + "=" + _id, null, null, null, null, null);
	        if (cursor != null) {
	        	// Positions the cursor on the row so callers can read columns at once; with no
	        	// match the cursor is empty.
	        	cursor.moveToFirst();
	        }
        } catch(SQLException ex) {
        	ex.printStackTrace();
        	return null;
        }
        return cursor;
	}

	/**
	 * Shared by insert and update so both write the same seven columns under the adapter's
	 * column-name constants.
	 */
	private ContentValues createContentValues(String key, String country,
			int gold, int silver, int bronze, int total, long timestamp) {
		ContentValues values = new ContentValues();
		values.put(KEY, key);
		values.put(COUNTRY, country);
		values.put(GOLD, gold);
		values.put(SILVER, silver);
		values.put(BRONZE, bronze);
		values.put(TOTAL, total);
		values.put(TIMESTAMP, timestamp);
		return values;
	}
}
