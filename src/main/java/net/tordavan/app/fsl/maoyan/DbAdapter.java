/*
 * SQLite helper for the local maoyan.db database at version 1. It has one table keyed by bid that
 * holds uid and name, and a method that reads every row into a MaoyanInfo.
 */
package net.tordavan.app.fsl.maoyan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫眼记录数据库
 */
public class DbAdapter extends SQLiteOpenHelper {

    public DbAdapter(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "maoyan.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table maoyan (bid text primary key, uid text, name text)");
    }

    /**
     * Empty, so raising the version passed in the constructor leaves the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All stored records. */
    public List<MaoyanInfo> checkDatabase() {
        List<MaoyanInfo> infos = new ArrayList<MaoyanInfo>();
        Cursor c = getReadableDatabase().query("maoyan", new String[]{"bid", "uid", "name"}, null, null, null, null, null);
        // Columns are read by position, in the order of the projection: bid, uid, then name.
        while (c.moveToNext()) {
            infos.add(new MaoyanInfo(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return infos;
    }
}
