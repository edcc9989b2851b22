/*
 * Menu screen shown after a cut. It loads the image named by the image_Uri extra, scales it to fit
 * the screen and displays it, then offers six tools. Each tool tap shows a progress dialog and,
 * 500 ms later, starts that tool's activity with the same path string. Passport, movie effect and
 * motion draw send non-premium users to the subscription screen instead, and their premium badges
 * are visible only for those users. Non-premium users also get an interstitial on entry. onRestart
 * reloads the premium flag and relaunches the screen once it is true, and onDestroy frees the
 * bitmap and clears the cache directory.
 */
package com.dalladex.backgroundremoverpro.Cut;

import ads.InterstitialAdLoader;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CutEditOptions extends AppCompatActivity {

    /**
     * Display size in pixels, used as the box the image is fitted into.
     */
    public int screenWidth, screenHeight;
    public ImageView passportView, addBgView, echoMirrorView, resultImageView, motionDrawView, movieEffectView, creativeStickersView, motionDrawPremiumView, movieEffectPremiumView, passportPremiumView;
    /**
     * The displayed image after scaling; it is recycled in onDestroy.
     */
    public Bitmap bitmap;
    public Uri imageUri;
    public ProgressDialog progressDialog;
    /**
     * Runs the delayed tool launches on the looper of the thread that built the activity.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_cut_edit_options);
        this.motionDrawPremiumView = this.findViewById(R.id.motion_draw_premium);
        this.movieEffectPremiumView = this.findViewById(R.id.movie_effect_premium);
        this.passportPremiumView = this.findViewById(R.id.passport_premium);
        // The badges start hidden, and only the non-premium branch below shows them.
        this.motionDrawPremiumView.setVisibility(View.INVISIBLE);
        this.movieEffectPremiumView.setVisibility(View.INVISIBLE);
        this.passportPremiumView.setVisibility(View.INVISIBLE);
        if (!MainActivity.isSubscriptionPremiumUser) {
            this.motionDrawPremiumView.setVisibility(View.VISIBLE);
            this.movieEffectPremiumView.setVisibility(View.VISIBLE);
            this.passportPremiumView.setVisibility(View.VISIBLE);
            try {

                // A ready interstitial is shown at once; otherwise a new loader is created so that
                // one may be ready on a later screen.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                    // Raising the flag keeps AppOpenManager.onStart from showing an app-open ad
                    // while the interstitial is up.
                    MainActivity.isInterstitialAdShowing = true;
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Each callback starts a fresh InterstitialAdLoader, so the next screen has an
                            // interstitial ready.
                            new InterstitialAdLoader(getApplicationContext());
                            // Lowering the flag lets app-open ads appear again on the next
                            // foreground entry.
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            // Showing also starts the next load, and keeps the flag up until the
                            // ad is dismissed or fails.
                            MainActivity.isInterstitialAdShowing = true;
                        }

                    });
                } else {
                    new InterstitialAdLoader(this);
                }
            } catch (Exception ignored) {
            }
        }
        // A starting dialog, so the first dismiss in any click handler has an object to act on.
        this.progressDialog = new ProgressDialog(this.getApplicationContext());
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.resultImageView = this.findViewById(R.id.result_image);
        // The raw path string is kept and passed on to every tool; the tools get this string, not
        // the decoded bitmap.
        String imagePath = this.getIntent().getStringExtra("image_Uri");
        System.out.println("#### imagePath Options "+imagePath);
        this.imageUri = Uri.parse(imagePath);
        System.out.println("#### selectedImage Options "+imageUri);
        // First attempt: treat the string as a URI and open it through the content resolver.
        try {
            InputStream imageStream = this.getContentResolver().openInputStream(this.imageUri);
            this.bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (IOException e) {
            File file = new File(imagePath);
            System.out.println("#### file "+file);
            String[] projection = { MediaStore.Images.Media._ID };
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = { file.getAbsolutePath() };
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

            // Only the first matching row is used, and the cursor is closed on each branch.
            if (cursor.moveToFirst()) {
                long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri attachedUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                InputStream imageStream = null;
                try
                {
                    imageStream = getContentResolver().openInputStream(attachedUri);
                }
                catch (FileNotFoundException ex)
                {
                    ex.printStackTrace();
                }

                // If no stream could be opened, bitmap keeps its earlier value.
                if (imageStream != null) {
                    this.bitmap = BitmapFactory.decodeStream(imageStream);
                    cursor.close();
                    try {
                        imageStream.close();
                    } catch (IOException ignored) {
                    }
                } else {
                    cursor.close();
                }
            }
            else {
                cursor.close();
            }
            // The stack trace of the first failure is printed whether or not the fallback found
            // the image.
            e.printStackTrace();
        }

        // With no image the screen backs out, but the rest of onCreate still runs.
        if (bitmap == null) {
            onBackPressed();
        }

        // Fit the image inside the screen while keeping its aspect ratio.
        Bitmap scaledBitmap = this.bitmap;
        try {
            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();
            float newWidth = this.screenWidth;
            float newHeight = this.screenHeight;
            // The scale is the smaller of the width and height ratios. For example, a 2000×1000
            // image on a 1080×1920 screen gives ratios 0.54 and 1.92; 0.54 is used, so the result
            // is 1080×540. An image that already matches the screen keeps its size.
            if (height != this.screenHeight || width != this.screenWidth) {
                float scale = newWidth / width;
                float heightScale = newHeight / height;
                // On a tie the height ratio is taken, which has the same value.
                if (!(scale < heightScale)) {
                    scale = heightScale;
                }
                newHeight = height * scale;
                newWidth = width * scale;
            }
            // Any exception here, such as from a null bitmap, leaves scaledBitmap as it was before
            // scaling.
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception ignored) {
        }
        this.bitmap = scaledBitmap;
        this.resultImageView.setImageBitmap(this.bitmap);
        this.addBgView = this.findViewById(R.id.add_bg);
        this.passportView = this.findViewById(R.id.passport);
        this.echoMirrorView = this.findViewById(R.id.echo_mirror);

        this.motionDrawView = this.findViewById(R.id.motion_draw);
        this.movieEffectView = this.findViewById(R.id.movie_effect);
        this.creativeStickersView = this.findViewById(R.id.creative_stickers);
        // Add background, echo mirror and creative stickers are open to every user; only the other
        // three check the premium flag.
        this.addBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within the delay replaces the dialog, so the earlier one goes first.
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                // After 500 ms the tool starts with the original path string. REORDER_TO_FRONT
                // brings an existing instance of that activity forward instead of stacking a new
                // one, and the dialog is closed after the launch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CutEditOptions.this, AddBg.class);
                        intent.putExtra("image_Uri", imagePath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        progressDialog.dismiss();
                    }
                }, 500);

            }
        });
        this.passportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Premium is checked when the delay ends, not at the moment of the tap.
                        if(MainActivity.isSubscriptionPremiumUser) {
                            Intent intent = new Intent(CutEditOptions.this, Passport.class);
                            intent.putExtra("image_Uri", imagePath);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }else{
                            // Non-premium users are sent to the subscription screen instead of the
                            // tool.
                            startActivity(new Intent(CutEditOptions.this, SubscriptionBgRemoverActivity.class));
                        }
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
        this.echoMirrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CutEditOptions.this, EchoMirror.class);
                        intent.putExtra("image_Uri", imagePath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
        this.movieEffectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same premium gate as passport, leading to MovieEffects.
                        if(MainActivity.isSubscriptionPremiumUser) {
                            Intent intent = new Intent(CutEditOptions.this, MovieEffects.class);
                            intent.putExtra("image_Uri", imagePath);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(CutEditOptions.this, SubscriptionBgRemoverActivity.class));
                        }
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
        this.motionDrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same premium gate again, leading to MotionBlur.
                        if(MainActivity.isSubscriptionPremiumUser) {
                            Intent intent = new Intent(CutEditOptions.this, MotionBlur.class);
                            intent.putExtra("image_Uri", imagePath);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }else{
                            startActivity(new Intent(CutEditOptions.this, SubscriptionBgRemoverActivity.class));
                        }
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });

        this.creativeStickersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                progressDialog = ProgressDialog.show(CutEditOptions.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CutEditOptions.this, CreatieveStickers.class);
                        intent.putExtra("image_Uri", imagePath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory at once, and the field is cleared so nothing later
        // draws a recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // Empties the app's whole cache directory and also removes the directory itself; any
            // exception is ignored.
            deleteRecursive(this.getCacheDir());
        } catch (Exception ignored) {
        }
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();


    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false. A null path,
     * or one that is neither a directory nor a file, also returns false. Example: a directory
     * holding files a and b deletes a, then b, then itself, and returns true only if all three
     * deletes succeed.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        }
        if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Closes a dialog left open by a tool launch before this screen came back.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Reloads the premium flag from the BgRemoverMyPref preferences under a fixed key,
        // defaulting to false when the key is absent.
        MainActivity.isSubscriptionPremiumUser = getApplicationContext().getSharedPreferences("BgRemoverMyPref", MODE_PRIVATE).getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
        if (MainActivity.isSubscriptionPremiumUser) {

            motionDrawPremiumView.setVisibility(View.INVISIBLE);
            movieEffectPremiumView.setVisibility(View.INVISIBLE);
            passportPremiumView.setVisibility(View.INVISIBLE);
            System.out.println("########### CutEditOption message onRestart isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);
            Intent intent = getIntent();
            finish();
            // Relaunching with the same intent reruns onCreate under the new flag, so the badges
            // stay hidden and no interstitial is shown.
            startActivity(intent);


        }
    }

}
