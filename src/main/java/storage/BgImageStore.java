package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The local store of the backgrounds downloaded from the store: one SQLite table of
 * (category, unique image name, image bytes). Callers open() it and close its database;
 * the reads, inserts and deletes open it again when a caller left it closed.
 */
public class BgImageStore {
    public static final String TABLE = "bg_images";
    public SQLiteDatabase database;
    public SQLiteOpenHelper helper;

    public BgImageStore(Context context) {
        helper = new SQLiteOpenHelper(context, "bg_images.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // image_name is UNIQUE, so each name is stored at most once, and a second insert
                // under a stored name fails.
                db.execSQL("CREATE TABLE " + TABLE + " (category_name TEXT, image_name TEXT UNIQUE, image BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Each open() is matched by a caller's database.close(): it takes one reference, so a close on one thread leaves the others' open. */
    public void open() {
        database = helper.getWritableDatabase();
        database.acquireReference();
    }

    /**
     * The helper hands back its open database, or opens it again after a caller closed it. The
     * field is then replaced with that instance.
     */
    public SQLiteDatabase openDatabase() {
        return database = helper.getWritableDatabase();
    }

    /** The name when an image is stored under it, else "". */
    public String getImageName(String imageName) {
        try (Cursor cursor = openDatabase().query(TABLE, new String[]{"image_name"}, "image_name = ?", new String[]{imageName}, null, null, null)) {
            // The UNIQUE name means at most one row can match.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The stored bytes of an image, or null. */
    public byte[] getImageBytes(String imageName) {
        try (Cursor cursor = openDatabase().query(TABLE, new String[]{"image"}, "image_name = ?", new String[]{imageName}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    public void insertImage(String categoryName, String imageName, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("category_name", categoryName);
        values.put("image_name", imageName);
        values.put("image", image);
        // insertOrThrow throws an SQLException on a duplicate image_name instead of skipping the
        // row.
        openDatabase().insertOrThrow(TABLE, null, values);
    }

    public void deleteImage(String imageName) {
        // Deleting a name that is not stored changes nothing.
        openDatabase().delete(TABLE, "image_name = ?", new String[]{imageName});
    }

    /** The names of a category's stored images, oldest first. */
    public ArrayList<String> getBgImageNames(String categoryName) {
        ArrayList<String> names = new ArrayList<>();
        // A category with no stored images gives an empty list, never null.
        try (Cursor cursor = openDatabase().query(TABLE, new String[]{"image_name"}, "category_name = ?", new String[]{categoryName}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
