/*
 * Shows one image full screen and offers four editing tools that each open on a copy of that
 * image. For users who are not premium, onCreate first shows a cached interstitial ad if one is
 * ready. It then loads a bitmap from the path in the "image_Uri" extra, first as a folder holding
 * temp_img.png and then through a MediaStore lookup of that path. If loading works, it writes a
 * PNG copy to shared storage and points imageUri at the copy. Finally it scales the bitmap to fit
 * the screen and shows it, and each button sends imageUri to its editor.
 */
package com.dalladex.backgroundremoverpro.Edit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.Edit.ColorSplashUpdatedUtils.ColorSplashActivity;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import ads.AdCache;
import ads.InterstitialAdLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Random;

public class EditCategories extends AppCompatActivity {


    /**
     * Filled in onCreate from the activity_edit_categories layout and given click listeners at its
     * end.
     */
    public ImageView colorSplashButton, mirrorButton, addTextButton, imageEffectsButton;
    public ImageView resultImageView;
    /**
     * Holds the decoded image until onCreate replaces it with the version scaled to fit the
     * screen.
     */
    public Bitmap bitmap;

    /**
     * Starts as the parsed extra and is replaced by the saved copy's Uri once a bitmap loads; this
     * is the value every editor receives.
     */
    public Uri imageUri;
    public int screenWidth, screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit_categories);

        // Any exception from the ad code is swallowed, so the rest of the screen setup still runs.
        try {
            // The ad and the premium flag live in static fields, so this reads state shared with
            // MainActivity and InterstitialAdLoader.
            if (!MainActivity.isSubscriptionPremiumUser) {
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(EditCategories.this);
                    MainActivity.isInterstitialAdShowing = true;
                    // The callback is attached after show(). Each callback builds an InterstitialAdLoader and
                    // keeps MainActivity.isInterstitialAdShowing in step with whether the ad is visible.
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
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
                            MainActivity.isInterstitialAdShowing = true;
                        }
                    });

                } else {
                    // With no ad ready, nothing is shown on this visit and only a new
                    // InterstitialAdLoader is built.
                    new InterstitialAdLoader(EditCategories.this);
                }
            }
        } catch (Exception e) {
        }

        // The screen size in pixels becomes the bounding box for the scaling step further down.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        resultImageView = findViewById(R.id.edit_result_image);
        colorSplashButton = findViewById(R.id.color_splash);
        mirrorButton = findViewById(R.id.mirror);
        addTextButton = findViewById(R.id.add_text);
        imageEffectsButton = findViewById(R.id.image_effects);

        Intent intent = getIntent();
        String selectedImage = intent.getStringExtra("image_Uri");
        imageUri = Uri.parse(selectedImage);
        System.out.println("##### selectedImage " + imageUri);

        try {
            // The first attempt reads the extra as a folder path and opens temp_img.png inside it;
            // a missing file lands in the FileNotFoundException branch.
            File imgFile = new File(selectedImage, "temp_img.png");

            FileInputStream inputStream = new FileInputStream(imgFile);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            System.out.println("##### bitmap " + bitmap);
        } catch (FileNotFoundException e) {

            // The fallback reads the extra as the full path of an image and looks for a MediaStore
            // row whose DATA column equals that absolute path.
            File file = new File(selectedImage);
            System.out.println("#### file " + file);


            String[] projection = {MediaStore.Images.Media._ID};

            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = {file.getAbsolutePath()};

            ContentResolver contentResolver = EditCategories.this.getContentResolver();

            // This local shadows the field, which is set from it below. The field therefore ends
            // up null when there is no matching row or no stream can be opened.
            Bitmap bitmap = null;
            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null);

            // Only the first matching row is used; with no match the cursor is closed and bitmap
            // stays null.
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long id = cursor.getLong(idColumn);

                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id);


                InputStream input = null;
                try {
                    input = contentResolver.openInputStream(contentUri);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                // input is null when openInputStream threw, and then the bitmap also stays null.
                if (input != null) {
                    bitmap = BitmapFactory.decodeStream(input);
                    this.bitmap = bitmap;
                    cursor.close();
                    try {
                        input.close();
                    } catch (IOException e1) {
                    }
                } else {
                    cursor.close();
                }

            } else {
                cursor.close();
            }

            this.bitmap = bitmap;
            e.printStackTrace();
        } catch (IOException e) {
        }

        // finish() does not return from onCreate, so the scaling and the listener setup below
        // still run; with a null bitmap the scaling throws, and its catch absorbs that.
        if (bitmap == null) {
            System.out.println("##### finish ");
            super.finish();
        } else {

            Uri savedImageUri;
            // A value from 0 to 9999 goes into the file name, so repeat visits usually write
            // separate copies.
            int randomNumber = new Random().nextInt(10000);

            // From Android Q the copy goes through MediaStore under
            // Pictures/BackgroundRemoverPro/Temp; older versions write straight to a folder on
            // external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "temp" + randomNumber + ".png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +
                        File.separator + "BackgroundRemoverPro" + File.separator + "Temp");


                ContentResolver resolver = EditCategories.this.getContentResolver();


                // insert returns the content Uri of the new row, and requireNonNull below throws
                // if the insert returned null.
                savedImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("#### savedImageUri >Q " + savedImageUri);

                try {
                    FileOutputStream out = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(savedImageUri));
                    // The PNG is written at full resolution here, before any scaling.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Objects.requireNonNull(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The legacy path creates the folder on first use; mkdirs makes any missing parent
                // folders too.
                File directory = new File(Environment.getExternalStorageDirectory().toString()
                        + "/BackgroundRemoverPro" + "/Temp");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // This name has an underscore, for example temp_4821.png, while the Q branch
                // writes temp4821.png.
                File fileName = new File(directory, String.format("%s_%d.png", "temp", randomNumber));


                FileOutputStream out;
                try {
                    out = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                }

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.DATA, fileName.getAbsolutePath());
                savedImageUri = Uri.fromFile(fileName);

                EditCategories.this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("#### savedImageUri <Q " + savedImageUri);
            }
            // From here the editors work on the saved copy, not on the image this screen received.
            imageUri = savedImageUri;


            // Reads the cached ad request builder; the value is not used here.
            AdRequest.Builder adRequestBuilder = AdCache.adRequestBuilder;
        }

        // Fits the image inside the screen and keeps its aspect ratio by using the smaller of the
        // two scale factors. For example, 2000x1000 on a 1080x1920 screen gives 0.54 and 1.92, so
        // 0.54 is used and the result is 1080x540. A 500x500 image scales up by 2.16 to 1080x1080.
        Bitmap newBitmap = bitmap;
        int newWidth = screenWidth;
        int newHeight = screenHeight;
        try {
            int width = newBitmap.getWidth();
            int height = newBitmap.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // Only an image that already matches the screen exactly skips the factor choice;
            // createScaledBitmap is still called, at the same size.
            if ((height != newHeight) || (width != newWidth)) {
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }
                newWidth = (int) (width * scaleWidth);
                newHeight = (int) (height * scaleHeight);
            }
            newBitmap = Bitmap.createScaledBitmap(newBitmap, newWidth, newHeight, true);
        } catch (Exception e) {
        }

        // The field now holds the scaled image, which is only shown here; the copy saved above
        // keeps the original size.
        bitmap = newBitmap;


        resultImageView.setImageBitmap(newBitmap);

        // All four buttons send imageUri as "image_Uri" and set FLAG_ACTIVITY_REORDER_TO_FRONT, so
        // an instance of the target activity already in the task is brought forward instead of a
        // new one being started.
        colorSplashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCategories.this, ColorSplashActivity.class);
                intent.putExtra("image_Uri", imageUri.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCategories.this, Mirror.class);
                intent.putExtra("image_Uri", imageUri.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCategories.this, AddText.class);
                intent.putExtra("image_Uri", imageUri.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        imageEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCategories.this, ImageEffect.class);
                intent.putExtra("image_Uri", imageUri.toString());
                // Only the image effects editor also gets a "category" extra, set to "edit".
                intent.putExtra("category", "edit");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }
}
