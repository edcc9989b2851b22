/*
 * Gallery screen that lists the app's saved images in two tabs: finished output images and auto
 * cut images. loadImages fills outputPaths and autoCutPaths, from MediaStore on Android 10 and
 * later or from folders in external storage before that. showImages then selects the output tab,
 * and the tab listeners put a fresh GalleryAdapter over one of the lists into the grid. Each grid
 * cell can delete its image, after which both lists are reloaded and that cell's tab is redrawn.
 * It can also open the image 400 ms later in ShareImage or CutEditOptions. Non-premium users also
 * get an interstitial and an adaptive banner, and the lists are reloaded on every restart.
 */
package com.dalladex.backgroundremoverpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalladex.backgroundremoverpro.Cut.CutEditOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ads.InterstitialAdLoader;
import gallery.DeleteFileTask;
import gallery.PermissionDialogListener;

import java.io.File;
import java.util.ArrayList;

public class SavedWork extends AppCompatActivity {
    public AdView adView;
    public FrameLayout bannerContainer;
    public int screenWidth;               // device's screen width in pixels
    public static final int NONE = 0;
    /**
     * Absolute paths shown in the output tab. loadImages fills this list, and each GalleryAdapter
     * holds the same list object.
     */
    public ArrayList<String> outputPaths = new ArrayList<>();
    /**
     * Absolute paths shown in the auto cut tab. Like outputPaths, loadImages refills this list in
     * place.
     */
    public ArrayList<String> autoCutPaths = new ArrayList<>();
    public ImageButton backButton;
    public TextView autoCutTab, outputTab;
    public TextView noImagesText;
    public GridView gridView;
    /**
     * Shown by a thumbnail or share tap. The delayed runnable dismisses whatever dialog this field
     * holds when it runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // if application started by launcher intent then finish it
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            // Returning right away skips the layout, ads and image loading for this instance,
            // which is not the task root and is being finished.
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_work);
        // The completion listener is empty, so the ad requests below do not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        // Premium users get neither the interstitial nor the banner.
        if (!MainActivity.isSubscriptionPremiumUser) {


            try {

                // Same interstitial handling as the about screen. A ready ad is shown and
                // isInterstitialAdShowing is set; otherwise a loader is created for a later
                // screen. Each callback creates a new loader, and any exception is swallowed.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(SavedWork.this);
                    MainActivity.isInterstitialAdShowing = true;

                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }
                    });
                } else {
                    new InterstitialAdLoader(this);
                }


            } catch (Exception e) {

            }


            // The banner is built in code and added to the container from the layout, using the ad
            // unit id from string resources.
            bannerContainer = findViewById(R.id.banner_adapter_view);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            bannerContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // adaptive banner size from the screen width in dp
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            // An adaptive banner needs the width in dp. For example, 1080 px at density 2.625
            // gives 411 dp.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }

        backButton = findViewById(R.id.my_gallery_back);

        RelativeLayout layout = findViewById(R.id.my_gallery_layout);
        gridView = findViewById(R.id.PhoneImageGrid);


        noImagesText = findViewById(R.id.there_is_no_images);
        noImagesText.setVisibility(View.INVISIBLE);

        outputTab = findViewById(R.id.out_put_images);
        autoCutTab = findViewById(R.id.auto_cut_images);

        Resources r = getResources();
        // The pixel width is kept because each grid cell's thumbnail is sized to screenWidth / 2
        // on both sides.
        screenWidth = r.getDisplayMetrics().widthPixels;
        float screenDensity = r.getDisplayMetrics().density;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        outputTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab reads the lists loaded earlier and does not rescan storage. An empty
                // list shows the empty text and a toast but still installs an adapter, which
                // leaves the grid empty.
                if (outputPaths.size() == 0) {
                    // no images are there
                    noImagesText.setVisibility(View.VISIBLE);
                    Toast.makeText(SavedWork.this, "There is no images to display", Toast.LENGTH_SHORT).show();
                } else {
                    noImagesText.setVisibility(View.INVISIBLE);
                }
                autoCutTab.setTextColor(getColor(R.color.unselected_color));
                outputTab.setTextColor(getColor(R.color.selected_color));
                // Each switch creates a new adapter over the same list. The mode string decides
                // the share icon and what the cell buttons open.
                gridView.setAdapter(new GalleryAdapter(outputPaths, "OutPutImages"));
            }
        });
        autoCutTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (autoCutPaths.size() == 0) {
                    // no images are there
                    noImagesText.setVisibility(View.VISIBLE);
                    Toast.makeText(SavedWork.this, "There is no images to display", Toast.LENGTH_SHORT).show();
                } else {
                    noImagesText.setVisibility(View.INVISIBLE);
                }
                outputTab.setTextColor(getColor(R.color.unselected_color));
                autoCutTab.setTextColor(getColor(R.color.selected_color));
                gridView.setAdapter(new GalleryAdapter(autoCutPaths, "AutoCut"));
            }
        });


        // Loads both lists and selects the output tab. loadImages has already pointed the grid at
        // the output list.
        showImages();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        outputPaths.clear();
        autoCutPaths.clear();
        // Finalization and garbage collection are only requested here; the runtime may ignore
        // them.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // deleteRecursive removes everything under the app cache directory, including the
            // directory itself. Any exception is ignored so destruction finishes.
            File dir = getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {

        }
        System.gc();


    }

    /**
     * Depth-first delete: children go first because File.delete removes only empty directories. It
     * stops at the first child that fails and returns false, leaving later children and the parent
     * in place. It returns false for null or for a path that is neither a file nor a directory.
     * For example, cache/a/b.png deletes b.png, then a, then cache.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            return fileOrDirectory.delete();
        }

        return fileOrDirectory != null && fileOrDirectory.isFile() && fileOrDirectory.delete();
    }

    /**
     * Rebuilds both path lists from scratch. On Android 10 and later it scans the DATA column of
     * every external image in MediaStore twice, once per list, matching paths by substring under
     * Pictures/BackgroundRemoverPro. Earlier versions list the BackgroundRemoverPro and
     * BackgroundRemoverPro/AutoCutImages folders in the storage root. It also sets an output-list
     * adapter on the grid, whichever tab is showing. The Range suppression covers getColumnIndex,
     * whose possible -1 result lint flags.
     */
    @SuppressLint("Range")
    public void loadImages() {
        File imagePath;
        // MediaStore paths start at the device's external storage, which is not always /storage/emulated/0.
        String storageRoot = Environment.getExternalStorageDirectory().getPath();
        // Clearing first keeps entries from an earlier call from appearing twice, since this runs
        // again on restart and after each delete.
        outputPaths.clear();
        autoCutPaths.clear();


        /* saved output images */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            System.out.println("#### isClickedSavedWork imagePath all " + "/storage/emulated/0/Pictures/BackgroundRemoverPro");
            Cursor mediaStoreCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            while (mediaStoreCursor.moveToNext()) {
                String absolutePathOfImage = mediaStoreCursor.getString((mediaStoreCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                System.out.println("#### absolutePathOfImage all " + absolutePathOfImage);
                // The order of checks matters. AutoCutImages and Temp paths also contain the base
                // folder, so testing the base folder first would put them in the output list. For
                // example, .../BackgroundRemoverPro/AutoCutImages/a.png matches the first test and
                // is left out here.
                if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro/AutoCutImages")) {
                    // auto cut images are listed separately

                } else if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro/Temp")) {
                    // temporary images are skipped
                } else if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro")) {
                    File temp = new File(absolutePathOfImage);
                    // MediaStore rows are filtered by an on-disk existence check, so a path whose
                    // file is gone is not listed.
                    if (temp.exists()) {
                        outputPaths.add(absolutePathOfImage);
                    }
                    System.out.println("#### absolutePathOfImage true " + absolutePathOfImage);
                }
            }
            mediaStoreCursor.close();
        } else {
            // work images folder in the external storage root
            imagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/BackgroundRemoverPro");
            System.out.println("#### isClickedSavedWork imagePath all " + imagePath);

            // listFiles returns null when the folder is missing or unreadable, and the list then
            // stays empty.
            if (imagePath.listFiles() != null) {
                int item = imagePath.listFiles().length;
                System.out.println("@@@@@@@@@ path " + item);
                for (int i = 0; i < item; i++) {
                    // listFiles returns direct children only, so these tests exclude the
                    // AutoCutImages and Temp subfolder entries themselves from the output list.
                    if (!imagePath.listFiles()[i].getAbsolutePath().contains("/AutoCutImages") && !imagePath.listFiles()[i].getAbsolutePath().contains("/Temp")) {
                        outputPaths.add(imagePath.listFiles()[i].getAbsolutePath());
                    }
                }
            }
        }
        // The grid shows the output list as soon as it is filled, before auto cut images are
        // scanned.
        gridView.setAdapter(new GalleryAdapter(outputPaths, "OutPutImages"));


        /* Auto Cut images */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            System.out.println("#### !isClickedSavedWork imagePath all " + "/storage/emulated/0/Pictures/BackgroundRemoverPro");
            Cursor mediaStoreCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            while (mediaStoreCursor.moveToNext()) {
                String absolutePathOfImage = mediaStoreCursor.getString((mediaStoreCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                System.out.println("#### absolutePathOfImage all " + absolutePathOfImage);
                // The checks run in the same order as above, but only the AutoCutImages branch
                // adds anything. The other branches keep Temp and output images out of this list.
                if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro/AutoCutImages")) {
                    File temp = new File(absolutePathOfImage);
                    if (temp.exists()) {
                        autoCutPaths.add(absolutePathOfImage);
                    }

                    System.out.println("#### absolutePathOfImage true " + absolutePathOfImage);
                } else if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro/Temp")) {
                    // temporary images are skipped
                } else if (absolutePathOfImage.trim().contains(storageRoot + "/Pictures/BackgroundRemoverPro")) {
                    // output images are listed separately
                }
            }
            mediaStoreCursor.close();
        } else {
            // auto cut images folder in the external storage root
            imagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/BackgroundRemoverPro/AutoCutImages");
            System.out.println("#### !isClickedSavedWork imagePath all " + imagePath);

            if (imagePath.listFiles() != null) {
                int item = imagePath.listFiles().length;
                for (int i = 0; i < item; i++) {
                    // Before Android 10, every entry in the auto cut folder is taken as is, with
                    // no existence or name filter.
                    autoCutPaths.add(imagePath.listFiles()[i].getAbsolutePath());
                }
            }
        }

    }

    /**
     * Reloads both lists, marks the output tab as selected, and shows or hides the empty text for
     * the output list. onCreate and onRestart both call this, so the output tab is what the user
     * sees on arriving or returning.
     */
    public void showImages() {
        loadImages();

        outputTab.setTextColor(getResources().getColor(R.color.selected_color));
        autoCutTab.setTextColor(getResources().getColor(R.color.unselected_color));

        if (outputPaths.size() == 0) {
            // no images are there
            noImagesText.setVisibility(View.VISIBLE);
            Toast.makeText(SavedWork.this, "There is no images to display", Toast.LENGTH_SHORT).show();
        } else {
            noImagesText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Grid adapter over one path list. Its mode is "OutPutImages" or "AutoCut", and it decides the
     * share icon, where taps open the image, and which tab is redrawn after a delete. It holds the
     * activity's list by reference, so when loadImages clears and refills that list, getCount
     * changes with it.
     */
    public class GalleryAdapter extends BaseAdapter {
        public ArrayList<String> imagePaths = new ArrayList<String>();
        public String mode;
        public LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        public GalleryAdapter(ArrayList<String> paths, String md) {
            imagePaths = paths;
            mode = md;
        }

        public int getCount() {
            return imagePaths.size();
        }

        /**
         * Returns the position itself, not the path; the click handlers read imagePaths directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses a cell, loads its thumbnail with Glide, and rebinds all three click
         * listeners to this position on every call, since a recycled cell may have shown another
         * image.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // New cells store a ViewHolder as the view tag, so recycled cells skip findViewById.
            // Each thumbnail is sized to half the screen width, for example 540 by 540 px on a
            // 1080 px screen.
            if (convertView == null) {
                // inflate the GridView item layout
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.my_gallery_list, null);
                holder.thumbImage = convertView.findViewById(R.id.thumbImage);
                holder.deleteButton = convertView.findViewById(R.id.delete_image);
                holder.shareButton = convertView.findViewById(R.id.share_image);
                // set layout height of the item same as layout width to get square layout
                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.thumbImage.getLayoutParams().width = (screenWidth / 2);
                holder.thumbImage.getLayoutParams().height = (screenWidth / 2);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }


            // Only AutoCut mode changes the icon; output cells leave it as inflated.
            if (mode.equals("AutoCut")) {
                holder.shareButton.setImageResource(R.drawable.edit_saved);

            }


            // On Android 10 and later, the path is turned into a content URI by looking up its
            // MediaStore _ID through a DATA match. When no row matches, imageUri stays null, and
            // that null is what Glide receives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] projection = {MediaStore.Images.Media._ID};
                String[] selectionArgs = {new File(imagePaths.get(position)).getAbsolutePath()};
                Uri imageUri = null;

                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "= ?", selectionArgs, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    long id = cursor.getLong(columnIndex);
                    imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    cursor.close();
                } else {
                    cursor.close();
                }
                Glide.with(SavedWork.this).asBitmap().load(imageUri).placeholder(R.drawable.load_images).into(holder.thumbImage);

            } else {
                Glide.with(SavedWork.this).asBitmap().load(imagePaths.get(position)).placeholder(R.drawable.load_images).into(holder.thumbImage);

            }

            // delete button click to delete

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The path is read when the button is tapped, using the position bound to this
                    // cell, from the adapter's list at that moment.
                    final String deletePath = imagePaths.get(position);
                    new AlertDialog.Builder(SavedWork.this)
                            .setTitle("Alert Dialog !")
                            .setMessage("Do you want to delete this image ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final File file = new File(deletePath);
                                    // If the file is already gone, the dialog simply closes, with
                                    // no reload and no redraw.
                                    if (file.exists()) {
                                        // On Android 10 and later, the image is removed through
                                        // the ContentResolver by its MediaStore URI. If no row
                                        // matches the path, nothing is deleted.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                                            String[] selectionArgs = new String[]{file.getAbsolutePath()};
                                            Uri imageUri = null;
                                            ContentResolver resolver = getContentResolver();

                                            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "= ?", selectionArgs, null);

                                            if (cursor.moveToFirst()) {
                                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                                long id = cursor.getLong(columnIndex);
                                                imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                                System.out.println("##### deleteUri " + imageUri);

                                                try {
                                                    // A failure lands in the catch below and shows a
                                                    // permission error dialog instead of the success
                                                    // toast.
                                                    resolver.delete(
                                                            imageUri, null,
                                                            null);
                                                    Toast.makeText(getApplicationContext(), "selected image deleted", Toast.LENGTH_SHORT).show();

                                                } catch (Throwable e) {

                                                    System.out.println("##### error  " + e + " e . " + e.getMessage());
                                                    new AlertDialog.Builder(SavedWork.this)
                                                            .setTitle("Error")
                                                            .setMessage("This app doesn't have permission to delete this image ")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Cancel", new PermissionDialogListener(SavedWork.this))
                                                            .show();
                                                    System.out.println("##### e " + e + " e . " + e.getMessage());
                                                }


                                            }
                                            cursor.close();
                                        } else {
                                            // Before Android 10, DeleteFileTask handles the file,
                                            // started with execute().
                                            new DeleteFileTask(SavedWork.this, deletePath, file).execute();

                                        }

                                        // Both lists are rebuilt right after the delete request.
                                        // The branch below then replaces the output adapter that
                                        // loadImages installed with one for this adapter's own
                                        // tab.
                                        loadImages();

                                        if (mode.equals("OutPutImages")) {
                                            autoCutTab.setTextColor(getResources().getColor(R.color.unselected_color));
                                            outputTab.setTextColor(getResources().getColor(R.color.selected_color));
                                            gridView.setAdapter(new GalleryAdapter(outputPaths, "OutPutImages"));
                                            if (outputPaths.size() == 0) {
                                                // no images are there
                                                noImagesText.setVisibility(View.VISIBLE);
                                                Toast.makeText(SavedWork.this, "There is no images to display", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (mode.equals("AutoCut")) {
                                            autoCutTab.setTextColor(getResources().getColor(R.color.selected_color));
                                            outputTab.setTextColor(getResources().getColor(R.color.unselected_color));
                                            gridView.setAdapter(new GalleryAdapter(autoCutPaths, "AutoCut"));
                                            if (autoCutPaths.size() == 0) {
                                                // no images are there
                                                noImagesText.setVisibility(View.VISIBLE);
                                                Toast.makeText(SavedWork.this, "There is no images to display", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    // Reached whether or not a file was found, so the confirmation
                                    // always closes after Yes.
                                    dialog.cancel();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();

                }
            });
            // image view click to view image in share image

            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a progress dialog, then 400 ms later opens the image through the
                    // handler. AutoCut images go to CutEditOptions and other images to ShareImage,
                    // with the path passed as the image_Uri extra.
                    progressDialog = ProgressDialog.show(SavedWork.this, "Please Wait", "Image is processing");
                    final String imagePath = imagePaths.get(position);

                    /* after 400 milli second the selected image is opened */
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode.equals("AutoCut")) {
                                startActivity(new Intent(SavedWork.this, com.dalladex.backgroundremoverpro.Cut.CutEditOptions.class).putExtra("image_Uri", imagePath));
                            } else {
                                startActivity(new Intent(SavedWork.this, ShareImage.class).putExtra("image_Uri", imagePath));
                            }
                            progressDialog.dismiss();
                        }
                    }, 400);

                }
            });

            // share button click opens the image for sharing, or for editing in auto cut mode
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                // Does exactly what a thumbnail tap does; the only difference in AutoCut mode is
                // the icon.
                @Override
                public void onClick(View v) {
                    progressDialog = ProgressDialog.show(SavedWork.this, "Please Wait", "Image is processing");
                    final String imagePath = imagePaths.get(position);

                    /* after 400 milli second the selected image is opened */
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode.equals("AutoCut")) {
                                startActivity(new Intent(SavedWork.this, com.dalladex.backgroundremoverpro.Cut.CutEditOptions.class).putExtra("image_Uri", imagePath));
                            } else {
                                startActivity(new Intent(SavedWork.this, ShareImage.class).putExtra("image_Uri", imagePath));
                            }
                            progressDialog.dismiss();
                        }
                    }, 400);
                }
            });
            return convertView;
        }

        /**
         * Cached views of one grid cell, kept in the cell's tag.
         */
        public class ViewHolder {
            public ImageView thumbImage;
            public ImageButton deleteButton, shareButton;
        }


    }

    /**
     * Reloads both lists each time the user returns to this screen, so changes made in screens
     * opened from here appear. It also resets the grid to the output tab.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        showImages();
    }

}
