/*
 * Opens the olympicmedals.db file at version 1 and hands schema creation and version upgrades to
 * MedalsTable.
 */
package info.lanlanex.olympicmedals.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OlymicDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "olympicmedals.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops and recreates the medals
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public OlymicDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public OlymicDbHelper(Context context, String name,  
							SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		MedalsTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		MedalsTable.onUpgrade(database, oldVersion, newVersion);
	}
	
}
