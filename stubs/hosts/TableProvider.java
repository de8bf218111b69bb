/*
 * Base of the content-provider stand-ins for other apps' and Android's providers (weather server, tasks app,
 * calendar, call log, SMS, MMS): an in-memory SQLite database where the first path segment names the table.
 * A table is made on its first insert, with a column for each value given (INTEGER for numbers, else TEXT) plus _id.
 */
package hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TableProvider extends ContentProvider {
    protected SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    protected boolean hasTable(String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        if (!hasTable(table)) {
            return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
        }
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (!hasTable(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (_id INTEGER PRIMARY KEY");
            for (String column : values.keySet()) {
                if (!column.equals("_id")) sql.append(", ").append(column).append(values.get(column) instanceof Number ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        long id = db.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = hasTable(table(uri)) ? db.update(table(uri), values, selection, args) : 0;
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return hasTable(table(uri)) ? db.delete(table(uri), selection, args) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
