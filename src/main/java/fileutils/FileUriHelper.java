package fileutils;

import android.content.ContentValues;
import android.net.Uri;

import java.io.File;

/** Registers a saved file's path in the MediaStore values and gives the file's own (file://) Uri. */
public class FileUriHelper {

    public static Uri toMediaUri(File file, ContentValues values, String key) {
        // The caller's values change in place, with the path under the given key.
        values.put(key, file.getAbsolutePath());
        return Uri.fromFile(file);
    }
}
