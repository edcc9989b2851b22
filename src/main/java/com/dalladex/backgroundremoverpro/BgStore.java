/*
 * Runs a background catalogue screen. A background task fetches one JSON document from the server,
 * fills twelve URL lists keyed by the names in the category_names resource array, and on
 * completion builds one horizontal row of thumbnail cards per non-empty list. Each card carries a
 * small action button whose icon shows whether the image store holds an entry named prefix plus
 * (tile position + 6). Tapping that button either shows the stored image in a full-screen overlay
 * or starts DownloadImageTask, which pings a host, streams the webp into memory with progress,
 * saves it through saveImage and rebuilds the rows. The category position 0 to 11 links the
 * resource arrays, lists, scroll rows, tap listeners and MoreImages, and non-premium users also
 * get interstitial, banner and native ads.
 */
package com.dalladex.backgroundremoverpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalladex.backgroundremoverpro.BgStoreUtils.MoreImagesDownload;
import com.dalladex.backgroundremoverpro.Utils.HttpHandler;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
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

import ads.AdCache;
import ads.AdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdBinder;
import storage.BgImageStore;

/**
 * The activity keeps twelve parallel sets of state, one per category position from 0 to 11: a URL
 * list, a scroll row, two button arrays, a tap listener and a key prefix such as movie_bg_. The
 * same position selects the JSON key, the heading text and the category saved with a download.
 * Adding a category means extending every one of these sets and both switch statements together.
 */
public class BgStore extends AppCompatActivity {

    /**
     * Catalogue address, built once per activity instance. FetchCategoryUrlsTask requests it and
     * expects a JSON object whose keys are the category names, each mapping to an array of objects
     * with an image_url string.
     */
    public String jsonUrl = "http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/bg_echo_movies_images.json";
    /**
     * Thumbnail URL lists in category order 0 to 11. They are created empty in onCreate, cleared
     * in the fetch task's onPreExecute and filled on the background thread. The row builders read
     * them only after the task has finished: from onPostExecute, from onRestart when the status is
     * FINISHED, and after a completed download.
     */
    public ArrayList<String> movie_bgs, echo_bgs, abstract_bgs_array, bokeh_bgs_array, fall_bgs_array, street_bgs_array, snow_bgs_array,
            road_bgs_array, cloud_bgs_array, texture_bgs_array, shadow_bgs_array, fantasy_bgs_array;
    public String logTag = "BgStore";

    /**
     * Per-category button arrays that are rebuilt on every row refresh. The first array of each
     * pair holds the thumbnail buttons, and the _action array holds the small overlay buttons that
     * carry the tap listener. Each array has list length plus one slots, and positions 0 to size-1
     * are filled. selected_button holds the action button tapped last.
     */
    public ImageButton movie_bgs_buttons[], movie_bgs_buttons_action[], echo_bgs_buttons[], echo_bgs_buttons_action[], abstract_bgs_buttons[],
            abstract_bgs_buttons_action[], bokeh_bgs_buttons[], bokeh_bgs_buttons_action[], fall_bgs_buttons[], fall_bgs_buttons_action[],
            street_bgs_buttons[], street_bgs_buttons_action[], snow_bgs_buttons[], snow_bgs_buttons_action[], road_bgs_buttons[], road_bgs_buttons_action[],
            cloud_bgs_buttons[], cloud_bgs_buttons_action[], texture_bgs_buttons[], texture_bgs_buttons_action[], shadow_bgs_buttons[], shadow_bgs_buttons_action[],
            fantasy_bgs_buttons[], fantasy_bgs_buttons_action[], selected_button;
    /**
     * One HorizontalScrollView per category, looked up in onCreate. Each row builder replaces the
     * scroll's content with a single new LinearLayout, since a HorizontalScrollView hosts one
     * direct child.
     */
    public HorizontalScrollView movie_bgsScroll,echo_bgsScroll,abstract_bgsScroll,bokeh_bgsScroll,fall_bgsScroll
            ,street_bgsScroll,snow_bgsScroll,road_bgsScroll,cloud_bgsScroll,texture_bgsScroll,shadow_bgsScroll,fantasy_bgsScroll;
    /**
     * Loaded from string-array resources in onCreate, where position i names category i. The name
     * serves as the JSON key, the heading shown in the preview, the category passed to saveImage
     * and the extra handed to MoreImagesDownload. categoryDescriptions supplies the preview text
     * at the same position.
     */
    public List<String> category_names, categoryDescriptions;

    /**
     * Scaled copy of the stored image opened last from a tile. Each tap replaces it, and onDestroy
     * recycles it.
     */
    public Bitmap selectedBitmap;

    /**
     * Handle to the local image store. Every use in this class is bracketed by open() and
     * database.close() instead of keeping the database open for the life of the activity.
     */
    public BgImageStore imageCache;
    /**
     * downloadingLayout is the progress overlay that DownloadImageTask shows, and
     * selectedImageLayout is the full-screen preview of a stored image. Both start INVISIBLE, and
     * the back handlers hide them again.
     */
    public RelativeLayout downloadingLayout, selectedImageLayout;
    public NumberProgressBar progressBar;
    public ImageButton closeDownloadButton, subBackButton;
    public TextView downloadText, selectedDescriptionText, categoryText;
    /**
     * Category heading and key prefix for the tile being downloaded. A tap listener sets both just
     * before it constructs DownloadImageTask, and the constructor copies them, so they only need
     * to be correct at that moment.
     */
    public String currentCategory, imagePrefix;
    /**
     * Kept so onRestart can check whether the catalogue fetch has finished before it rebuilds the
     * rows.
     */
    public FetchCategoryUrlsTask fetchTask;
    public AdView adView;
    public FrameLayout adContainer;
    public ImageView selectedImageView;

    /**
     * Back closes layers from the top down. The preview overlay closes first, then the download
     * overlay, and only when neither is visible does the dispatcher leave the screen. Hiding the
     * download overlay does not cancel the running task, whose outcome still toggles the views and
     * may rebuild the rows.
     */
    @Override
    public void onBackPressed() {

        if (selectedImageLayout.getVisibility() == View.VISIBLE) {
            selectedImageLayout.setVisibility(View.INVISIBLE);
        } else if (downloadingLayout.getVisibility() == View.VISIBLE) {
            downloadingLayout.setVisibility(View.INVISIBLE);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Screen size in pixels and display density, filled in onCreate. scaleToFit uses the size to
     * fit previews, and the row builders multiply dp values by scale: for example, 160 dp at
     * density 2.75 becomes 440 px.
     */
    public int screenWidth,screenHeight;
    public float scale;
    /**
     * Sets up a full-screen window, ads for non-premium users, the catalogue fetch and the overlay
     * controls. The fetch starts before imageCache is created. This still works because
     * onPostExecute runs on the main thread and cannot run before onCreate returns, by which time
     * imageCache is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_store);
        // Starts the Mobile Ads SDK. The completion callback is empty, so the ad loading below
        // does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Scans every network the ConnectivityManager reports and stops at the first one in the
        // CONNECTED state. The result only decides whether a toast appears; the fetch starts
        // either way, and FetchCategoryUrlsTask handles a failed request by logging it.
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connec != null) {
            NetworkInfo[] netInfo = connec.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
            }
        }
        if (!connected)
        {
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
        // All ad work is skipped for subscribers, including the banner, so adView and adContainer
        // stay null for them.
        if (!MainActivity.isSubscriptionPremiumUser) {
            try {
                // Shows an interstitial that is already loaded and sets
                // MainActivity.isInterstitialAdShowing. With none loaded, it constructs an
                // InterstitialAdLoader instead. Any exception in this block is swallowed, and
                // onCreate carries on.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(BgStore.this);
                    MainActivity.isInterstitialAdShowing = true;

                    // Each outcome constructs a fresh InterstitialAdLoader with the application
                    // context. The shared flag is cleared when the ad is dismissed or fails to
                    // show, and set when it shows.
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;
                        }
                    });
                } else
                    new InterstitialAdLoader(BgStore.this);
            } catch (Exception e) {
            }

            // Creates the banner in code and adds it to the container declared in the layout. Its
            // unit id and size are set before loadAd is called.
            adContainer = findViewById(R.id.banner_adapter_view_bg);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Get the display metrics
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Converts the display width to dp for the adaptive size. For example, 1080 px at
            // density 2.75 is 392.7, which truncates to 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            // The returned size follows the current orientation and is applied to the view before
            // the request is sent.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }

        // These resource metrics drive tile sizes and preview scaling. They are read separately
        // from the Display metrics used for the banner above.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        screenHeight = metrics.heightPixels;

        scale = metrics.density;
        // Arrays.asList gives a fixed-size view over the resource array, and the code only reads
        // it by index. Both arrays need at least twelve entries, because the listeners and
        // MoreImages index up to 11.
        category_names = Arrays.asList(getApplicationContext().getResources().
                getStringArray(R.array.category_names_string_array));
        categoryDescriptions = Arrays.asList(getApplicationContext().getResources().
                getStringArray(R.array.category_description));

        // The lookup order mirrors the category positions used everywhere else, from movie at 0 to
        // fantasy at 11.
        movie_bgsScroll = findViewById(R.id.movie_bg_scrolls_layout);
        echo_bgsScroll = findViewById(R.id.echo_bg_scrolls_layout);
        abstract_bgsScroll = findViewById(R.id.abstract_bg_scrolls_layout);
        bokeh_bgsScroll = findViewById(R.id.bokeh_bg_scrolls_layout);
        fall_bgsScroll = findViewById(R.id.fall_bg_scrolls_layout);
        street_bgsScroll = findViewById(R.id.street_bg_scrolls_layout);
        snow_bgsScroll = findViewById(R.id.snow_bg_scrolls_layout);
        road_bgsScroll = findViewById(R.id.road_bg_scrolls_layout);
        cloud_bgsScroll = findViewById(R.id.cloud_bg_scrolls_layout);
        texture_bgsScroll = findViewById(R.id.texture_bg_scrolls_layout);
        shadow_bgsScroll = findViewById(R.id.shadow_bg_scrolls_layout);
        fantasy_bgsScroll = findViewById(R.id.fantasy_bg_scrolls_layout);

        // The lists must exist before fetchTask.execute() is called, because execute runs
        // onPreExecute synchronously on this thread and clears them.
        movie_bgs = new ArrayList<>();
        echo_bgs = new ArrayList<>();
        abstract_bgs_array = new ArrayList<>();
        bokeh_bgs_array = new ArrayList<>();
        fall_bgs_array = new ArrayList<>();
        street_bgs_array = new ArrayList<>();
        snow_bgs_array = new ArrayList<>();
        road_bgs_array = new ArrayList<>();
        cloud_bgs_array = new ArrayList<>();
        texture_bgs_array = new ArrayList<>();
        shadow_bgs_array = new ArrayList<>();
        fantasy_bgs_array = new ArrayList<>();

        // The download overlay starts hidden. DownloadImageTask shows it in onPreExecute and hides
        // it on every outcome of doInBackground. The close button only hides it; the task keeps
        // running and still posts its result.
        downloadingLayout = findViewById(R.id.downloading_layout);
        downloadingLayout.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.number_progress_bar);
        closeDownloadButton = findViewById(R.id.close_download_layout);
        downloadText = findViewById(R.id.download_text);
        closeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Started once per activity instance. An AsyncTask object can be executed only once, so
        // onRestart rebuilds the rows from the lists it already holds instead of fetching again.
        fetchTask = new BgStore.FetchCategoryUrlsTask();
        fetchTask.execute();

        // Must exist before the first row build, because every tile queries the store for its
        // action icon.
        imageCache = new BgImageStore(this);

        // The top back control calls the dispatcher directly instead of this class's
        // onBackPressed, so it does not check for visible overlays first.
        View bgStore = findViewById(R.id.bg_store_back);
        bgStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Preview overlay, made visible when a tapped tile's image is already stored.
        selectedImageLayout = findViewById(R.id.display_selected_image_layout);
        selectedImageLayout.setVisibility(View.INVISIBLE);

        subBackButton = findViewById(R.id.bg_store_sub_back);
        selectedImageView = findViewById(R.id.selected_image_display_to_View);
        selectedDescriptionText = findViewById(R.id.description_for_selected_image);
        categoryText = findViewById(R.id.bg_store_category_text_layout);

        // The same layered back behaviour as onBackPressed, repeated for the on-screen sub back
        // button.
        subBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedImageLayout.getVisibility() == View.VISIBLE)
                    selectedImageLayout.setVisibility(View.INVISIBLE);
                else if (downloadingLayout.getVisibility()==View.VISIBLE)
                    downloadingLayout.setVisibility(View.INVISIBLE);
                else
                    getOnBackPressedDispatcher().onBackPressed();

            }
        });


    }

    /**
     * Tap handler for the movie row's action buttons (category position 0). The tag holds the tile
     * position i, and the store key is movie_bg_ plus i+6. Tapping tag 0 looks up movie_bg_6 and,
     * if it is absent, downloads MovieBgs/movie_bg_6.webp from the server. If the image is
     * present, it is decoded, fitted to the screen and shown in the preview overlay instead.
     */
    public View.OnClickListener movie_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            // The row builder set the tag with setTag(i), so toString() gives the decimal position
            // and parseInt turns it back into an int.
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            // The store is opened for the lookups in this handler and closed at the end of both
            // branches. A download started in the else branch reopens it later through saveImage.
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("movie_bg_"+(index+6));
            String tempcat = "movie_bg_"+(index+6);

            // An image counts as stored only when the name returned for the key equals the key
            // itself. Any other result sends the tap to the download branch.
            if (bgStoreCategories.equals(tempcat))
            {
                byte[] image = imageCache.getImageBytes("movie_bg_"+(index+6));
                // The preview is decoded from the stored bytes, not from the thumbnail URL, so it
                // shows the full downloaded file fitted inside screenWidth by screenHeight.
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                // The image view is sized to the scaled bitmap in pixels. For example, a 2000x1000
                // image on a 1080x1920 screen ends up at 1080x540.
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                // The heading and description come from position 0 of the two resource arrays,
                // which matches this listener's category.
                categoryText.setText(category_names.get(0));
                selectedDescriptionText.setText(categoryDescriptions.get(0));
            }
            else
            {
                // Both fields must be set before new DownloadImageTask, because its constructor
                // copies them. The task then saves the bytes under category 0's name with the key
                // movie_bg_ plus index+6.
                currentCategory = category_names.get(0);
                imagePrefix = "movie_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/MovieBgs/movie_bg_" + (index + 6) + ".webp");
            }
            // Closing after either branch keeps the open/close pairing that the row builders
            // repeat for each tile.
            imageCache.database.close();
        }
    };
    /**
     * Echo row handler: category position 1, prefix echo_bg_. Tag 2 maps to the key echo_bg_8 and
     * to EchoBgs/echo_bg_8.webp. Unlike the movie handler, it shows a toast before it previews a
     * stored file.
     */
    public View.OnClickListener echo_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("echo_bg_"+(index+6));
            String tempcat = "echo_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Echo from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("echo_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(1));
                selectedDescriptionText.setText(categoryDescriptions.get(1));
            }
            else
            {
                currentCategory = category_names.get(1);
                imagePrefix = "echo_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/EchoBgs/echo_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Abstract row handler: category position 2, prefix abstract_bg_, folder AbstractBgs, so tag 0
     * maps to abstract_bg_6. The stored branch shows a toast, previews the image and labels it
     * with position 2. The other branch records category 2 and starts a download.
     */
    public View.OnClickListener abstract_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("abstract_bg_"+(index+6));
            String tempcat = "abstract_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("abstract_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(2));
                selectedDescriptionText.setText(categoryDescriptions.get(2));
            }
            else
            {
                currentCategory = category_names.get(2);
                imagePrefix = "abstract_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/AbstractBgs/abstract_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Bokeh row handler: position 3, prefix bokeh_bg_, folder BokehBgs. The lookup, preview and
     * download steps match the other rows. Only the prefix, folder and resource position differ,
     * so these three must change together if the category order changes.
     */
    public View.OnClickListener bokeh_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("bokeh_bg_"+(index+6));
            String tempcat = "bokeh_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("bokeh_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(3));
                selectedDescriptionText.setText(categoryDescriptions.get(3));
            }
            else
            {
                currentCategory = category_names.get(3);
                imagePrefix = "bokeh_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/BokehBgs/bokeh_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Fall row handler: position 4, prefix fall_bg_, folder FallBgs. Tag 5 maps to fall_bg_11 and
     * to FallBgs/fall_bg_11.webp.
     */
    public View.OnClickListener fall_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("fall_bg_"+(index+6));
            String tempcat = "fall_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("fall_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(4));
                selectedDescriptionText.setText(categoryDescriptions.get(4));
            }
            else
            {
                currentCategory = category_names.get(4);
                imagePrefix = "fall_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/FallBgs/fall_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Street row handler: position 5, prefix street_bg_, folder StreetBgs. The saved category
     * string is category_names.get(5), so it depends on the resource order just as the JSON
     * parsing does.
     */
    public View.OnClickListener street_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("street_bg_"+(index+6));
            String tempcat = "street_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("street_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(5));
                selectedDescriptionText.setText(categoryDescriptions.get(5));
            }
            else
            {
                currentCategory = category_names.get(5);
                imagePrefix = "street_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/StreetBgs/street_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Snow row handler: position 6, prefix snow_bg_, folder SnowBgs. Tag 1 maps to snow_bg_7.
     */
    public View.OnClickListener snow_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("snow_bg_"+(index+6));
            String tempcat = "snow_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("snow_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(6));
                selectedDescriptionText.setText(categoryDescriptions.get(6));
            }
            else
            {
                currentCategory = category_names.get(6);
                imagePrefix = "snow_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/SnowBgs/snow_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Road row handler: position 7, prefix road_bg_, folder RoadBgs. A stored image is previewed
     * at once. A missing one triggers a download, and a successful save rebuilds all rows, which
     * switches this tile's icon from download to forward.
     */
    public View.OnClickListener road_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("road_bg_"+(index+6));
            String tempcat = "road_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("road_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(7));
                selectedDescriptionText.setText(categoryDescriptions.get(7));
            }
            else
            {
                currentCategory = category_names.get(7);
                imagePrefix = "road_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/RoadBgs/road_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Cloud row handler: position 8, prefix cloud_bg_, folder CloudBgs. Tag 3 maps to cloud_bg_9.
     */
    public View.OnClickListener cloud_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("cloud_bg_"+(index+6));
            String tempcat = "cloud_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("cloud_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(8));
                selectedDescriptionText.setText(categoryDescriptions.get(8));
            }
            else
            {
                currentCategory = category_names.get(8);
                imagePrefix = "cloud_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/CloudBgs/cloud_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Texture row handler: position 9, prefix texture_bg_, folder TextureBgs. The tile position is
     * read from the tag, not from the view id, although the builder set both to i.
     */
    public View.OnClickListener texture_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("texture_bg_"+(index+6));
            String tempcat = "texture_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("texture_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(9));
                selectedDescriptionText.setText(categoryDescriptions.get(9));
            }
            else
            {
                currentCategory = category_names.get(9);
                imagePrefix = "texture_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/TextureBgs/texture_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Shadow row handler: position 10, prefix shadow_bg_, folder ShadowBgs. Tag 0 maps to
     * shadow_bg_6 and to ShadowBgs/shadow_bg_6.webp.
     */
    public View.OnClickListener shadow_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("shadow_bg_"+(index+6));
            String tempcat = "shadow_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("shadow_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(10));
                selectedDescriptionText.setText(categoryDescriptions.get(10));
            }
            else
            {
                currentCategory = category_names.get(10);
                imagePrefix = "shadow_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/ShadowBgs/shadow_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };
    /**
     * Fantasy row handler: position 11, the last category, with prefix fantasy_bg_ and folder
     * FantasyBgs. category_names and categoryDescriptions need at least twelve entries for get(11)
     * to succeed.
     */
    public View.OnClickListener fantasy_bgs_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selected_button = (ImageButton) v;
            int index = Integer.parseInt(selected_button.getTag().toString());
            System.out.println("########## index "+index);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("fantasy_bg_"+(index+6));
            String tempcat = "fantasy_bg_"+(index+6);

            if (bgStoreCategories.equals(tempcat))
            {
                Toast.makeText(BgStore.this, "Use this image in Add Bg Screen from cut category", Toast.LENGTH_SHORT).show();
                byte[] image = imageCache.getImageBytes("fantasy_bg_"+(index+6));
                selectedBitmap = scaleToFit(decodeBytes(image),screenWidth,screenHeight);
                selectedImageView.getLayoutParams().width = selectedBitmap.getWidth();
                selectedImageView.getLayoutParams().height = selectedBitmap.getHeight();
                selectedImageView.setImageBitmap(selectedBitmap);
                selectedImageLayout.setVisibility(View.VISIBLE);
                categoryText.setText(category_names.get(11));
                selectedDescriptionText.setText(categoryDescriptions.get(11));
            }
            else
            {
                currentCategory = category_names.get(11);
                imagePrefix = "fantasy_bg_";
                new DownloadImageTask(index + 6)
                        .execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/FantasyBgs/fantasy_bg_" + (index + 6) + ".webp");
            }
            imageCache.database.close();
        }
    };

    /**
     * Rebuilds the row for every category whose URL list is non-empty; rows for empty lists keep
     * whatever views they already had. The first six categories are built inline, and the last six
     * through populate*Scroll methods with the same steps. Each tile queries the store once to
     * choose its icon, so one call opens and closes the database once per URL across all lists. It
     * runs on the main thread after the fetch, after a successful download and on restart.
     */
    public void populateAllScrolls() {

        // Skipping an empty list leaves the row as it is when the fetch failed or the category's
        // array had no entries.
        if (movie_bgs.size() != 0) {

            // The old tiles are removed first, so repeated calls replace the cards instead of
            // appending to them.
            if (movie_bgsScroll != null) {
                movie_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            // The arrays are recreated on each rebuild. With 8 URLs they have length 9, and slots
            // 0 to 7 are filled.
            movie_bgs_buttons = new ImageButton[movie_bgs.size() + 1];
            movie_bgs_buttons_action = new ImageButton[movie_bgs.size() + 1];
            for (int i = 0; i < movie_bgs.size(); i++) {

                // Each tile is a CardView wrapping a RelativeLayout that stacks the full-size
                // thumbnail button and, at the bottom right, the smaller action button.
                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                // The movie row uses landscape cards of 160x90 dp with 5 dp margins. At density 2
                // that is a 320x180 px card with 10 px margins, which matches the 320x180 Picasso
                // resize below.
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(160 * scale),(int)(90 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                // The thumbnail fills the card and is cropped to its centre. It has no click
                // listener, so only the action button reacts to taps.
                movie_bgs_buttons[i] = new ImageButton(getApplicationContext());
                movie_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                movie_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                movie_bgs_buttons[i].setBackgroundResource(0);
                movie_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                // The tag carries the tile position that the tap listener reads back. Position i
                // maps to the store key movie_bg_ plus i+6.
                movie_bgs_buttons[i].setTag(i);
                movie_bgs_buttons[i].setId(i);

                // Picasso loads the catalogue URL asynchronously, decodes it at 320x180 and shows
                // the load_images drawable until it arrives. The null callback means the result is
                // not observed.
                RequestCreator request = Picasso.with(getApplicationContext()).load(movie_bgs.get(i));
                request.resize(320, 180).placeholder(R.drawable.load_images);
                request.into(movie_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams layparamsFresmeLayout = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                // cardlayoutImages gives the action button a 35x35 dp size. The RelativeLayout
                // params passed to addView below replace it when the button is attached.
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(layparamsFresmeLayout);
                int effectTextMargin = (int) (5 * scale);
                cardParams.setMargins(effectTextMargin, effectTextMargin, effectTextMargin, effectTextMargin);
                movie_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                movie_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                movie_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                movie_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                movie_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                movie_bgs_buttons_action[i].setTag(i);
                movie_bgs_buttons_action[i].setId(i);
                // The listener is attached to the action button only, so selected_button in the
                // listener refers to this smaller button.
                movie_bgs_buttons_action[i].setOnClickListener(movie_bgs_listener);
                // Each tile gets its own open/close pair. The icon is forward when the store holds
                // movie_bg_(i+6) under that exact name, and download otherwise. This is the same
                // test the tap listener uses to choose between preview and download.
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("movie_bg_"+(i+6));
                String tempimageCache= "movie_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    movie_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    movie_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                // The thumbnail is added first, so the action button draws above it; a
                // RelativeLayout draws later children over earlier ones.
                relativeLayout.addView(movie_bgs_buttons[i]);
                // Anchors the 35x35 dp action button to the card's bottom-right corner, which is
                // 70x70 px at density 2.
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(movie_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            // The finished LinearLayout becomes the scroll's single child.
            movie_bgsScroll.addView(layout);
        }

        // The echo row uses the movie row's layout: landscape 160x90 dp cards, 320x180 thumbnails,
        // keys echo_bg_(i+6), and echo_bgs_listener for taps.
        if (echo_bgs.size() != 0) {

            if (echo_bgsScroll != null) {
                echo_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            echo_bgs_buttons = new ImageButton[echo_bgs.size() + 1];
            echo_bgs_buttons_action = new ImageButton[echo_bgs.size() + 1];
            for (int i = 0; i < echo_bgs.size(); i++) {

                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(160 * scale),(int)(90 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                echo_bgs_buttons[i] = new ImageButton(getApplicationContext());
                echo_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                echo_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                echo_bgs_buttons[i].setBackgroundResource(0);
                echo_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                echo_bgs_buttons[i].setTag(i);
                echo_bgs_buttons[i].setId(i);

                RequestCreator request = Picasso.with(getApplicationContext()).load(echo_bgs.get(i));
                request.resize(320, 180).placeholder(R.drawable.load_images);
                request.into(echo_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                echo_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                echo_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                echo_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                echo_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                echo_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                echo_bgs_buttons_action[i].setTag(i);
                echo_bgs_buttons_action[i].setId(i);
                echo_bgs_buttons_action[i].setOnClickListener(echo_bgs_listener);
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("echo_bg_"+(i+6));
                String tempimageCache= "echo_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    echo_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    echo_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                relativeLayout.addView(echo_bgs_buttons[i]);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(echo_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            echo_bgsScroll.addView(layout);
        }

        // From the abstract row on, cards are portrait at 90x150 dp, and Picasso decodes
        // thumbnails at 120x200. Otherwise the steps match the movie row, with the prefix
        // abstract_bg_.
        if (abstract_bgs_array.size() != 0) {

            if (abstract_bgsScroll != null) {
                abstract_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            abstract_bgs_buttons = new ImageButton[abstract_bgs_array.size() + 1];
            abstract_bgs_buttons_action = new ImageButton[abstract_bgs_array.size() + 1];
            for (int i = 0; i < abstract_bgs_array.size(); i++) {

                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                // At density 3, 90x150 dp gives a 270x450 px card with 15 px margins on each side.
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(90 * scale),(int)(150 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                abstract_bgs_buttons[i] = new ImageButton(getApplicationContext());
                abstract_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                abstract_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                abstract_bgs_buttons[i].setBackgroundResource(0);
                abstract_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                abstract_bgs_buttons[i].setTag(i);
                abstract_bgs_buttons[i].setId(i);

                RequestCreator request = Picasso.with(getApplicationContext()).load(abstract_bgs_array.get(i));
                request.resize(120, 200).placeholder(R.drawable.load_images);
                request.into(abstract_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                abstract_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                abstract_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                abstract_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                abstract_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                abstract_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                abstract_bgs_buttons_action[i].setTag(i);
                abstract_bgs_buttons_action[i].setId(i);
                abstract_bgs_buttons_action[i].setOnClickListener(abstract_bgs_listener);
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("abstract_bg_"+(i+6));
                String tempimageCache= "abstract_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    abstract_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    abstract_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                relativeLayout.addView(abstract_bgs_buttons[i]);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(abstract_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            abstract_bgsScroll.addView(layout);
        }

        // Bokeh row: portrait cards, keys bokeh_bg_(i+6), taps go to bokeh_bgs_listener.
        if (bokeh_bgs_array.size() != 0) {

            if (bokeh_bgsScroll != null) {
                bokeh_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            bokeh_bgs_buttons = new ImageButton[bokeh_bgs_array.size() + 1];
            bokeh_bgs_buttons_action = new ImageButton[bokeh_bgs_array.size() + 1];
            for (int i = 0; i < bokeh_bgs_array.size(); i++) {

                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(90 * scale),(int)(150 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                bokeh_bgs_buttons[i] = new ImageButton(getApplicationContext());
                bokeh_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bokeh_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                bokeh_bgs_buttons[i].setBackgroundResource(0);
                bokeh_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                bokeh_bgs_buttons[i].setTag(i);
                bokeh_bgs_buttons[i].setId(i);

                RequestCreator request = Picasso.with(getApplicationContext()).load(bokeh_bgs_array.get(i));
                request.resize(120, 200).placeholder(R.drawable.load_images);
                request.into(bokeh_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                bokeh_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                bokeh_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                bokeh_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                bokeh_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                bokeh_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                bokeh_bgs_buttons_action[i].setTag(i);
                bokeh_bgs_buttons_action[i].setId(i);
                bokeh_bgs_buttons_action[i].setOnClickListener(bokeh_bgs_listener);
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("bokeh_bg_"+(i+6));
                String tempimageCache= "bokeh_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    bokeh_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    bokeh_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                relativeLayout.addView(bokeh_bgs_buttons[i]);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(bokeh_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            bokeh_bgsScroll.addView(layout);
        }

        // Fall row: portrait cards, keys fall_bg_(i+6), taps go to fall_bgs_listener.
        if (fall_bgs_array.size() != 0) {

            if (fall_bgsScroll != null) {
                fall_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            fall_bgs_buttons = new ImageButton[fall_bgs_array.size() + 1];
            fall_bgs_buttons_action = new ImageButton[fall_bgs_array.size() + 1];
            for (int i = 0; i < fall_bgs_array.size(); i++) {

                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(90 * scale),(int)(150 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                fall_bgs_buttons[i] = new ImageButton(getApplicationContext());
                fall_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fall_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                fall_bgs_buttons[i].setBackgroundResource(0);
                fall_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                fall_bgs_buttons[i].setTag(i);
                fall_bgs_buttons[i].setId(i);

                RequestCreator request = Picasso.with(getApplicationContext()).load(fall_bgs_array.get(i));
                request.resize(120, 200).placeholder(R.drawable.load_images);
                request.into(fall_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                fall_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                fall_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                fall_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                fall_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                fall_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                fall_bgs_buttons_action[i].setTag(i);
                fall_bgs_buttons_action[i].setId(i);
                fall_bgs_buttons_action[i].setOnClickListener(fall_bgs_listener);
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("fall_bg_"+(i+6));
                String tempimageCache= "fall_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    fall_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    fall_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                relativeLayout.addView(fall_bgs_buttons[i]);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(fall_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            fall_bgsScroll.addView(layout);
        }
        // Street row: portrait cards, keys street_bg_(i+6), taps go to street_bgs_listener. It is
        // the last category built inline.
        if (street_bgs_array.size() != 0) {

            if (street_bgsScroll != null) {
                street_bgsScroll.removeAllViews();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layparams);
            street_bgs_buttons = new ImageButton[street_bgs_array.size() + 1];
            street_bgs_buttons_action = new ImageButton[street_bgs_array.size() + 1];
            for (int i = 0; i < street_bgs_array.size(); i++) {

                CardView cardView = new CardView(this,null);
                cardView.setCardElevation(5f);
                cardView.setRadius(7f);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        (int)(90 * scale),(int)(150 * scale));
                int margin = (int) (5 * scale);
                cardParams.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(cardParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                street_bgs_buttons[i] = new ImageButton(getApplicationContext());
                street_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                street_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                street_bgs_buttons[i].setBackgroundResource(0);
                street_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
                street_bgs_buttons[i].setTag(i);
                street_bgs_buttons[i].setId(i);

                RequestCreator request = Picasso.with(getApplicationContext()).load(street_bgs_array.get(i));
                request.resize(120, 200).placeholder(R.drawable.load_images);
                request.into(street_bgs_buttons[i], null);

                //############# Action Button#############
                LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                street_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
                street_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
                street_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int paddingFresmeImages = (int) (5 * scale);
                street_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
                street_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
                street_bgs_buttons_action[i].setTag(i);
                street_bgs_buttons_action[i].setId(i);
                street_bgs_buttons_action[i].setOnClickListener(street_bgs_listener);
                imageCache.open();
                String bgStoreCategories = imageCache.getImageName("street_bg_"+(i+6));
                String tempimageCache= "street_bg_";
                String abcdef = tempimageCache+(i+6);
                if (bgStoreCategories.equals(abcdef))
                {
                    street_bgs_buttons_action[i].setImageResource(R.drawable.forward);
                }
                else
                {
                    street_bgs_buttons_action[i].setImageResource(R.drawable.download);
                }
                imageCache.database.close();

                relativeLayout.addView(street_bgs_buttons[i]);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (int)(35 * scale), (int)(35 * scale));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                relativeLayout.addView(street_bgs_buttons_action[i], relParams);

                cardView.addView(relativeLayout);
                layout.addView(cardView);
            }
            street_bgsScroll.addView(layout);
        }
        // The remaining six rows are built by separate methods with identical steps. As with the
        // inline blocks, each one is called only when its list is non-empty.
        if (snow_bgs_array.size() != 0) {

            populateSnowScroll();
        }

        if (road_bgs_array.size() != 0) {

            populateRoadScroll();
        }

        if (cloud_bgs_array.size() != 0) {

            populateCloudScroll();
        }

        if (texture_bgs_array.size() != 0) {

            populateTextureScroll();
        }
        if (shadow_bgs_array.size() != 0) {

            populateShadowScroll();
        }

        if (fantasy_bgs_array.size() != 0) {

            populateFantasyScroll();
        }
    }

    /**
     * Builds the texture row (position 9) from texture_bgs_array. It uses portrait 90x150 dp cards
     * and 120x200 thumbnails, takes each icon from the store key texture_bg_(i+6), and puts
     * texture_bgs_listener on the action buttons. It does not check for an empty list itself; with
     * no URLs it still replaces the row with an empty LinearLayout, so populateAllScrolls checks
     * the size before calling it.
     */
    public void populateTextureScroll() {

        if (texture_bgsScroll != null) {
            texture_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        texture_bgs_buttons = new ImageButton[texture_bgs_array.size() + 1];
        texture_bgs_buttons_action = new ImageButton[texture_bgs_array.size() + 1];
        for (int i = 0; i < texture_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            texture_bgs_buttons[i] = new ImageButton(getApplicationContext());
            texture_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            texture_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            texture_bgs_buttons[i].setBackgroundResource(0);
            texture_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            texture_bgs_buttons[i].setTag(i);
            texture_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(texture_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(texture_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            texture_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            texture_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            texture_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            texture_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            texture_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            texture_bgs_buttons_action[i].setTag(i);
            texture_bgs_buttons_action[i].setId(i);
            texture_bgs_buttons_action[i].setOnClickListener(texture_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("texture_bg_"+(i+6));
            String tempimageCache= "texture_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                texture_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                texture_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(texture_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(texture_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        texture_bgsScroll.addView(layout);
    }

    /**
     * Builds the fantasy row (position 11) with the same portrait card layout. Tile i shows a
     * forward icon only when fantasy_bg_(i+6) is stored under that exact name.
     */
    public void populateFantasyScroll() {

        if (fantasy_bgsScroll != null) {
            fantasy_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        fantasy_bgs_buttons = new ImageButton[fantasy_bgs_array.size() + 1];
        fantasy_bgs_buttons_action = new ImageButton[fantasy_bgs_array.size() + 1];
        for (int i = 0; i < fantasy_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            fantasy_bgs_buttons[i] = new ImageButton(getApplicationContext());
            fantasy_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fantasy_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            fantasy_bgs_buttons[i].setBackgroundResource(0);
            fantasy_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            fantasy_bgs_buttons[i].setTag(i);
            fantasy_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(fantasy_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(fantasy_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            fantasy_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            fantasy_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            fantasy_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            fantasy_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            fantasy_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            fantasy_bgs_buttons_action[i].setTag(i);
            fantasy_bgs_buttons_action[i].setId(i);
            fantasy_bgs_buttons_action[i].setOnClickListener(fantasy_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("fantasy_bg_"+(i+6));
            String tempimageCache= "fantasy_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                fantasy_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                fantasy_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(fantasy_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(fantasy_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        fantasy_bgsScroll.addView(layout);
    }

    /**
     * Builds the snow row (position 6). For example, with 5 URLs it creates five cards whose
     * action buttons carry tags 0 to 4 and look up snow_bg_6 through snow_bg_10.
     */
    public void populateSnowScroll() {

        if (snow_bgsScroll != null) {
            snow_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        snow_bgs_buttons = new ImageButton[snow_bgs_array.size() + 1];
        snow_bgs_buttons_action = new ImageButton[snow_bgs_array.size() + 1];
        for (int i = 0; i < snow_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            snow_bgs_buttons[i] = new ImageButton(getApplicationContext());
            snow_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            snow_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            snow_bgs_buttons[i].setBackgroundResource(0);
            snow_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            snow_bgs_buttons[i].setTag(i);
            snow_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(snow_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(snow_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            snow_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            snow_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            snow_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            snow_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            snow_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            snow_bgs_buttons_action[i].setTag(i);
            snow_bgs_buttons_action[i].setId(i);
            snow_bgs_buttons_action[i].setOnClickListener(snow_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("snow_bg_"+(i+6));
            String tempimageCache= "snow_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                snow_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                snow_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(snow_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(snow_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        snow_bgsScroll.addView(layout);
    }

    /**
     * Builds the road row (position 7). It puts road_bgs_listener on the action buttons and uses
     * road_bg_(i+6) as each tile's store key.
     */
    public void populateRoadScroll() {

        if (road_bgsScroll != null) {
            road_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        road_bgs_buttons = new ImageButton[road_bgs_array.size() + 1];
        road_bgs_buttons_action = new ImageButton[road_bgs_array.size() + 1];
        for (int i = 0; i < road_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            road_bgs_buttons[i] = new ImageButton(getApplicationContext());
            road_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            road_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            road_bgs_buttons[i].setBackgroundResource(0);
            road_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            road_bgs_buttons[i].setTag(i);
            road_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(road_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(road_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            road_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            road_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            road_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            road_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            road_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            road_bgs_buttons_action[i].setTag(i);
            road_bgs_buttons_action[i].setId(i);
            road_bgs_buttons_action[i].setOnClickListener(road_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("road_bg_"+(i+6));
            String tempimageCache= "road_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                road_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                road_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(road_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(road_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        road_bgsScroll.addView(layout);
    }

    /**
     * Builds the cloud row (position 8). populateAllScrolls calls it on every refresh, so after
     * any successful download the whole row is recreated and its thumbnails are requested from
     * Picasso again.
     */
    public void populateCloudScroll() {

        if (cloud_bgsScroll != null) {
            cloud_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        cloud_bgs_buttons = new ImageButton[cloud_bgs_array.size() + 1];
        cloud_bgs_buttons_action = new ImageButton[cloud_bgs_array.size() + 1];
        for (int i = 0; i < cloud_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            cloud_bgs_buttons[i] = new ImageButton(getApplicationContext());
            cloud_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cloud_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            cloud_bgs_buttons[i].setBackgroundResource(0);
            cloud_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            cloud_bgs_buttons[i].setTag(i);
            cloud_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(cloud_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(cloud_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            cloud_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            cloud_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            cloud_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            cloud_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            cloud_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            cloud_bgs_buttons_action[i].setTag(i);
            cloud_bgs_buttons_action[i].setId(i);
            cloud_bgs_buttons_action[i].setOnClickListener(cloud_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("cloud_bg_"+(i+6));
            String tempimageCache= "cloud_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                cloud_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                cloud_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(cloud_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(cloud_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        cloud_bgsScroll.addView(layout);
    }

    /**
     * Builds the shadow row (position 10) with keys shadow_bg_(i+6) and shadow_bgs_listener. Its
     * card and thumbnail sizes match the other portrait rows.
     */
    public void populateShadowScroll() {

        if (shadow_bgsScroll != null) {
            shadow_bgsScroll.removeAllViews();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);
        shadow_bgs_buttons = new ImageButton[shadow_bgs_array.size() + 1];
        shadow_bgs_buttons_action = new ImageButton[shadow_bgs_array.size() + 1];
        for (int i = 0; i < shadow_bgs_array.size(); i++) {

            CardView cardView = new CardView(this,null);
            cardView.setCardElevation(5f);
            cardView.setRadius(7f);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    (int)(90 * scale),(int)(150 * scale));
            int margin = (int) (5 * scale);
            cardParams.setMargins(margin, margin, margin, margin);
            cardView.setLayoutParams(cardParams);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            shadow_bgs_buttons[i] = new ImageButton(getApplicationContext());
            shadow_bgs_buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shadow_bgs_buttons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            shadow_bgs_buttons[i].setBackgroundResource(0);
            shadow_bgs_buttons[i].setBackgroundResource(R.drawable.blank_circle_design);
            shadow_bgs_buttons[i].setTag(i);
            shadow_bgs_buttons[i].setId(i);

            RequestCreator request = Picasso.with(getApplicationContext()).load(shadow_bgs_array.get(i));
            request.resize(120, 200).placeholder(R.drawable.load_images);
            request.into(shadow_bgs_buttons[i], null);

            //############# Action Button#############
            LinearLayout.LayoutParams cardlayoutImages = new LinearLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            shadow_bgs_buttons_action[i] = new ImageButton(getApplicationContext());
            shadow_bgs_buttons_action[i].setLayoutParams(cardlayoutImages);
            shadow_bgs_buttons_action[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingFresmeImages = (int) (5 * scale);
            shadow_bgs_buttons_action[i].setPadding(paddingFresmeImages, paddingFresmeImages, paddingFresmeImages, paddingFresmeImages);
            shadow_bgs_buttons_action[i].setBackgroundResource(R.drawable.circle_transprent_low_range);
            shadow_bgs_buttons_action[i].setTag(i);
            shadow_bgs_buttons_action[i].setId(i);
            shadow_bgs_buttons_action[i].setOnClickListener(shadow_bgs_listener);
            imageCache.open();
            String bgStoreCategories = imageCache.getImageName("shadow_bg_"+(i+6));
            String tempimageCache= "shadow_bg_";
            String abcdef = tempimageCache+(i+6);
            if (bgStoreCategories.equals(abcdef))
            {
                shadow_bgs_buttons_action[i].setImageResource(R.drawable.forward);
            }
            else
            {
                shadow_bgs_buttons_action[i].setImageResource(R.drawable.download);
            }
            imageCache.database.close();

            relativeLayout.addView(shadow_bgs_buttons[i]);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int)(35 * scale), (int)(35 * scale));
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            relativeLayout.addView(shadow_bgs_buttons_action[i], relParams);

            cardView.addView(relativeLayout);
            layout.addView(cardView);
        }
        shadow_bgsScroll.addView(layout);
    }

    /**
     * Returning to this activity rebuilds every non-empty row, so each icon is read from the store
     * again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // While the catalogue task still fills the lists, its end fills the rows
        if (fetchTask.getStatus() == AsyncTask.Status.FINISHED)
            populateAllScrolls();
    }

    /**
     * Fetches the catalogue JSON off the main thread and fills the twelve URL lists. The UI is
     * touched only in onPostExecute, which rebuilds the rows on the main thread.
     */
    public class FetchCategoryUrlsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread inside execute(), so the lists are empty before doInBackground
         * starts appending to them.
         */
        @Override
        public void onPreExecute() {

            movie_bgs.clear();
            echo_bgs.clear();
            abstract_bgs_array.clear();
            bokeh_bgs_array.clear();
            fall_bgs_array.clear();
            street_bgs_array.clear();
            snow_bgs_array.clear();
            road_bgs_array.clear();
            cloud_bgs_array.clear();
            texture_bgs_array.clear();
            shadow_bgs_array.clear();
            fantasy_bgs_array.clear();
            super.onPreExecute();
        }

        /**
         * Downloads the catalogue, then walks category_names by position. Position i reads the
         * JSON array under that name and appends each element's image_url to list i. A missing
         * key, a non-array value or an element without image_url throws JSONException, which ends
         * parsing at that point. Categories already read keep their URLs, later ones stay empty,
         * and their rows are not rebuilt.
         */
        @Override
        public Void doInBackground(Void... voids) {

            HttpHandler httpHandler = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = httpHandler.makeServiceCall(jsonUrl);

            Log.e(logTag, "Response from url: " + jsonStr);
            // A null response is only logged. The lists stay empty, and onPostExecute builds
            // nothing.
            if (jsonStr != null) {
                try {
                    // The response must parse as a JSON object; a top-level array or malformed
                    // text throws JSONException, and no category is read.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The loop bound is the length of the resource array. The switch maps
                    // positions 0 to 11 onto the lists, and any extra names fall through to
                    // default.
                    for (int i = 0; i < category_names.size(); i++) {
                        switch (i) {
                            case 0:
                                // For example, if the array under category_names.get(0) holds two
                                // objects whose image_url values are a and b, movie_bgs becomes
                                // [a, b]. The row then gets two cards with the keys movie_bg_6 and
                                // movie_bg_7.
                                JSONArray movie_bgs_array = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < movie_bgs_array.length(); j++) {
                                    JSONObject temp = movie_bgs_array.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    movie_bgs.add(url);
                                    // get(j) returns the element just added, because onPreExecute
                                    // cleared the list.
                                    System.out.println("##### movie_bgs Url" + movie_bgs.get(j));
                                }
                                break;
                            case 1:
                                JSONArray echo_bgs_array = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < echo_bgs_array.length(); j++) {
                                    JSONObject temp = echo_bgs_array.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    echo_bgs.add(url);
                                    System.out.println("##### echo_bgs Url" + echo_bgs.get(j));
                                }
                                break;
                            case 2:
                                JSONArray abstract_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < abstract_bgs.length(); j++) {
                                    JSONObject temp = abstract_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    abstract_bgs_array.add(url);
                                    System.out.println("##### abstract_bgs_array Url" + abstract_bgs_array.get(j));
                                }
                                break;
                            case 3:
                                JSONArray bokeh_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < bokeh_bgs.length(); j++) {
                                    JSONObject temp = bokeh_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    bokeh_bgs_array.add(url);
                                    System.out.println("##### bokeh_bgs_array Url" + bokeh_bgs_array.get(j));
                                }
                                break;
                            case 4:
                                JSONArray fall_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < fall_bgs.length(); j++) {
                                    JSONObject temp = fall_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    fall_bgs_array.add(url);
                                    System.out.println("##### fall_bgs_array Url" + fall_bgs_array.get(j));
                                }
                                break;
                            case 5:
                                JSONArray street_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < street_bgs.length(); j++) {
                                    JSONObject temp = street_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    street_bgs_array.add(url);
                                    System.out.println("##### street_bgs_array Url" + street_bgs_array.get(j));
                                }
                                break;
                            case 6:
                                JSONArray snow_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < snow_bgs.length(); j++) {
                                    JSONObject temp = snow_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    snow_bgs_array.add(url);
                                    System.out.println("##### snow_bgs_array Url" + snow_bgs_array.get(j));
                                }
                                break;
                            case 7:
                                JSONArray road_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < road_bgs.length(); j++) {
                                    JSONObject temp = road_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    road_bgs_array.add(url);
                                    System.out.println("##### road_bgs_array Url" + road_bgs_array.get(j));
                                }
                                break;
                            case 8:
                                JSONArray cloud_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < cloud_bgs.length(); j++) {
                                    JSONObject temp = cloud_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    cloud_bgs_array.add(url);
                                    System.out.println("##### cloud_bgs_array Url" + cloud_bgs_array.get(j));
                                }
                                break;
                            case 9:
                                JSONArray texture_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < texture_bgs.length(); j++) {
                                    JSONObject temp = texture_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    texture_bgs_array.add(url);
                                    System.out.println("##### texture_bgs_array Url" + texture_bgs_array.get(j));
                                }
                                break;
                            case 10:
                                JSONArray shadow_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < shadow_bgs.length(); j++) {
                                    JSONObject temp = shadow_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    shadow_bgs_array.add(url);
                                    System.out.println("##### shadow_bgs_array Url" + shadow_bgs_array.get(j));
                                }
                                break;
                            case 11:
                                JSONArray fantasy_bgs = jsonObj.getJSONArray(category_names.get(i));
                                for (int j = 0; j < fantasy_bgs.length(); j++) {
                                    JSONObject temp = fantasy_bgs.getJSONObject(j);
                                    String url = temp.getString("image_url");
                                    fantasy_bgs_array.add(url);
                                    System.out.println("##### fantasy_bgs_array Url" + fantasy_bgs_array.get(j));
                                }
                                break;
                            // Positions after 11 are ignored.
                            default:
                                break;
                        }
                    }
                } catch (final JSONException e) {
                    // The catch sits outside the loop, so one bad category stops every category
                    // after it.
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(logTag, "Couldn't get json from server.");
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground, including when nothing was parsed.
         * populateAllScrolls then skips the empty lists.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            populateAllScrolls();
        }
    }

    /**
     * Downloads one full-size image for a tapped tile and stores it. The URL arrives through
     * execute and the key suffix through the constructor. doInBackground posts all its UI work
     * through runOnUiThread, so onPostExecute adds nothing.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Void> {

        /**
         * imageIndex is the tile position plus 6, so prefix + imageIndex forms the store key, for
         * example movie_bg_6.
         */
        public int imageIndex;
        public String category, prefix;


        /**
         * Runs on the main thread when the listener builds the task, before execute.
         */
        public DownloadImageTask(int index) {
            this.imageIndex = index;
            // The tapped tile's category and name prefix, kept apart from a later tap's
            this.category = currentCategory;
            this.prefix = imagePrefix;
        }


        /**
         * Checks reachability with one ping, downloads the bytes with progress, saves them and
         * reports the outcome. There are five outcomes: unreachable host, no bytes, failed save,
         * an exception while downloading or saving, and success. Each one hides the progress
         * overlay, and only a successful save rebuilds the rows.
         */
        @Override
        public Void doInBackground(String... urls) {

            boolean netStatus = false;
            long startmillis = 0,endmilis;
            // android.icu.util.Calendar exists only from API 24, hence the version checks. The
            // timing only feeds the log line below; before that release both ends are 0 and the
            // logged time is 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startmillis = Calendar.getInstance().getTimeInMillis();
            }


            // Ping a public server to check that the connection actually works
            Runtime runtime = Runtime.getRuntime();
            try {
                // Runs the system ping binary for one echo request to HttpHandler.checkHost(), and
                // exit value 0 means a reply came back. waitFor blocks this background thread
                // until ping ends. An IOException, for example from a missing binary, or an
                // interruption leaves netStatus false.
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + HttpHandler.checkHost());
                int     exitValue = ipProcess.waitFor();
                netStatus = (exitValue == 0);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finally
            {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    endmilis = Calendar.getInstance().getTimeInMillis();
                } else
                    endmilis = 0;
                // Logs the elapsed ping time in milliseconds, for example 45 for a 45 ms round
                // trip.
                Log.e("NetWork check Time", (endmilis - startmillis) + "");
            }
            // With no reply, the task stops before it opens any URL, hides the overlay and shows a
            // toast.
            if (netStatus == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        downloadingLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Poor Internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            try {
                URL url = new URL(urls[0]);
                System.out.println("############# url " + url);

                // downloadBytes returns null on an I/O error or when the server reports a content
                // length of zero. In both cases nothing is saved.
                byte[] fileAsBytes = downloadBytes(BgStore.this, url);
                if (fileAsBytes==null)
                {
                    // Calls deleteImage for the key, for example movie_bg_6, before reporting the
                    // failure on the main thread.
                    imageCache.deleteImage(prefix+imageIndex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            downloadingLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "Incomplete File Download." + "\n" + "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    // The bytes are saved under the category captured at construction and under
                    // the key, for example the movie category's name and movie_bg_6.
                    boolean issaved = saveImage(category,prefix+imageIndex,fileAsBytes);
                    if (issaved) {

                        System.out.println("############# isSaved " + issaved);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                downloadingLayout.setVisibility(View.INVISIBLE);
                                // Rebuilding the rows queries the store again, so the tapped tile
                                // now shows the forward icon and the next tap opens the preview.
                                populateAllScrolls();
                                Toast.makeText(getApplicationContext(), "Downloaded successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    else
                    {
                        // Same cleanup as the no-bytes case, used when saveImage reports a
                        // failure.
                        imageCache.deleteImage(prefix+imageIndex);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                downloadingLayout.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            } catch (Exception e) {
                // Reached for a malformed URL or any exception thrown while downloading or saving.
                // downloadBytes catches its own IOExceptions, so this mostly covers other
                // failures.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        downloadingLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Internet connection not available", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Sets the bar from the first published value. downloadBytes also updates the same bar
         * directly through runOnUiThread.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            System.out.println("############## values[0] " + values[0]);

            progressBar.setProgress(values[0]);

            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread inside execute() and shows the progress overlay at 0 before any
         * network work starts. For non-premium users, it then places the cached native ad in
         * fl_adplaceholder2, or asks an AdLoader to load one when none is cached.
         */
        @Override
        public void onPreExecute() {
            downloadingLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            if (!MainActivity.isSubscriptionPremiumUser) {

                System.out.println("!!!!!!!!!!! ------------------------ ");
                // The ad is bound only when both the loader and the ad are cached. Any exception
                // while inflating or binding is swallowed, so the download still starts.
                if (AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {

                    try {


                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                        NativeAd nativeAd = AdCache.nativeAd;
                        if (nativeAd != null) {
                            new NativeAdBinder(nativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
                    // Without a cached ad, a new AdLoader is asked to load one, and this task does
                    // not wait for it.
                    AdLoader adLoader = new AdLoader(BgStore.this);


                    adLoader.load(BgStore.this);


                }
            }


            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Opens the store, inserts the bytes under category_name and image_name, and closes the
     * database. Returns true only when insertImage returned without throwing; any exception yields
     * false after the database is closed.
     */
    public boolean saveImage(String category_name, String image_name, byte[] data) {
        System.out.println("####### category_name " + category_name);
        System.out.println("####### image_name " + image_name);

        try {
            imageCache.open();
            imageCache.insertImage(category_name, image_name, data);
            // Both the success path and the catch close the database before returning.
            imageCache.database.close();
            return true;
        } catch (Exception e) {
            imageCache.database.close();
            return false;
        }
    }

    /**
     * Reads the whole response at url into memory in chunks of up to 1024 bytes and posts
     * percentage progress to store.progressBar on the main thread. Returns the bytes, or null when
     * the reported content length is 0 or an IOException occurs; in the IOException case it also
     * shows a toast. The input stream is closed in the finally block whenever it was opened.
     */
    public static byte[] downloadBytes(BgStore store, URL url) {
        int count;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream input = null;

        try {
            // openConnection or connect throws an IOException for an unreachable host, which lands
            // in the catch below, and the method returns null.
            URLConnection conection = url.openConnection();
            conection.connect();

            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 8k buffer
            System.out.println("############ Length of file is : " + lenghtOfFile);
            input = new BufferedInputStream(conection.getInputStream(), 8192);
            // Only a reported length of exactly 0 skips reading. Any other value enters the loop
            // and serves as the divisor for the percentage.
            if (lenghtOfFile != 0) {

                byte data[] = new byte[1024];

                long total = 0;

                // read returns up to 1024 bytes per call and -1 at the end of the stream. Each
                // chunk's byte count is added to total, and the chunk is appended to output.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    System.out.println("############ total " + total + " lenghtOfFile " + lenghtOfFile);
                    // For example, with a 204800-byte file, progress is 102400 / 204800 = 0 after
                    // 1024 bytes, 10240000 / 204800 = 50 after 102400 bytes, and 100 at the end.
                    Integer progress = (int) (total * 100) / lenghtOfFile;
                    // progress is effectively final, so each posted Runnable sets the bar to the
                    // value computed for its own chunk. The bar belongs to the main thread, hence
                    // runOnUiThread.
                    store.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            store.progressBar.setProgress(progress);
                        }
                    });
                    output.write(data, 0, count);
                }

                // This is the only return that yields bytes; the finally block still closes the
                // input afterwards.
                return output.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();

            // The toast is posted to the main thread because this method runs on the download
            // task's background thread.
            store.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(store, "Incomplete File Download. Please try Again", Toast.LENGTH_LONG).show();
                }
            });

        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) {
            }
        }

        // Reached after a caught IOException or a reported content length of zero.
        return null;

    }

    /**
     * Decodes a complete encoded image held in memory. BitmapFactory returns null when the bytes
     * cannot be decoded. The array must be non-null, because its length is read.
     */
    public static Bitmap decodeBytes(byte[] imagebytes) {
        return BitmapFactory.decodeByteArray(imagebytes,0,imagebytes.length);
    }

    /**
     * Maps each row's "more" button id to its category position and opens MoreImagesDownload with
     * that category's name in the category_names extra; for example, fall_bg_more passes
     * category_names.get(4). An id not listed here does nothing.
     */
    public void MoreImages(View view){
        switch(view.getId()){
            case R.id.movie_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(0)));
                break;
            case R.id.echo_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(1)));
                break;
            case R.id.abstract_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(2)));
                break;
            case R.id.bokeh_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(3)));
                break;
            case R.id.fall_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(4)));
                break;
            case R.id.street_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(5)));
                break;
            case R.id.snow_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(6)));
                break;
            case R.id.road_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(7)));
                break;
            case R.id.cloud_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(8)));
                break;
            case R.id.texture_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(9)));
                break;
            case R.id.shadow_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(10)));
                break;
            case R.id.fantasy_bg_more:
                startActivity(new Intent(BgStore.this,MoreImagesDownload.class).putExtra("category_names", category_names.get(11)));
                break;


        }

    }

    /**
     * Scales the bitmap uniformly by the smaller of the width and height ratios, so it fits inside
     * the screen and keeps its aspect ratio. For example, 1080x1920 on a 720x1280 screen gives
     * ratios of 0.667 and 0.667 and a 720x1280 result. 2000x1000 on 1080x1920 gives 0.54 and 1.92,
     * so 0.54 is used and the result is 1080x540. Images smaller than the screen are enlarged the
     * same way.
     */
    public Bitmap scaleToFit(Bitmap bitmap,int screen_width, int screen_height)  {
        // Scale bitmap
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            float scaleX = screen_width / (float) w;
            float scaleY = screen_height / (float) h;

            // Scale bitmap to fit the screen
            float scale = 1;
            // Scale stays 1 only when the bitmap already matches the screen size exactly. A bitmap
            // that matches just one dimension still takes the smaller ratio.
            if (h != screen_height || w != screen_width)
                scale = (scaleX < scaleY) ? scaleX : scaleY;
            int scaleWidth = (int) (w * scale);
            int scaleHeight = (int) (h * scale);

            // createScaledBitmap with filtering true smooths the result, and a new bitmap is
            // returned for the caller to display.
            return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        } catch (Exception e)
        {

        }
        // Reached when scaling threw, for example for a null bitmap or a zero size; the input is
        // then returned unchanged.
        return bitmap;
    }

    /**
     * Frees the preview bitmap, clears the lists and rows, requests finalization and garbage
     * collection, and deletes the app cache directory together with its contents.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // The bitmap is recycled and the field is set to null, so no later code here refers to the
        // recycled pixels.
        if (selectedBitmap != null) {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
        // The lists are emptied after super.onDestroy(); no row build follows in this instance.
        movie_bgs.clear();
        echo_bgs.clear();
        abstract_bgs_array.clear();
        bokeh_bgs_array.clear();
        fall_bgs_array.clear();
        street_bgs_array.clear();
        snow_bgs_array.clear();
        road_bgs_array.clear();
        cloud_bgs_array.clear();
        texture_bgs_array.clear();
        shadow_bgs_array.clear();
        fantasy_bgs_array.clear();

        // Removing the rows drops the tile views and their listeners from the scroll containers.
        movie_bgsScroll.removeAllViews();
        echo_bgsScroll.removeAllViews();
        abstract_bgsScroll.removeAllViews();
        bokeh_bgsScroll.removeAllViews();
        fall_bgsScroll.removeAllViews();
        street_bgsScroll.removeAllViews();
        snow_bgsScroll.removeAllViews();
        road_bgsScroll.removeAllViews();
        cloud_bgsScroll.removeAllViews();
        texture_bgsScroll.removeAllViews();
        shadow_bgsScroll.removeAllViews();
        fantasy_bgsScroll.removeAllViews();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // deleteRecursively removes getCacheDir() itself after its contents. A false result or
            // an exception is ignored.
            deleteRecursively(getCacheDir());
        }catch (Exception e)
        {}
        System.gc();
    }

    /**
     * Deletes a file, or a directory after all of its children, depth-first. Returns false for
     * null or for a path that is neither a directory nor a file. It stops at the first child that
     * cannot be deleted and leaves the rest in place. For example, for cache/a/b.txt it deletes
     * b.txt, then a, then cache, and returns the result of the last delete.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory())
        {
            // list() names the direct children only; the recursion handles deeper levels.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
            // A directory can be deleted only once it is empty, which the loop above ensures when
            // every child was deleted.
            return dir.delete();
        }
        else if(dir!= null && dir.isFile())
        {
            return dir.delete();
        }  else {
            // Reached for null or for a path that does not exist as a file or a directory.
            return false;
        }
    }

}
