package com.dalladex.backgroundremoverpro;

import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalladex.backgroundremoverpro.CuttingOptions.Eraser;
import com.dalladex.backgroundremoverpro.CuttingOptions.HandCrop;
import com.dalladex.backgroundremoverpro.Edit.EditCategories;
import com.dalladex.backgroundremoverpro.Edit.FreeCollagePack.FreeCollageActivity;

import collage.CollageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen and the app's start. It holds the flags that every screen reads, reads the premium
 * flag on start and opens the other screens; an entry that needs a photo picks one first.
 */
public class MainActivity extends AppCompatActivity {

    /** The user bought a subscription: no ads, no watermark, premium options unlocked. */
    public static boolean isSubscriptionPremiumUser = false;
    /** A full-screen interstitial is on screen now. */
    public static boolean isInterstitialAdShowing = false;
    /** The movie-effects screen has been opened. */
    public static boolean movieEffectsOpened = false;

    /**
     * 100 is the request for one photo; PICK_PHOTO + 1 (101) is the request for the collage's
     * photos.
     */
    public static final int PICK_PHOTO = 100;

    /**
     * One instance, so onDestroy unregisters the same receiver that onCreate registered.
     */
    public final MyReceiver myReceiver = new MyReceiver();
    /** The screen that gets the next picked photo. */
    public Class<?> photoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences myPref = getSharedPreferences("BgRemoverMyPref", MODE_PRIVATE);
        // The key string is used as it stands, and anything that stores the flag must use the same
        // one. Without an entry, the user is not premium.
        isSubscriptionPremiumUser = myPref.getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);

        // A local broadcast, heard only inside this app's process while this screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter("isSubscribedUser"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, the reverse of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    public void openAbout(View view) {
        startActivity(new Intent(this, AboutApp.class));
    }

    /** Edit photo: picks a photo and opens the edit hub with it. */
    public void openEditPhoto(View view) {
        pickPhoto(EditCategories.class);
    }

    public void openEraser(View view) {
        pickPhoto(Eraser.class);
    }

    public void openHandCrop(View view) {
        pickPhoto(HandCrop.class);
    }

    public void openSavedWork(View view) {
        startActivity(new Intent(this, SavedWork.class));
    }

    public void openBgStore(View view) {
        startActivity(new Intent(this, BgStore.class));
    }

    public void openPremium(View view) {
        startActivity(new Intent(this, SubscriptionBgRemoverActivity.class));
    }

    /** Asks the gallery for the collage's photos; onActivityResult puts them in CollageState.imagePaths. */
    public void openCollage(View view) {
        // Several picks come back as ClipData. A gallery that ignores EXTRA_ALLOW_MULTIPLE returns
        // one photo in getData.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK_PHOTO + 1);
    }

    /** Asks the gallery for a photo; onActivityResult hands it to target. */
    public void pickPhoto(Class<?> target) {
        photoTarget = target;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    /** The collage reads a picked photo as a content Uri from Android Q on, and below Q as its file path: MediaStore's DATA column. */
    private String collagePath(Uri uri) {
        // From Q on, the Uri string is passed as it stands, with no query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.toString();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO + 1 && resultCode == RESULT_OK && data != null) {
            // Cleared first so a previous collage's photos never mix with these.
            CollageState.imagePaths.clear();
            ClipData picked = data.getClipData();
            // Picks beyond CollageState.maxImages are dropped.
            for (int i = 0; picked != null && i < picked.getItemCount() && i < CollageState.maxImages; i++) {
                CollageState.imagePaths.add(collagePath(picked.getItemAt(i).getUri()));
            }
            // A single pick arrives in getData, with no ClipData.
            if (picked == null && data.getData() != null) {
                CollageState.imagePaths.add(collagePath(data.getData()));
            }
            // The collage opens even when the list ended up empty.
            startActivity(new Intent(this, FreeCollageActivity.class));
            return;
        }
        // Cancel, or no photo, does nothing and keeps photoTarget as it was.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The photo is copied as temp_img.png into a folder of the app; the screens read that folder.
        File folder = new File(getFilesDir(), "picked");
        folder.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, photoTarget);
        // The extra carries the folder, not the file. Each screen finds temp_img.png inside it.
        intent.putExtra("image_Uri", folder.getAbsolutePath());
        startActivity(intent);
    }
}
