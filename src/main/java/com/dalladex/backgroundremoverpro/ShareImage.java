package com.dalladex.backgroundremoverpro;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Last screen of every editor and of my work: shows the saved image from the "image_Uri" extra
 * (a content:// or file:// Uri string, or a plain file path) and shares it, or goes back home.
 */
public class ShareImage extends AppCompatActivity {

    public Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        String image = getIntent().getStringExtra("image_Uri");
        Uri uri = Uri.parse(image);
        // A plain path or a file:// Uri is looked up in MediaStore, so other apps can open what is shared.
        if (image.startsWith("/") || "file".equals(uri.getScheme())) {
            uri = findInMediaStore(image.startsWith("/") ? image : uri.getPath());
        }
        this.imageUri = uri;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // imageUri is already set, so Share still sends the Uri even when the preview could
            // not be decoded.
            Toast.makeText(this, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** The MediaStore content Uri of the image at path, or its file Uri when MediaStore has no row for it. */
    public Uri findInMediaStore(String path) {
        String[] projection = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + " = ?";
        // Exact match on the DATA column. The path is passed as an argument, so it is never part
        // of the SQL text.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { path }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            }
        }
        return Uri.fromFile(new File(path));
    }

    public void shareImage(View view) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, this.imageUri);
        // Lets the receiving app read a content Uri it has no permission for.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_image_with)));
    }

    public void goHome(View view) {
        // With CLEAR_TOP, the home screen already in the task comes to the front and the screens
        // above it close.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
