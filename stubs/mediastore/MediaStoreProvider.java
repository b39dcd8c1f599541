/*
 * STAND-IN: a small media store for Robolectric, which has no provider for Android's "media"
 * authority. Tests and runs register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). It keeps the image rows in
 * an in-memory SQLite table (so selections, arguments and sort orders work as on a device) and
 * writes each file where the real provider would: external storage + RELATIVE_PATH + DISPLAY_NAME
 * (or DATA when that is given).
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.MediaColumns.WIDTH + " INTEGER, "
                + MediaStore.MediaColumns.HEIGHT + " INTEGER, "
                + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
                + MediaStore.MediaColumns.DATA + " TEXT, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            // As on a device: the relative path ends with '/', images default to Pictures/.
            String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if (TextUtils.isEmpty(relativePath)) {
                relativePath = Environment.DIRECTORY_PICTURES;
            }
            if (!relativePath.endsWith("/")) {
                relativePath += "/";
            }
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // getExternalStoragePublicDirectory(path) is external storage + path, as the app's own
            // paths are (Robolectric keeps it apart from getExternalStorageDirectory()).
            row.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(relativePath),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        } else if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME,
                    new File(row.getAsString(MediaStore.MediaColumns.DATA)).getName());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = db.insert(TABLE, null, row);
        // Every insert becomes an image row with an image Uri, whatever the uri names; the
        // platform provider picks the collection from the uri.
        return id == -1 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String id = itemId(uri);
        return db.query(TABLE, projection, withId(id, selection), withId(id, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id = itemId(uri);
        // Only the row changes: a new DISPLAY_NAME or RELATIVE_PATH leaves the file where it was,
        // while the platform provider moves it.
        return db.update(TABLE, values, withId(id, selection), withId(id, selectionArgs));
    }

    /**
     * Deletes the matched rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = itemId(uri);
        String where = withId(id, selection);
        String[] args = withId(id, selectionArgs);
        for (String path : dataPaths(where, args)) {
            new File(path).delete();
        }
        return db.delete(TABLE, where, args);
    }

    /**
     * Opens (creating it, with its folders, for writing) the file of one row.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = itemId(uri);
        List<String> paths = id == null ? new ArrayList<>()
                : dataPaths(MediaStore.MediaColumns._ID + " = ?", new String[]{id});
        if (paths.isEmpty()) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        File file = new File(paths.get(0));
        File parent = file.getParentFile();
        if (parent != null && !mode.equals("r")) {
            parent.mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String id = itemId(uri);
        if (id == null) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private List<String> dataPaths(String where, String[] args) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where, args,
                null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                }
            }
        }
        return paths;
    }

    /** The row id of an item Uri (…/images/media/12), or null for the whole collection. */
    private static String itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String withId(String id, String selection) {
        if (id == null) {
            return selection;
        }
        return MediaStore.MediaColumns._ID + " = ?"
                + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] withId(String id, String[] selectionArgs) {
        if (id == null) {
            return selectionArgs;
        }
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
