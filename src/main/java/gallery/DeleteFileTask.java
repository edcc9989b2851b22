package gallery;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalladex.backgroundremoverpro.SavedWork;

import java.io.File;

/**
 * Deletes a saved image below Android Q, lets the media scanner drop it, and shows My work again
 * once the file is gone.
 */
public class DeleteFileTask extends AsyncTask<Void, Void, Boolean> {
    public SavedWork activity;
    public String path;
    public File file;

    public DeleteFileTask(SavedWork activity, String path, File file) {
        this.activity = activity;
        this.path = path;
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs off the main thread; scanning the path after the delete lets the media store drop
        // its entry.
        boolean deleted = file.delete();
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null, null);
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        if (deleted) {
            Toast.makeText(activity.getApplicationContext(), "selected image deleted", Toast.LENGTH_SHORT).show();
        }
        // The list is refreshed even when the delete failed, but not once the screen is closing.
        if (!activity.isFinishing()) {
            activity.showImages();
        }
    }
}
