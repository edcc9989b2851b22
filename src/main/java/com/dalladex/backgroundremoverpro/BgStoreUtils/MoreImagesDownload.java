/*
 * Shows a grid of downloadable background images for one category, named by the launching intent's
 * "category_names" extra, and saves chosen images into the local image store. onCreate resolves
 * the category's description, sets up the overlays and starts FetchImageListTask, which fills
 * imageUrls from a JSON list on the server and then attaches ImageGridAdapter to the grid. Each
 * grid cell checks the store by a generated name. A stored image opens in the preview overlay;
 * otherwise a DownloadImageTask fetches it and reports progress and outcome back to the UI thread
 * through small Runnable classes. The fields categoryName, imageNamePrefix and imageCache are
 * shared by the adapter, the tasks and the save path.
 */
package com.dalladex.backgroundremoverpro.BgStoreUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.Utils.HttpHandler;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreImagesDownload extends AppCompatActivity {
    public static final int DEFAULT_INDEX=0;
    public NumberProgressBar progressBar;
    public GridView categoryGridView;
/**
 * Category key read from the intent; it selects the description, the JSON array, the stored-name
 * prefix and the server folder used in download URLs.
 */
public String categoryName;
    public TextView downloadTextView;
    public String selectedDescription;
    /**
     * Assigned in ImageGridAdapter.getView from categoryName and read later by DownloadImageTask
     * to build the stored name, so it holds whatever the most recent bind assigned.
     */
    public String imageNamePrefix;
    /**
     * Local image store; callers open it before each query or insert and close its database
     * afterwards.
     */
    public storage.BgImageStore imageCache;
    public RelativeLayout downloadingLayout;
    public ImageView serverImageView;
    /**
     * One JSON document holds every category; FetchImageListTask picks the array whose key equals
     * categoryName.
     */
    public String jsonUrl = "http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/bg_echo_movies_images.json";

    /**
     * Filled on a background thread by FetchImageListTask; the adapter reads it for its count and
     * thumbnails once it is attached in onPostExecute.
     */
    public ArrayList<String> imageUrls = new ArrayList<String>();
    public String logTag = "BgStore";
    public RelativeLayout selectedImageLayout;
    public ImageButton backButton;
    public ImageView selectedImageView;
    public TextView selectedDescriptionView;
    public TextView selectedCategoryView;
    /**
     * Scaled bitmap currently shown in the preview overlay; recycled in onDestroy.
     */
    public Bitmap selectedBitmap;
    /**
     * Screen size in pixels, used for the thumbnail sizes and for fitting the preview bitmap.
     */
    public int screenWidth;
    public int screenHeight;
    public ImageButton closeDownloadButton;
    public TextView categoryNameView;
    public List<String> categoryDescriptions;
    public TextView categoryContextView;
    public ImageGridAdapter  gridAdapter;

    public FrameLayout adContainer;
    public AdView bannerAdView;

    @Override
    public void onBackPressed() {

        // Back closes the preview overlay first, then the download overlay, and only leaves the
        // screen when neither is showing.
        if (selectedImageLayout.getVisibility() == View.VISIBLE) {
            selectedImageLayout.setVisibility(View.INVISIBLE);
        } else if (downloadingLayout.getVisibility() == View.VISIBLE) {
            downloadingLayout.setVisibility(View.INVISIBLE);

        } else {

            // With neither overlay visible, the press goes to the dispatcher, which by default
            // finishes the activity.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_images_download);


        // Descriptions are taken by a fixed index per category in the switch below, so the order
        // of this string array must match those indices.
        categoryDescriptions = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.category_description));


        categoryNameView = findViewById(R.id.category_name);
        categoryContextView = findViewById(R.id.category_context);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

// Premium subscribers get no banner; for other users an adaptive banner view is created in code,
// added to its container and loaded.
if (!MainActivity.isSubscriptionPremiumUser) {

    adContainer = findViewById(R.id.ad_view_container);
    bannerAdView = new AdView(this);
    bannerAdView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
    adContainer.addView(bannerAdView);
    // loadBanner sets the size on the view just created and then requests the ad.
    loadBanner();

}


        // The launching intent must supply this extra, because a switch on a null string throws
        // NullPointerException.
        categoryName = getIntent().getStringExtra("category_names");
        categoryNameView.setText(categoryName);
        // Each known category uses its own index into categoryDescriptions for both the header
        // text and the description shown later in the preview; an unknown name leaves both unset.
        switch (categoryName){

            case "EchoBgs":
                categoryContextView.setText(categoryDescriptions.get(1));
                selectedDescription = categoryDescriptions.get(1);
                break;
            case "MovieBgs":
                categoryContextView.setText(categoryDescriptions.get(0));
                selectedDescription = categoryDescriptions.get(0);
                break;
            case  "SnowBgs":
                categoryContextView.setText(categoryDescriptions.get(6));
                selectedDescription = categoryDescriptions.get(6);
                break;
            case  "StreetBgs":
                categoryContextView.setText(categoryDescriptions.get(5));
                selectedDescription = categoryDescriptions.get(5);
                break;
            case  "TextureBgs":
                categoryContextView.setText(categoryDescriptions.get(9));
                selectedDescription = categoryDescriptions.get(9);
                break;
            case  "ShadowBgs":
                categoryContextView.setText(categoryDescriptions.get(10));
                selectedDescription = categoryDescriptions.get(10);
                break;
            case  "RoadBgs":
                categoryContextView.setText(categoryDescriptions.get(7));
                selectedDescription = categoryDescriptions.get(7);
                break;

            case  "FallBgs":
                categoryContextView.setText(categoryDescriptions.get(4));
                selectedDescription = categoryDescriptions.get(4);
                break;

            case  "CloudBgs":
                categoryContextView.setText(categoryDescriptions.get(8));
                selectedDescription = categoryDescriptions.get(8);
                break;

            case  "FantasyBgs":
                categoryContextView.setText(categoryDescriptions.get(11));
                selectedDescription = categoryDescriptions.get(11);
                break;

            case  "AbstractBgs":
                categoryContextView.setText(categoryDescriptions.get(2));
                selectedDescription = categoryDescriptions.get(2);
                break;

            case  "BokehBgs":
                categoryContextView.setText(categoryDescriptions.get(3));
                selectedDescription = categoryDescriptions.get(3);
                break;
                default:
                    break;
        }

        categoryGridView = findViewById(R.id.gridView_categories);

        downloadingLayout = findViewById(R.id.downloading_layout);
        // The download overlay starts hidden; DownloadImageTask.onPreExecute shows it, and
        // whichever result Runnable runs hides it again.
        downloadingLayout.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.number_progress_bar);

        closeDownloadButton = findViewById(R.id.close_download_layout);

        downloadTextView = findViewById(R.id.download_text);

        closeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingLayout.setVisibility(View.INVISIBLE);
            }
        });


        // The list fetch starts before imageCache and gridAdapter are assigned below; this works
        // because onPostExecute is posted to the UI thread, which is still busy with onCreate, so
        // the assignments finish first.
        new FetchImageListTask().execute();

            imageCache = new storage.BgImageStore(this);
        gridAdapter = new ImageGridAdapter(this);

        ImageButton backToRowLayout = findViewById(R.id.back_gridView_layout);
        backToRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });


        selectedImageLayout = findViewById(R.id.display_selected_image_layout);
        selectedImageLayout.setVisibility(View.INVISIBLE);
        backButton = findViewById(R.id.bg_store_sub_back);
        selectedImageView = findViewById(R.id.selected_image_display_to_View);
        selectedDescriptionView = findViewById(R.id.description_for_selected_image);

        selectedCategoryView = findViewById(R.id.bg_store_category_text_layout);
        // Same order as onBackPressed: preview overlay, then download overlay, then leave the
        // screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedImageLayout.getVisibility() == View.VISIBLE)
                    selectedImageLayout.setVisibility(View.INVISIBLE);
                else if(downloadingLayout.getVisibility() == View.VISIBLE)
                    downloadingLayout.setVisibility(View.INVISIBLE);
                else
                 getOnBackPressedDispatcher().onBackPressed();
            }
        });

    }



    /**
     * Result Runnables are posted with runOnUiThread from background work, since views may only be
     * touched on the UI thread; this one and the four below each hide the download overlay and
     * show a toast.
     */
    public class NoNetworkRunnable implements Runnable {
        @Override
        public void run() {
            downloadingLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(MoreImagesDownload.this, "Network is not connected, Please check your Data Connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted when downloadBytes returned null, which happens for a zero content length or after an
     * IOException; in the IOException case the DownloadErrorRunnable message is posted as well.
     */
    public class NoImageRunnable implements Runnable{

        @Override
        public void run() {

            downloadingLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(MoreImagesDownload.this, "Bitmap null,try later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted when saveImage reports failure, after the entry under that name has been deleted.
     */
    public class SaveFailedRunnable implements Runnable {
        @Override
        public void run() {

            downloadingLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "Save failed.",Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Refreshing the adapter rebinds the cells, so the saved image's button switches from the
     * download icon to the forward icon.
     */
    public class SavedRunnable implements Runnable{
        @Override
        public void run()
        {
            downloadingLayout.setVisibility(View.INVISIBLE);
            gridAdapter.notifyDataSetChanged();
           Toast.makeText(getApplicationContext(),"Saved to home page",Toast.LENGTH_SHORT).show();


        }
    }




    /**
     * Posted from doInBackground for exceptions the download raises, and from downloadBytes on an
     * IOException.
     */
    public class DownloadErrorRunnable implements Runnable{

        @Override
        public void run() {
            downloadingLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(MoreImagesDownload.this, "Sorry! there was a problem while downloading this image.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Downloads one server image on a background thread and stores it under imageNamePrefix plus
     * taskIndex, where taskIndex is the server number (grid position plus 6), not the grid
     * position.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Void> {

        public int taskIndex;
        public DownloadImageTask(int position)
        {
            taskIndex = position;
        }

        @Override
        public void onPreExecute() {
            // Each download starts with the overlay visible and the progress bar reset to 0.
            downloadingLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);

            // Non-premium users see the cached native ad in the download overlay; when none is
            // cached, a load is started instead and the placeholder is left as it is for this
            // download.
            if (!MainActivity.isSubscriptionPremiumUser) {
                System.out.println("!!!!!!!!!!! ------------------------ ");

                if (ads.AdCache.nativeAdLoader == null || ads.AdCache.nativeAd == null) {
                    System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
                    new ads.AdLoader(MoreImagesDownload.this).load(MoreImagesDownload.this);
                } else {

                    try {

                        FrameLayout frameLayout = MoreImagesDownload.this.findViewById(R.id.fl_adplaceholder2);
                        NativeAdView adView = (NativeAdView) MoreImagesDownload.this.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                        NativeAd cachedAd = ads.AdCache.nativeAd;
                        if (cachedAd != null) {
                            new ads.NativeAdBinder(cachedAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }

                    } catch (Exception ignored) {

                    }


                }
            }

            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {

            // Start time for the logged duration of the connectivity check; the icu Calendar needs
            // API 24, so on older devices both times stay 0 and the logged duration is 0.
            long millisStart = 0;
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk >= android.os.Build.VERSION_CODES.N) {
                final Calendar time = Calendar.getInstance();
                millisStart = time.getTimeInMillis();
            }


            boolean hasNetwork = false;

            Runtime runtime = Runtime.getRuntime();
            try {
                // Connectivity is judged by a single ping to HttpHandler.checkHost(): exit code 0
                // means reachable, while any other code or an exception leaves hasNetwork false.
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + HttpHandler.checkHost());
                int exitValue = ipProcess.waitFor();
                hasNetwork = (exitValue == 0);
            } catch (IOException e)          { e.printStackTrace(); }
            catch (InterruptedException e) { e.printStackTrace(); }
            finally {
                long millisEnd = 0;
                if(sdk >= android.os.Build.VERSION_CODES.N) {
                    final Calendar time = Calendar.getInstance();
                    millisEnd = time.getTimeInMillis();
                }
                Log.e("NetWork check Time", (millisEnd - millisStart) + "");

            }


            // Without network nothing is downloaded and only the network message is shown.
            if(!hasNetwork)
            {
                runOnUiThread(new NoNetworkRunnable());
            }
            else
          {
            try {
                //Class Url instance passed with Image url
                URL url = new URL(strings[0]);

                System.out.println("############# url " + url);
                byte[] byteArray = downloadBytes(url);

                if (byteArray != null) {
                    // Example: grid position 0 in MovieBgs gives taskIndex 6 and the stored name
                    // movie_bg_6.
                    boolean isSaved = saveImage(categoryName, imageNamePrefix + taskIndex, byteArray);

                    if (isSaved == true) {

                        System.out.println("############# isSaved " + isSaved);

                        runOnUiThread(new SavedRunnable());
                    } else {
                        // A failed save removes any entry under that name, so the cell keeps
                        // showing the download icon.
                        imageCache.deleteImage(imageNamePrefix + taskIndex);
                        runOnUiThread(new SaveFailedRunnable());
                    }
                } else {
                    runOnUiThread(new NoImageRunnable());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                //If any error occurs at the download
                runOnUiThread(new DownloadErrorRunnable());
            }
          }
            return null;

        }
        @Override
        public void onProgressUpdate(Integer... values)
        {
            System.out.println("############## values[0] "+values[0]);
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }




    /**
     * Reads the whole response into memory in 1 KB chunks and posts a percentage to the progress
     * bar after each chunk. Returns the bytes, or null when the server reports a zero content
     * length or an IOException occurs.
     */
    public byte[] downloadBytes(URL url)
    {
        //Define InputStreams to read from the URLConnection.
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URLConnection ucon = url.openConnection();
            ucon.connect();
           int lenghtOfFile = ucon.getContentLength();
            System.out.println("############ Length of file is : "+lenghtOfFile);


            is = new BufferedInputStream(ucon.getInputStream(), 8192);
            byte[] byteChunk = new byte[1024];

            // An empty file is treated as a failed download
            if(lenghtOfFile != 0) {
                long total = 0;
                int downloadedInByte = 0;

                while ((downloadedInByte = is.read(byteChunk)) != -1 ) {

                    total += downloadedInByte;
                    System.out.println("############ total " +total  + " lenghtOfFile " + lenghtOfFile);
                    // Multiplying by 100 before dividing keeps integer division from truncating to
                    // 0. Example: a 20,000 byte file after 5,120 bytes gives 512,000 / 20,000 =
                    // 25.
                    final int progress = (int) (total * 100L) / lenghtOfFile;

                    // Posted rather than set directly, because this runs on the download thread.
                    runOnUiThread(new ProgressUpdate(progress));

                    baos.write(byteChunk,0,downloadedInByte);
                }
                // Returned only once the stream reports its end; the finally block still closes
                // the input stream.
                return baos.toByteArray();
            }

        } catch (IOException e) {
            e.printStackTrace();

            // An IOException posts the error message here and then falls through to return null.
            runOnUiThread(new DownloadErrorRunnable());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }


    /**
     * Carries one percentage value from the download thread to the progress bar on the UI thread.
     */
    class ProgressUpdate implements Runnable{
        private int mProgress;
        public ProgressUpdate(int progress)
        {
            mProgress = progress;
        }

        @Override
        public void run() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(mProgress);
        }
    }


    /**
     * Opens the store, inserts the bytes under the category and name, and closes the database. Any
     * exception is caught, the database is closed, and false is returned.
     */
    public boolean saveImage(String category_name, String image_name, byte[] bitmap)
    {
        System.out.println("####### category_name "+category_name);
        System.out.println("####### image_name "+image_name);
        boolean isSaved = false;

        try {
            imageCache.open();
            imageCache.insertImage(category_name,image_name,bitmap);
            imageCache.database.close();
            isSaved = true;
            return isSaved;
        }
        catch (Exception e){
            imageCache.database.close();
            return isSaved;
        }
    }




    /**
     * Downloads the category JSON off the UI thread and appends each entry's image_url to
     * imageUrls, keeping the server order, which later decides each cell's number.
     */
    public class FetchImageListTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HttpHandler httpHandler = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = httpHandler.makeServiceCall(jsonUrl);

            Log.e(logTag, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Expected shape: a top-level object whose key is the category name, mapping
                    // to an array of objects that each have an image_url string. A missing key or
                    // field throws JSONException, which is only logged, and imageUrls keeps
                    // whatever was added before the error.
                    JSONArray categoryImages = jsonObj.getJSONArray(categoryName);
                    for (int i = 0 ; i < categoryImages.length(); ++i){
                        JSONObject object = categoryImages.getJSONObject(i);
                         String imageUrl = object.getString("image_url");
                        imageUrls.add(imageUrl);

                        System.out.println("##### movie_bgs Url"+imageUrls.get(i));

                    }

                } catch (final JSONException e) {
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(logTag, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter is attached even when the fetch or parse failed; an empty imageUrls then
            // gives an empty grid.
            categoryGridView.setAdapter(gridAdapter);

        }
    }

    /**
     * Backed directly by the activity's imageUrls; getItem and getItemId both return the position
     * itself.
     */
    public class ImageGridAdapter extends BaseAdapter {

        public Context context;

        public ImageGridAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is offered and inflates a new one only when
            // convertView is null.
            View grid = convertView;

            if (grid == null) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_bg_download_layout, null);


            }

            ImageView imageView = grid.findViewById(R.id.bg_imageView);


            ImageView imageButton = grid.findViewById(R.id.download_server_image);
            // serverImageView ends up pointing at the button of the cell bound most recently.
            serverImageView = imageButton;

            // The prefix is recomputed from categoryName on every bind, and DownloadImageTask
            // reads this field, so a cell must be bound before its download starts; an unknown
            // category keeps the earlier value.
            switch (categoryName){
                case "MovieBgs":
                    imageNamePrefix = "movie_bg_";
                    break;
                case  "EchoBgs":
                    imageNamePrefix = "echo_bg_";
                    break;
                case  "ShadowBgs":
                    imageNamePrefix = "shadow_bg_";
                    break;
                case  "TextureBgs":
                    imageNamePrefix = "texture_bg_";
                    break;
                case  "BokehBgs":
                    imageNamePrefix = "bokeh_bg_";
                    break;
                case  "AbstractBgs":
                    imageNamePrefix = "abstract_bg_";
                    break;
                case  "FantasyBgs":
                    imageNamePrefix = "fantasy_bg_";
                    break;
                case  "FallBgs":
                    imageNamePrefix = "fall_bg_";
                    break;
                case  "SnowBgs":
                    imageNamePrefix = "snow_bg_";
                    break;
                case  "CloudBgs":
                    imageNamePrefix = "cloud_bg_";
                    break;
                case  "StreetBgs":
                    imageNamePrefix = "street_bg_";
                    break;
                case  "RoadBgs":
                    imageNamePrefix = "road_bg_";
                    break;
                    default:
                        break;

            }


            // Server images are numbered from 6 onwards
            imageCache.open();
            // Example: position 0 in MovieBgs looks up movie_bg_6. A returned name equal to the
            // requested one means the image is stored, which selects the forward icon; otherwise
            // the download icon is used.
            String position_result = imageCache.getImageName(imageNamePrefix + (position + 6));
            imageCache.database.close();

            if (position_result.equals(imageNamePrefix + (position+6)))
                imageButton.setImageResource(R.drawable.forward);
            else
                imageButton.setImageResource(R.drawable.download);

            // The cell is one third of the screen wide, while the thumbnail is loaded as a square
            // a quarter of the screen wide; a 1080 px screen gives a 360 px cell and a 270 x 270
            // crop.
            imageView.getLayoutParams().width = screenWidth / 3;


            //Load the image url into the image view
            RequestCreator loader = Picasso.with(context)
                    .load(imageUrls.get(position));
            loader.resize(screenWidth / 4, screenWidth / 4);
            loader.centerCrop();

            // The placeholder drawable shows until the thumbnail has loaded.
            loader.placeholder(R.drawable.load_images);
            loader.into(imageView, null);

            // On tap the store is checked again, so an image downloaded since this cell was bound
            // opens the preview instead of being downloaded again.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageCache.open();
                    String storedName = imageCache.getImageName(imageNamePrefix+(position+6));
                    imageCache.database.close();

                    if (storedName.equals(imageNamePrefix+(position+6))) {

                        // Stored bytes are decoded and scaled to fit the screen. The preview view
                        // is sized to the scaled bitmap before it is shown with the category name
                        // and its description.
                        byte[] bitmapByte = imageCache.getImageBytes(imageNamePrefix+(position+6));
                        Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
                        selectedBitmap = resizeBitmap(bmp, screenWidth, screenHeight);
                        selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        selectedImageView.setImageBitmap(selectedBitmap);
                        selectedImageLayout.setVisibility(View.VISIBLE);
                        selectedCategoryView.setText(categoryName);
                        selectedDescriptionView.setText(selectedDescription);


                    } else {
                            // Example for position 0 in MovieBgs:
                            // .../backgroundremoverpro_new/MovieBgs/movie_bg_6.webp. Each tap
                            // creates a new task because an AsyncTask instance can be executed
                            // only once.
                            new DownloadImageTask(position + 6).execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/" + categoryName + "/" + imageNamePrefix + (position + 6) + ".webp");
                    }
                }
            });

            return grid;
        }




        /**
         * Returns a bitmap scaled to fit within the screen with its aspect ratio kept. A bitmap
         * exactly the screen size is rescaled to that same size, and any exception returns the
         * input unchanged.
         */
        private Bitmap resizeBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {

            try {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();


                    if((bitmapHeight == screenHeight && bitmapWidth == screenWidth) ){
                        float oriScaleFactor = 1f;
                        int Oriwidth = screenWidth;
                        int Oriheight = (int)((float)bitmapHeight * oriScaleFactor);
                        bitmap = Bitmap.createScaledBitmap(bitmap, Oriwidth, Oriheight, true);
                    }
                    else {

                        // Fit inside the screen keeping the aspect ratio
                        float maxScaleFactor = Math.min((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);
                        int width = (int)((float)bitmapWidth * maxScaleFactor);
                        int height = (int)((float)bitmapHeight * maxScaleFactor);
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }

                return bitmap;
            } catch (Exception e) {
                return bitmap;
            }
        }
    }


    @Override
    public void onDestroy() {
        // On exit the preview bitmap is recycled, garbage collection is requested, and the app
        // cache directory is emptied, with any failure during deletion ignored.
        super.onDestroy();

        if(selectedBitmap!=null) {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // The cache directory itself is passed in, so after its contents it is deleted too.
            deleteRecursively(getCacheDir());
        }catch (Exception ignored){

        }
        System.gc();

    }


    /**
     * Depth-first delete: children are removed first because File.delete fails on a non-empty
     * directory. The first child that fails stops the walk and returns false, and null or a path
     * that is neither file nor directory also returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Adaptive banner widths are given in dp, so the pixel width is divided by density; 1080 px at
     * density 2.75 gives 392 dp after truncation.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the ad size with screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }


}
