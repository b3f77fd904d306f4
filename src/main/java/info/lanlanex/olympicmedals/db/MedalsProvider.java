/*
 * Serves the medals table through content URIs: the base path for all rows, a numeric child for
 * one row and the SUMM child for the medal total. Each call matches the URI to one of the three
 * codes and forwards to the MedalsDbAdapter opened in onCreate. After a delete, insert or update
 * it notifies observers of the URI, which marks cursors registered in query as changed. Query
 * ignores the projection, selection and sort arguments and uses the adapter's fixed columns and
 * ordering.
 */
package info.lanlanex.olympicmedals.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

public class MedalsProvider extends ContentProvider {

	// used for the UriMatcher
	public static final int COUNTRIES = 100;
	public static final int COUNTRY_ID = 110;
	public static final int SUMM = 120;
	
	private static final String AUTHORITY = "info.lanlanex.olympicmedals.db.MedalsProvider";
	private static final String MEDALS_BASE_PATH = "medals";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MEDALS_BASE_PATH);
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-country";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-county";

	/**
	 * "/#" matches only digit segments, so "medals/SUMM" reaches the SUMM code and "medals/abc"
	 * gives NO_MATCH.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
    	sURIMatcher.addURI(AUTHORITY, MEDALS_BASE_PATH, COUNTRIES);
    	sURIMatcher.addURI(AUTHORITY, MEDALS_BASE_PATH + "/#", COUNTRY_ID);
    	sURIMatcher.addURI(AUTHORITY, MEDALS_BASE_PATH + "/SUMM", SUMM);
    }

	// database
	private MedalsDbAdapter mDB;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int uriType = sURIMatcher.match(uri);
		int rowsDeleted;

		switch (uriType) {
		case COUNTRIES:
			// The caller's selection passes straight through; a null selection clears the table.
			rowsDeleted = mDB.deleteAll(selection, selectionArgs);
			break;
		case COUNTRY_ID:
			long id = Long.parseLong(uri.getLastPathSegment());
			// A single-row delete reports 1 when the id existed and 0 otherwise.
			rowsDeleted = mDB.delete(id)?1:0;
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// The notification is sent even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsDeleted;
	}

	private Cursor getSumm() {
		return mDB.getSumm();
    }

	@Override
	public String getType(Uri uri) {
		// SUMM and unmatched URIs give a null type.
		String type = null;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case COUNTRIES:
			type = CONTENT_TYPE;
			break;
		case COUNTRY_ID:
			type = CONTENT_ITEM_TYPE;
			break;
		default:
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		long id;
		Uri insertedUri;
		int uriType = sURIMatcher.match(uri);
		if (uriType != COUNTRIES) {
            throw new IllegalArgumentException("Invalid URI for insert");
        }

		id = mDB.insertValues(values);
		// Successful inserts give a positive id; the adapter's -1 or 0 for a rejected row, such as
		// a repeated key, ends in the SQLException below.
		if (id > 0) {
			// For id 5 the result is the base URI with "/5" appended, which query then matches as
			// COUNTRY_ID.
			insertedUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(uri, null);
			return insertedUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		mDB = new MedalsDbAdapter(getContext());
		// The adapter is opened once here and shared by every later call.
		mDB.open();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    Cursor cursor;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case COUNTRIES:
			cursor = mDB.fetchAll();
			break;
		case COUNTRY_ID:
			cursor = mDB.fetchRow(Long.parseLong(uri.getLastPathSegment()));
			break;
		case SUMM:
			cursor = getSumm();
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}
		// Ties the cursor to this URI so a notifyChange on it flags the cursor as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		 int rowsUpdated;
		 int uriType = sURIMatcher.match(uri);
		 switch (uriType) {
		 case COUNTRIES:
			 // Updates are accepted only for one row addressed by id.
			 throw new IllegalArgumentException("Invalid URI for update");
		 case COUNTRY_ID:
			 long id = Long.parseLong(uri.getLastPathSegment());
			 boolean result = mDB.updateValues(id, values);
			 rowsUpdated = result?1:0;
			 // Observers are notified whether or not a row matched.
			 getContext().getContentResolver().notifyChange(uri, null);
			 break;
		 default:
			 throw new IllegalArgumentException("Unknown URI");
		 }
		 return rowsUpdated;
	}

}
