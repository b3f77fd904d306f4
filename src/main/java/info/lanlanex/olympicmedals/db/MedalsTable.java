/*
 * Holds the SQL for the medals table and its two indexes, and the create and upgrade steps that
 * the open helper calls. onCreate builds the table before the index statements, since each index
 * needs the table to exist. onUpgrade drops the table, losing every row, then recreates it empty.
 */
package info.lanlanex.olympicmedals.db;

import android.database.sqlite.SQLiteDatabase;

public class MedalsTable {
    public static final String TABLE_NAME = "medals"; 
    
    private static final String DATABASE_CREATE = "create table "
    		+ TABLE_NAME
    		+ "("
    		+ MedalsDbAdapter.ID + " integer primary key autoincrement, "
    		+ MedalsDbAdapter.KEY + " TEXT UNIQUE, "
    		+ MedalsDbAdapter.COUNTRY + " TEXT UNIQUE, "
    		+ MedalsDbAdapter.GOLD + " INTEGER, "
    		+ MedalsDbAdapter.SILVER + " INTEGER, "
    		+ MedalsDbAdapter.BRONZE + " INTEGER, "
    		+ MedalsDbAdapter.TOTAL + " INTEGER, "
    		+ MedalsDbAdapter.TIMESTAMP + " NUMERIC" + ");";

    private static final String DATABASE_INDEXES = "CREATE INDEX " + "idx_med_id" + ON(TABLE_NAME, "_id");
    private static final String DATABASE_INDEX = "CREATE UNIQUE INDEX " + "idx_medals" + ON(TABLE_NAME, MedalsDbAdapter.KEY);
    
    /**
     * ON("medals", "key") returns " ON medals ( key ); ".
     */
    private static String ON(String table, String column) {
        return " ON " + table + " ( " + column + " ); ";
	}
    public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_INDEXES);
        database.execSQL(DATABASE_INDEX);
	}    
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
	}
}
