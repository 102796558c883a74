/*
 * Stores reference numbers as rows of one SQLite table and returns every row through a cursor; the
 * table is created the first time the database opens, and getNumbers finds only what recordRef has
 * inserted.
 */
package pakistan.electricitybill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved reference numbers that the forms offer as suggestions. Column 1 of a row is the number.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "References.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Refs(id integer primary key autoincrement, number text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean recordRef(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        // insert gives -1 when the row can't be written, so the boolean reports success; the same
        // number can be stored twice, since no column is unique.
        return getWritableDatabase().insert("Refs", null, values) != -1;
    }

    public Cursor getNumbers() {
        return getReadableDatabase().rawQuery("select * from Refs", null);
    }
}
