/*
 * Keeps the app's registration record in the SQLite database pcp.db. The helper creates and seeds
 * the table on the first open, and getSQL and setSQL run SQL that the caller builds, on a readable
 * or a writable handle.
 */
package csv.pcp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of this device's GCM registration: the table registration(imei, regid) holds one
 * row, which Global's updates overwrite.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pcp.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table registration(imei text, regid text)");
        // onCreate runs only when the database file is first created, so seeding one row here lets
        // any later read of registration find a row before a registration has been stored.
        ContentValues row = new ContentValues();
        row.put("imei", "0000000");
        row.put("regid", "0000000");
        db.insert("registration", null, row);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getSQL(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void setSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
