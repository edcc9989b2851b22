/*
 * Shows an image passed in by Uri and lets the user pinch, rotate and drag it. It layers drawable
 * stickers and styled text stickers over it inside a square root layout, then renders that layout
 * to a PNG in the shared Pictures collection and hands it to a share screen. onCreate decodes and
 * fits the image, builds the default category thumbnail strip and wires the toolbars, but the
 * gesture detectors and the image's touch listener are only created in the first global-layout
 * callback, once the layout's real size is known. The gesture listeners write scaleFactor,
 * rotationAngle and focusX/focusY, and onTouch rebuilds imageMatrix from those fields after each
 * event. The text tool handlers act on the shared textSticker field and stop with a prompt while
 * it is null, while drawable stickers are added by thumbClickListener, which keeps the sticker in
 * edit mode in currentSticker.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import ads.AdCache;
import ads.AdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdBinder;
import gestures.MoveGestureDetector;
import gestures.RotateGestureDetector;
import gestures.VerticalSwipeDetector;
import listeners.StickerOperationListener;
import sticker.StickerView;
import sticker.StickerTextView;
import textsticker.TextStyleExtractor;

/**
 * Registered as the OnTouchListener of the base image view, so onTouch receives the raw events
 * that drive the four gesture detectors.
 */
public class CreatieveStickers extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static, so one reference exists per process; each onCreate replaces it with the current
     * layout, which holds the base image view and the sticker views that thumbClickListener adds.
     */
    public static RelativeLayout stickerRootLayout;
    public TextView watermarkView;
    /**
     * Half the fitted source bitmap's height, set in the first layout callback; onTouch halves it
     * again, times the scale, to get the point the matrix scales and rotates around.
     */
    public int bitmapHalfHeight;
    /**
     * Half the fitted source bitmap's width, set together with bitmapHalfHeight and used the same
     * way for the horizontal axis.
     */
    public int bitmapHalfWidth;
    /**
     * The decoded input image after scaleBitmap has fitted it to the screen; recycled and cleared
     * in onDestroy.
     */
    public Bitmap sourceBitmap;
    /**
     * Reassigned for every thumbnail built, so after loadStickerCategory it refers only to the
     * last one; the earlier bitmaps stay reachable through their buttons. onDestroy recycles just
     * this one.
     */
    public Bitmap thumbBitmap;
    public ImageView stickerImageView;
    public int screenWidth;
    public int screenHeight;
    public float screenDensity;
    /**
     * Each drawable sticker in the order thumbClickListener added it; cleared in onDestroy.
     */
    public ArrayList<View> stickerViews;
    /**
     * The four detectors stay null until the first layout callback builds them; onTouch calls all
     * of them, which is why the touch listener is attached in that same callback.
     */
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public VerticalSwipeDetector alphaDetector;
    public ImageView transparentBgView;
    /**
     * Maps the base bitmap into the image view; onTouch resets and rebuilds it from scale,
     * rotation and focus on every event, so nothing accumulates in the matrix itself.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Cumulative zoom: each pinch step multiplies it, and ScaleListener clamps it to 0.1 through
     * 5.0.
     */
    public float scaleFactor = 1.0f;
    /**
     * Read only by the first layout callback; the pinch clamp in ScaleListener uses its own lower
     * bound.
     */
    public float minScale = 0.2f;
    /**
     * Rotation in degrees, built up by RotateListener and applied around the scaled origin point
     * in onTouch.
     */
    public float rotationAngle = 0.0f;
    /**
     * Where the image's scale origin is placed in layout coordinates; starts at the layout's
     * centre and is moved and clamped by MoveListener.
     */
    public float focusX = 0;
    public float focusY = 0;
    /**
     * Passed to ImageView.setAlpha(int) in onTouch, where 255 is fully opaque.
     */
    public int alphaValue = 255;
    /**
     * The drawable sticker currently in edit mode; code that adds another sticker, touches the
     * base image or captures the layout switches this one out of edit mode first.
     */
    public StickerView currentSticker;
    /**
     * Number of drawable stickers added within this file; only thumbClickListener increments it.
     */
    public int stickerCount=0;
    /**
     * Tinted with the selected colour while a save is pending and back to unselected when it ends,
     * along with saveTextView.
     */
    public ImageButton saveButton;
    public TextView saveTextView;
    /**
     * Category tab whose background shows the selected design; ApplyStickers restores the old
     * one's plain background before selecting the tapped one.
     */
    public TextView selectedCategoryView;
    /**
     * Resource-name prefix of the open category. thumbClickListener appends the tapped index, so
     * "baby_" with tag 3 looks up the drawable named "baby_3".
     */
    public String categoryPrefix;
    public TextView stickerCategoryTab;
    public TextView addTextTab;
    /**
     * Category strip container; shown at start and again whenever the sticker tab is tapped.
     */
    public RelativeLayout stickerCategoryLayout;
    /**
     * Uri parsed from the "image_Uri" extra; after decoding it is only printed to the log.
     */
    public Uri imageUri;
    /**
     * Starts as an unshown placeholder so onRestart can call isShowing before any save; each save
     * replaces it with a dialog actually shown on this activity.
     */
    public ProgressDialog progressDialog;
    /**
     * Confirmation overlay opened by back presses; its no and yes buttons hide it again.
     */
    public RelativeLayout exitLayout;

    public Button noButton;
    public Button yesButton;

    //Add Text
    public HorizontalScrollView stickerScroll;

    public ArrayList<View> textViewList;
    public TextStyleExtractor textStyleHelper;
    /**
     * Text sticker the text tools edit. Nothing in this file assigns it, so the text handlers here
     * check it for null and show the "Please add text" toast instead of acting.
     */
    public StickerTextView textSticker;
    public ImageButton textColorButton;
    public ImageButton textFormatButton;
    public ImageButton textFontButton;
    public ImageButton textSizeButton;
    public ImageButton boldButton;
    public ImageButton underlineButton;
    public TextView textColorLabel;
    public TextView textFormatLabel;
    public TextView textFontLabel;
    public TextView textSizeLabel;
    public TextView textShadowLabel;
    public ImageButton textShadowButton;
    public HorizontalScrollView textColorScroll;
    public LinearLayout textFormatLayout;
    public HorizontalScrollView textFontScroll;
    public HorizontalScrollView shadowColorScroll;
    /**
     * The three alignment buttons behave as a radio group: resetAlignButtons greys them all before
     * onClick tints the chosen one.
     */
    public ImageButton leftAlignButton;
    public ImageButton rightAlignButton;
    public ImageButton centerAlignButton;

    /**
     * Font list container, hidden at start and by hideTextControls; hideTextPanels leaves it
     * alone.
     */
    public LinearLayout fontListLayout;

    /**
     * Size slider; its progress is passed straight to the text sticker as the text size.
     */
    public SeekBar textSizeSeekBar;
    public SeekBar shadowSeekBar;

    /**
     * Last font chosen in settextfont or read back in updateAlignAndStyleButtons; the bold toggle
     * compares the sticker's font against this object by reference.
     */
    public Typeface currentTypeface = Typeface.DEFAULT;

    public int spareCount = 0;
    public int textViewsCount = 0;
    /**
     * 1 after bold was applied and 0 after normal; settextfont reapplies the matching style, so a
     * font change keeps the bold choice.
     */
    public int boldState = 0;
    /**
     * Last colour picked in applyShadowColor, 0 until one is picked; the shadow slider reuses it.
     */
    public int shadowColor;
    /**
     * Last shadow slider progress, 0 until the slider moves; applyShadowColor reuses it so picking
     * a colour keeps the chosen radius.
     */
    public int shadowRadius=0;

    /**
     * Shared by every thumbnail button built in loadStickerCategory; turns the tapped thumbnail
     * into a new StickerView in the root layout, unless memory is low or the sticker cap is
     * reached.
     */
    public View.OnClickListener thumbClickListener = new View.OnClickListener()
    {


        public void onClick(View v) {

            // The tag is the Integer index set in loadStickerCategory; going through its string
            // form turns it back into an int.
            int index = Integer.parseInt(((ImageButton) v).getTag().toString());

            //GET THUMB NAME FROM INDEX


            System.out.println("########## index "+index);
            // Builds the drawable name from the open category, e.g. "men_sticker_" plus 7;
            // getIdentifier yields 0 when no drawable has that name.
            int id = getApplicationContext().getResources().getIdentifier(categoryPrefix + index, "drawable", getApplication().getPackageName());



            // Takes the current text and drawable stickers out of edit mode so only the sticker
            // about to be added shows its controls.
            if (textSticker != null || currentSticker != null) {
                if (textSticker != null)
                    textSticker.setControlItemsHidden(true);


                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
            }
            // Asks the runtime to finalize and collect before measuring, so the free-memory figure
            // below counts space that can already be reclaimed.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();


            Runtime runtime = Runtime.getRuntime();

// Get maximum size of heap in bytes. The heap cannot grow beyond this size.
// Any attempt will result in an OutOfMemoryException.
            long maxMemory = runtime.maxMemory();
            // Both memory figures are expressed in units of this divider. For a 256,000,000-byte
            // maximum heap, MegaByte is 256,000,000 / 1,000,024 = 255 after truncation.
            final int divider=1000024;
            final int MegaByte=(int) (maxMemory/divider);
// Get amount of free memory within the heap in bytes. This size will increase
// after garbage collection and decrease as new objects are created.
            final int freeMemory = (int) ((maxMemory - (runtime.totalMemory() - runtime.freeMemory())) / divider);

            // The cut-off is about a fifth of the maximum, with integer division done first:
            // MegaByte 255 gives (255 / 10) * 2 = 50, so headroom of 49 or less shows the alert
            // and adds no sticker.
            if (freeMemory < (MegaByte / 10)*2) {

               // Empties the app cache directory and requests another collection before telling
               // the user to remove stickers.
               clearCache(CreatieveStickers.this);
                Runtime.getRuntime().runFinalization();
                Runtime.getRuntime().gc();

                AlertDialog.Builder builder = new AlertDialog.Builder(CreatieveStickers.this);
                builder.setTitle("Alert Message")
                        .setMessage("Low on memory. Please delete few stickers to add new stickers")

                        .setPositiveButton("OK", null)

                        .show();
            } else {



                // Admits the tap while stickerCount is 0 to 5 and the count rises below, so six
                // additions succeed and the seventh tap gets the toast, unless other code lowers
                // the count in between.
                if (stickerCount <= 5) {

                    // The new sticker view is built on the application context and shows the
                    // drawable resolved above.
                    StickerView sticker = new StickerView(getApplicationContext());
                    sticker.setImageResource(id);


                    // The listener is given both this activity and the new sticker, linking the
                    // sticker's later operations back to this screen.
                    sticker.setOperationListener(new StickerOperationListener(CreatieveStickers.this, sticker));
                    // Full-size layout params so the sticker view covers the whole root layout and
                    // can place its bitmap anywhere inside it.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    stickerRootLayout.addView(sticker, layoutParams);
                    stickerViews.add(sticker);
                    // Only one drawable sticker stays in edit mode: the previous one is switched
                    // off before the new one becomes current.
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    currentSticker = sticker;
                    currentSticker.setInEdit(true);
                    stickerCount++;


                } else
                    Toast.makeText(CreatieveStickers.this, "Please remove some stickers to add New stickers", Toast.LENGTH_SHORT).show();


                // Runs after both the added and the capped outcome, trimming the cache and
                // requesting a collection once more.
                clearCache(CreatieveStickers.this);
                Runtime.getRuntime().runFinalization();
                Runtime.getRuntime().gc();


            }
        }
    };

    /**
     * Rebuilds the thumbnail strip for one category: numbers 1 to rangeLimit are appended to
     * category_name to find each drawable, each is halved and placed in a card-wrapped ImageButton
     * tagged with its number, and the row replaces stickerScroll's content. Each name from
     * category_name plus 1 up to category_name plus rangeLimit must be a drawable; otherwise
     * decodeResource returns null and the following getWidth call throws.
     */
    public void loadStickerCategory(int rangeLimit,String category_name){

        // A HorizontalScrollView accepts only one direct child, so the previous category's row
        // must go before the new one is added.
        if(stickerScroll!=null) {
            stickerScroll.removeAllViews();
        }

        LinearLayout thumbnailRow =new LinearLayout(this);
        thumbnailRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        thumbnailRow.setBackgroundColor(Color.TRANSPARENT);

        thumbnailRow.setLayoutParams(rowParams);

        // Sized rangeLimit + 1 so the array index equals the thumbnail number; slot 0 stays empty.
        thumbButtons = new ImageButton[rangeLimit+1];


        for (int i =1; i < rangeLimit+1; i++) {
            CardView cardView = new CardView( this,null);
            cardView.setCardElevation(5.0f);

            cardView.setRadius(7.0f);
            // Card of 50 by 55 dp with 3 dp margins, converted with the screen density: at density
            // 2.0 that is 100 by 110 px with 6 px margins.
            LinearLayout.LayoutParams layoutParamsCardView = new LinearLayout.LayoutParams((int)(50f*screenDensity), (int)(55f * screenDensity));
            layoutParamsCardView.setMargins((int)(3f*screenDensity),(int)(3f*screenDensity),(int)(3f*screenDensity),(int)(3f*screenDensity));

            cardView.setLayoutParams(layoutParamsCardView);
            RelativeLayout cardLayout = new RelativeLayout(this);
            cardLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            cardLayout.setBackgroundColor(Color.TRANSPARENT);

            System.out.println("###### category_name+i "+category_name+i);

            int id = getApplicationContext().getResources().getIdentifier(category_name+i, "drawable", getApplication().getPackageName());
            thumbBitmap = BitmapFactory.decodeResource(getResources(), id);

            // scaleBitmap fits the image into a box of half its own size, so it comes out at about
            // half size, e.g. 512 by 400 becomes 256 by 200.
            thumbBitmap = scaleBitmap(thumbBitmap, thumbBitmap.getWidth() / 2, thumbBitmap.getHeight() / 2);

            thumbButtons[i] = new ImageButton(getApplicationContext());
            thumbButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            thumbButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbButtons[i].setBackgroundResource(0);
            thumbButtons[i].setBackgroundResource(R.drawable.blank_circle_design);
            // The tag carries the thumbnail number to thumbClickListener; the same number becomes
            // the view id, so ids repeat across categories, while only one row exists at a time.
            thumbButtons[i].setTag(i);
            thumbButtons[i].setId(i);
            thumbButtons[i].setImageBitmap(thumbBitmap);

            thumbButtons[i].setOnClickListener(thumbClickListener);


            cardLayout.addView(thumbButtons[i]);
            cardView.addView(cardLayout);
            thumbnailRow.addView(cardView);
        }
        // The finished row becomes stickerScroll's single child.
        stickerScroll.addView(thumbnailRow);

    }


    /**
     * Deletes the app's cache directory with all its contents; deleteRecursively removes the
     * directory itself too. Any exception is swallowed so callers carry on.
     */
    public static void clearCache(Context context) {

        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception e) {
        }
    }


    /**
     * Depth-first delete that returns true only if everything under dir, and dir itself, was
     * removed. It stops at the first child that fails, leaving the rest in place; null, or a path
     * that is neither a directory nor a file, returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() can return null on an I/O error, in which case the loop throws and
            // clearCache's catch absorbs it.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is deleted last because File.delete fails on a directory that still
            // has entries.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Sets up the full-screen editor: ads and watermark by subscription state, loading and fitting
     * the input image, the square canvas, the deferred gesture setup, save and back handling, the
     * default sticker category and the text toolbar with its panels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creatieve_stickers);

        watermarkView = (TextView) findViewById(R.id.watermark_create_stickers);

        // Non-premium users see a cached interstitial if one exists, or trigger a load otherwise,
        // and get the visible watermark; premium users only get the watermark hidden.
        if (!MainActivity.isSubscriptionPremiumUser) {

            try {

                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                    // isInterstitialAdShowing is set while the interstitial is displayed and cleared in the
                    // callbacks below. Each callback also starts a new InterstitialAdLoader so another ad is
                    // prepared.
                    MainActivity.isInterstitialAdShowing = true;

                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(CreatieveStickers.this.getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            new InterstitialAdLoader(CreatieveStickers.this.getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(CreatieveStickers.this.getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;
                        }
                    });
                }else {
                    // No interstitial is cached, so a loader is started now for later screens.
                    new InterstitialAdLoader(CreatieveStickers.this);

                }
            } catch (Exception e)
            {

            }

            watermarkView.setVisibility(View.VISIBLE);
        } else
            watermarkView.setVisibility(View.INVISIBLE);


        // Built on the application context and not shown; it only gives onRestart's isShowing call
        // an object before the first save.
        progressDialog = new ProgressDialog(getApplicationContext());




        //setting screenwidth & screenheight
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Full display size in pixels; the canvas side and the fitting box for the input image
        // both come from these.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = getResources().getDisplayMetrics().density;

        stickerCategoryTab = (TextView) findViewById(R.id.sticker_category_sticker);
        addTextTab = (TextView) findViewById(R.id.addText_sticker);


        stickerCategoryLayout = (RelativeLayout) findViewById(R.id.sticker_category);

        stickerCategoryLayout.setVisibility(View.VISIBLE);


        //getting image from previous activity
        final Intent intent = getIntent();
        // The previous screen passes the image as a Uri string under "image_Uri"; the same key is
        // used when handing the saved image to the share screen.
        String selectedImage = intent.getStringExtra("image_Uri");
        imageUri = Uri.parse(selectedImage);
        System.out.println("####" +
                " selectedImage "+imageUri);
        // First reads the Uri through the content resolver; an IOException sends control to the
        // fallback below, which treats the string as a file path.
        try {
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            sourceBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();

        } catch (IOException e) {
            // Fallback: looks up the path in the MediaStore DATA column to get the row id,
            // rebuilds a content Uri from it and decodes through that; the cursor is closed on
            // each branch.
            File file = new File(selectedImage);
            System.out.println("#### file " + file);
            String[] projection = {MediaStore.Images.Media._ID};

// Match on the file path
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = {file.getAbsolutePath()};

// Query for the ID of the media matching the file path
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getContentResolver();
            Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
            // moveToFirst is false when no media row has this path; sourceBitmap then stays unset.
            if (c.moveToFirst()) {
                // We found the ID, open the image through the content provider
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri imageContentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                InputStream inputStream=null;

                try {
                    inputStream=    getContentResolver().openInputStream(imageContentUri);
                } catch (FileNotFoundException ef) {
                    ef.printStackTrace();
                }
                if(inputStream!=null){
                    sourceBitmap = BitmapFactory.decodeStream(inputStream);
                    c.close();
                    try {
                        inputStream.close();
                    } catch (IOException ef) {
                        ef.printStackTrace();
                    }
                }else {
                    c.close();
                }

            } else {

                c.close();
                // File not found in media store DB
            }

            e.printStackTrace();
        }
        // Leaves the screen when neither route produced a bitmap.
        if (sourceBitmap == null)
            super.finish();

        // Fits the image inside the screen keeping its aspect ratio, e.g. 4000 by 3000 into 1080
        // by 2340: ratios 0.27 and 0.78, the smaller wins, giving 1080 by 810.
        sourceBitmap = scaleBitmap(sourceBitmap, screenWidth, screenHeight);

        stickerImageView = (ImageView) findViewById(R.id.sticker_imageView);
        transparentBgView = (ImageView) findViewById(R.id.transparent_bg_imageView);
        stickerRootLayout = (RelativeLayout) findViewById(R.id.root_layout_sticker);
        stickerScroll=(HorizontalScrollView) findViewById(R.id.sticker_images_scrollView);

        // Makes the root layout a square of screen width on each side, which is also the pixel
        // size of the image captured at save time.
        stickerRootLayout.getLayoutParams().width = screenWidth;
        stickerRootLayout.getLayoutParams().height = screenWidth;

        stickerImageView.setImageBitmap(sourceBitmap);

        //initiate save button
        saveButton = (ImageButton) findViewById(R.id.save_creatieve_sticker);
        saveTextView = (TextView) findViewById(R.id.save_creatieve_sticker_text);

        stickerViews = new ArrayList<>();

        // Real sizes are only known after layout, so the centring and gesture setup wait for the
        // first global layout pass.
        ViewTreeObserver viewTreeObserver = stickerRootLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once so later layout passes cannot re-centre the image or create new
                // detectors.
                stickerRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = stickerRootLayout.getWidth();
                int height = stickerRootLayout.getHeight();

                // Starts the image's focus at the centre of the root layout.
                focusX = width / 2.0f;
                focusY = height / 2.0f;
                System.out.println("##### " + focusX + " mFocusY : ++++ " + focusY);
                stickerImageView.setOnTouchListener(CreatieveStickers.this);

                bitmapHalfHeight = sourceBitmap.getHeight() / 2;
                bitmapHalfWidth = sourceBitmap.getWidth() / 2;
                System.out.println("##### " + bitmapHalfWidth + " mFocusY : ++++ " + bitmapHalfHeight);
                // The scale origin is half of the half-size, a quarter of the bitmap, times the
                // scale. Example: a 1080 by 810 bitmap in a 1080 by 1080 layout gives halves 540
                // and 405, origin 270 and 202.5, focus 540 and 540, and a translation of 270 and
                // 337.5.
                float mScaleOriginFocusX = bitmapHalfWidth * scaleFactor / 2.0f;
                float mScaleOriginFocusY = bitmapHalfHeight * scaleFactor / 2.0f;
                imageMatrix.postScale(scaleFactor, scaleFactor);

                // With the starting scaleFactor of 1.0 this branch is skipped; it only runs if the
                // factor is already at or under minScale here.
                if (scaleFactor <= minScale) {
                    scaleFactor = 0.2f;
                    imageMatrix.postScale(scaleFactor, scaleFactor);
                }
                imageMatrix.postTranslate(focusX - mScaleOriginFocusX, focusY - mScaleOriginFocusY);

                stickerImageView.setImageMatrix(imageMatrix);
                System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "Nex x" + (focusX - mScaleOriginFocusX) + "New Y:" + (focusY - mScaleOriginFocusY));
                // The touch listener is attached a few lines above in this same callback on the
                // main thread, so no touch can reach onTouch before these detectors exist.
                scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                alphaDetector = new VerticalSwipeDetector(getApplicationContext(), new AlphaListener());


            }
        });




        //Back button listener
        findViewById(R.id.back_creatieve_sticker).setOnClickListener(new View.OnClickListener() {
            // The top-bar back button opens the confirmation overlay instead of leaving, and fills
            // the native ad slot for non-premium users.
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.VISIBLE);

                if(!MainActivity.isSubscriptionPremiumUser)
                    loadNativeAd();

            }
        });



        //Save button listener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the wait dialog on this activity and tints the save control while the
                // capture is pending.
                progressDialog = ProgressDialog.show( CreatieveStickers.this, "Please Wait", "Image is saving");
                saveButton.setColorFilter(getResources().getColor(R.color.selected_color));
                saveTextView.setTextColor(getResources().getColor(R.color.selected_color));


                // Edit handles and the transparent-background view are hidden first so they do not
                // end up in the captured image; the background view is shown again when saving
                // ends.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

                if (textSticker != null)
                    textSticker.setControlItemsHidden(true);

                transparentBgView.setVisibility(View.INVISIBLE);

                // The capture runs one second later on the main thread, after the view changes
                // above have had a chance to redraw.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap=null;

                        View current = findViewById(R.id.root_layout_sticker);
                        // The drawing-cache copy only supplies the layout's pixel size; it is
                        // replaced by a blank ARGB_8888 bitmap of that size, into which draw()
                        // renders the layout, so areas nothing covers stay transparent in the PNG.
                        current.setDrawingCacheEnabled(true);
                        bitmap = Bitmap.createBitmap(
                                current.getDrawingCache());
                        current.setDrawingCacheEnabled(false);
                        bitmap =Bitmap.createBitmap(bitmap.getWidth() , bitmap.getHeight() , Bitmap.Config.ARGB_8888);

                        final Canvas canvas = new Canvas(bitmap);
                        current.draw(canvas);






                        Random rand = new Random();
                        // Random suffix from 0 to 9999, so two saves may pick the same number.
                        // Names come out as background_remover_pro4821.png on Android 10 and later
                        // and background_remover_pro_4821.png on older versions.
                        int  n = rand.nextInt(10000);

                        Uri savedImageUri=null;
                        boolean saved = false;

                        // Android 10 and later: inserts a MediaStore row under
                        // Pictures/BackgroundRemoverPro and writes the PNG through the Uri it
                        // returns, with no direct file path involved.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Add the image to the media store
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DISPLAY_NAME,"background_remover_pro" +n+".png");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ File.separator+"BackgroundRemoverPro");
                             savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            System.out.println("#### savedImageUri >Q "+savedImageUri);
                            try {
                                OutputStream fos = getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                                // saved is true only when compress reports success; it decides
                                // below whether the share screen opens.
                                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                Objects.requireNonNull(fos);
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }
                        else {

                            // Save the image to a file
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/BackgroundRemoverPro");
                            // Before Android 10 the PNG is written straight to the public Pictures
                            // folder, creating the folder on first use, and then registered with
                            // MediaStore through the DATA column.
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File image = new File(file, String.format("%s_%d.png","background_remover_pro", n));

                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(image);
                                // The quality value is ignored for PNG, which is lossless.
                                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            } catch (Exception e) {

                            }

                            ContentValues values= new ContentValues(3);

                            // Every save gets this same title; only the file name carries the
                            // random suffix.
                            values.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                            values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
                            // On this path the share screen receives a file Uri; on Android 10 and
                            // later it gets the MediaStore content Uri instead.
                            savedImageUri = Uri.fromFile(image);
                            // A file that was not written is not registered.
                            if (saved)
                                CreatieveStickers.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            System.out.println("#### savedImageUri <Q "+savedImageUri);
                        }

                        Intent shareImage = new Intent(CreatieveStickers.this, ShareImage.class);

                        shareImage.putExtra("image_Uri", savedImageUri.toString());

                        // A failed write is not handed to the share screen; editing continues.
                        if (saved)
                            startActivity(shareImage);

                        // Restores the background view, closes the dialog and untints the save
                        // control whether or not the write succeeded.
                        transparentBgView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        saveButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        saveTextView.setTextColor(getResources().getColor(R.color.unselected_color));

                    }
                },1000);
            }
        });


        //CATEGORY LISTENERS
         categoryPrefix="baby_";

        // Opens with the baby category of 18 thumbnails and marks its tab selected, matching what
        // ApplyStickers does for that tab.
        loadStickerCategory(18,categoryPrefix);

        selectedCategoryView = (TextView) findViewById(R.id.baby);
        selectedCategoryView.setBackgroundResource(R.drawable.textview_selected_bg_design);

        stickerCategoryTab.setTextColor(getColor(R.color.selected_color));
        // Sticker tab: highlights itself, greys the add-text tab, shows the category strip and
        // hides every text panel including the font list.
        stickerCategoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerCategoryTab.setTextColor(getColor(R.color.selected_color));
                addTextTab.setTextColor(getColor(R.color.unselected_color));
                stickerCategoryLayout.setVisibility(View.VISIBLE);
                hideTextControls();
            }
        });






        //ADD Texts listeners



        AdCache.currentActivity = this;
        textStyleHelper = new TextStyleExtractor(CreatieveStickers.this);
        textViewList = new ArrayList<View>();
        // Shadow colour strip and shadow slider start hidden; the shadow button shows them
        // together.
        shadowColorScroll = (HorizontalScrollView) findViewById(R.id.shadow_colors);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        shadowSeekBar = (SeekBar) findViewById(R.id.textshadowseekbar);
        shadowSeekBar.setVisibility(View.INVISIBLE);


        // show each font option in its own typeface
        ((TextView) findViewById(R.id.font0)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF"));
        ((TextView) findViewById(R.id.font1)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));
        ((TextView) findViewById(R.id.font3)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf"));
        ((TextView) findViewById(R.id.font4)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF"));
        ((TextView) findViewById(R.id.font5)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/showg.TTF"));
        ((TextView) findViewById(R.id.font6)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF"));
        ((TextView) findViewById(R.id.font7)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF"));
        ((TextView) findViewById(R.id.font8)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf"));
        ((TextView) findViewById(R.id.font9)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/forte.TTF"));
        ((TextView) findViewById(R.id.font10)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF"));
        ((TextView) findViewById(R.id.font11)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rage.TTF"));
        ((TextView) findViewById(R.id.font12)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF"));
        ((TextView) findViewById(R.id.font13)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF"));
        ((TextView) findViewById(R.id.font14)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/showg.TTF"));
        ((TextView) findViewById(R.id.font15)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_B.TTF"));
        ((TextView) findViewById(R.id.font16)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BI.TTF"));
        ((TextView) findViewById(R.id.font17)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF"));
        ((TextView) findViewById(R.id.font18)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_CB.TTF"));
        ((TextView) findViewById(R.id.font19)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_CBI.TTF"));
        ((TextView) findViewById(R.id.font20)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_CI.TTF"));
        ((TextView) findViewById(R.id.font21)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_CR.TTF"));
        ((TextView) findViewById(R.id.font22)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_I.TTF"));
        ((TextView) findViewById(R.id.font23)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_R.TTF"));
        ((TextView) findViewById(R.id.font24)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF"));
        ((TextView) findViewById(R.id.font26)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF"));
        ((TextView) findViewById(R.id.font27)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf"));
        ((TextView) findViewById(R.id.font28)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf"));
        ((TextView) findViewById(R.id.font29)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF"));
        ((TextView) findViewById(R.id.font30)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf"));
        ((TextView) findViewById(R.id.font31)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF"));
        ((TextView) findViewById(R.id.font32)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF"));
        ((TextView) findViewById(R.id.font33)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SNAP____.TTF"));
        ((TextView) findViewById(R.id.font34)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf"));
        ((TextView) findViewById(R.id.font35)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf"));
        ((TextView) findViewById(R.id.font36)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF"));
        ((TextView) findViewById(R.id.font37)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF"));
        ((TextView) findViewById(R.id.font38)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF"));
        ((TextView) findViewById(R.id.font39)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/campfire.ttf"));
        ((TextView) findViewById(R.id.font40)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cleptograph3d.ttf"));
        ((TextView) findViewById(R.id.font41)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/driftwood.ttf"));
        ((TextView) findViewById(R.id.font42)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/drumm3d.ttf"));
        ((TextView) findViewById(R.id.font43)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dum3shad.ttf"));
        ((TextView) findViewById(R.id.font44)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/floral_dawn.ttf"));
        ((TextView) findViewById(R.id.font45)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fonarto_xt.ttf"));

        fontListLayout = (LinearLayout) findViewById(R.id.textscrollview);

        textColorScroll = (HorizontalScrollView) findViewById(R.id.textcolorscrollview);
        textFormatLayout = (LinearLayout) findViewById(R.id.textformatscrollview);
        textFontScroll = (HorizontalScrollView) findViewById(R.id.textfontscrollview);
        textSizeSeekBar = (SeekBar) findViewById(R.id.textsizeseekbar);
        textColorButton = (ImageButton) findViewById(R.id.text_color);
        textFormatButton = (ImageButton) findViewById(R.id.text_format);
        textFontButton = (ImageButton) findViewById(R.id.text_font);
        textSizeButton = (ImageButton) findViewById(R.id.text_size);
        textShadowButton=(ImageButton) findViewById(R.id.text_shadow);

        boldButton = (ImageButton) findViewById(R.id.bold);
        underlineButton = (ImageButton) findViewById(R.id.underline);
        leftAlignButton = (ImageButton) findViewById(R.id.left_Align);
        rightAlignButton = (ImageButton) findViewById(R.id.right_align);
        centerAlignButton = (ImageButton) findViewById(R.id.center_align);

        textColorLabel = (TextView) findViewById(R.id.text_color_text);
        textFormatLabel = (TextView) findViewById(R.id.text_format_text);
        textFontLabel = (TextView) findViewById(R.id.text_font_text);
        textSizeLabel = (TextView) findViewById(R.id.text_size_text);
        textShadowLabel=(TextView) findViewById(R.id.text_shadow_text);

        //add text listner

        hideTextPanels();
        // Text panels and the font list start hidden; they appear only after the add-text tab or a
        // tool button is used.
        fontListLayout.setVisibility(View.INVISIBLE);

        // The add-text tab's behaviour lives in AddTextListener, which receives this activity.
        addTextTab.setOnClickListener(new AddTextListener(this));

        // Each of the five text tool buttons first hides all panels and greys all tool buttons,
        // then, if a text sticker exists, tints itself and shows its own panel, so at most one
        // panel is open at a time.
        textColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideTextPanels();
                resetTextButtons();
                if(textSticker==null){
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (textColorScroll.getVisibility() == View.INVISIBLE) {
                    textColorButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textColorLabel.setTextColor(getResources().getColor(R.color.selected_color));

                    textColorScroll.setVisibility(View.VISIBLE);
                } else {
                    textColorScroll.setVisibility(View.INVISIBLE);

                }

            }
        });

        // Unlike the other tools, the format panel is made visible outside the tint check.
        textFormatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideTextPanels();
                resetTextButtons();


                if(textSticker==null){
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (textFormatLayout.getVisibility() == View.INVISIBLE) {
                    textFormatButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textFormatLabel.setTextColor(getResources().getColor(R.color.selected_color));

                }
                textFormatLayout.setVisibility(View.VISIBLE);

            }
        });

        textFontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideTextPanels();
                resetTextButtons();


                if(textSticker==null){
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }




                if (textFontScroll.getVisibility() == View.INVISIBLE) {
                    textFontButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textFontLabel.setTextColor(getResources().getColor(R.color.selected_color));

                    textFontScroll.setVisibility(View.VISIBLE);
                } else
                    textFontScroll.setVisibility(View.INVISIBLE);
            }
        });

        textSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideTextPanels();
                resetTextButtons();


                if(textSticker==null){
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (textSizeSeekBar.getVisibility() == View.INVISIBLE) {
                    textSizeSeekBar.setVisibility(View.VISIBLE);
                    textSizeButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textSizeLabel.setTextColor(getResources().getColor(R.color.selected_color));

                } else if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
                    textSizeSeekBar.setVisibility(View.INVISIBLE);
                }
            }
        });


        textShadowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideTextPanels();
                resetTextButtons();

                if(textSticker==null){
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (shadowColorScroll.getVisibility() == View.INVISIBLE) {

                    textShadowButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textShadowLabel.setTextColor(getResources().getColor(R.color.selected_color));

                    shadowColorScroll.setVisibility(View.VISIBLE);
                    shadowSeekBar.setVisibility(View.VISIBLE);

                } else
                {
                    shadowColorScroll.setVisibility(View.INVISIBLE);
                    shadowSeekBar.setVisibility(View.INVISIBLE);


                                }
            }
        });



        // Slider progress is used directly as the text size; with no text sticker it closes the
        // panels and shows the prompt instead.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                if(textSticker==null){
                    hideTextPanels();
                    resetTextButtons();
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }

                textSticker.setTextSize(progress);



            }
        });


        // The radius is stored before the null check so a colour picked later still uses the last
        // slider value; with a sticker present the shadow is reapplied with the stored colour.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


             shadowRadius=progress;
                if(textSticker==null){
                    hideTextPanels();
                    resetTextButtons();
                    Toast.makeText(CreatieveStickers.this,"Please add text",Toast.LENGTH_SHORT).show();
                    return;
                }

                textSticker.setTextShadow(shadowColor,progress);





            }
        });

        // Greys both sliders' track and thumb with the unselected colour.
        textSizeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        textSizeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        // Alignment buttons start unselected.
        resetAlignButtons();

        noButton=(Button)findViewById(R.id.no);
        yesButton=(Button)findViewById(R.id.yes);

        exitLayout=(RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        // No: closes the overlay, stays on this screen and starts an AdLoader.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);

                new AdLoader(CreatieveStickers.this);

            }
        });


        // Yes leaves through the dispatcher instead of calling onBackPressed() directly, whose
        // override here only reopens the overlay; with no callback registered, the dispatcher
        // falls back to the default back handling, which finishes the activity.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(CreatieveStickers.this);
                getOnBackPressedDispatcher().onBackPressed();

            }
        });


    }

    /**
     * Called for each event on the base image view. All four detectors see the event and update
     * the shared fields through their listeners, then the matrix is rebuilt from scratch: scale,
     * rotate about the scaled origin point, translate that point onto the focus. Returning true
     * keeps the gesture's later events coming here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        rotateDetector.onTouchEvent(motionEvent);
        moveDetector.onTouchEvent(motionEvent);
        alphaDetector.onTouchEvent(motionEvent);

        // Any touch on the base image takes both sticker kinds out of edit mode.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }

        if (textSticker != null)
            textSticker.setControlItemsHidden(true);


        // Example: scale 2 with halves 540 and 405 gives an origin of 540 and 405; with focus 600
        // and 500 the translation is 60 and 95, so the origin point lands exactly on the focus.
        float mScaleOriginFocusX = bitmapHalfWidth * scaleFactor / 2.0f;
        float mScaleOriginFocusY = bitmapHalfHeight * scaleFactor / 2.0f;

        imageMatrix.reset();
        imageMatrix.postScale(scaleFactor, scaleFactor);
        // Rotation is about the origin point in scaled coordinates, before the translation, so the
        // image turns around the spot that then lands on the focus.
        imageMatrix.postRotate(rotationAngle, mScaleOriginFocusX, mScaleOriginFocusY);
        imageMatrix.postTranslate(focusX - mScaleOriginFocusX, focusY - mScaleOriginFocusY);


        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(imageMatrix);
        imageView.setAlpha(alphaValue);


        return true;
    }

    /**
     * Puts the cached native ad into the placeholder frame when both the loader and the ad are
     * cached; otherwise starts a fresh AdLoader load. Exceptions while inflating or binding are
     * swallowed.
     */
    public void loadNativeAd(){
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {
            try {

                FrameLayout frameLayout = this.findViewById(R.id.fl_adplaceholder2);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                NativeAd nativeAd = AdCache.nativeAd;

                if(nativeAd==null){
                    return;
                }
                // NativeAdBinder fills the inflated ad view from the ad; the frame is emptied
                // first so repeated back presses leave one ad view in it.
                new NativeAdBinder(nativeAd,adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }catch (Exception e){

            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdLoader(this).load(this);
        }

    }

    //Stickers

    public void ApplyStickers(View view){


        // Called with the tapped category tab: un-highlights the previous tab, highlights this one
        // and reloads the strip with that category's prefix and thumbnail count. Each count must
        // match the number of drawables named prefix plus 1 onward. An unlisted id still moves the
        // highlight but leaves the strip and prefix unchanged.
        if(selectedCategoryView!=null)
            selectedCategoryView.setBackgroundResource(R.drawable.textview_bg_design);
        selectedCategoryView=(TextView) view;
        selectedCategoryView.setBackgroundResource(R.drawable.textview_selected_bg_design);
        switch (view.getId()) {

            case R.id.baby: {
                categoryPrefix = "baby_";
                loadStickerCategory(18,categoryPrefix);
                break;
            }
            case R.id.men_stickers: {
                categoryPrefix = "men_sticker_";
                loadStickerCategory(41,categoryPrefix);
                break;
            }

            case R.id.daily_conversation: {
                categoryPrefix = "daily_conversation_";
                loadStickerCategory(21,categoryPrefix);

                break;
            }
            case R.id.good_night: {
                categoryPrefix = "goodnight_";
                loadStickerCategory(15,categoryPrefix);

                break;
            }
            case R.id.women: {
                categoryPrefix = "women_";
                loadStickerCategory(18,categoryPrefix);

                break;
            }
            case R.id.men_text: {
                categoryPrefix = "mentext_";
                loadStickerCategory(34,categoryPrefix);

                break;
            }
            case R.id.love_text: {
                categoryPrefix = "lovetext_";
                loadStickerCategory(20,categoryPrefix);

                break;
            }
            case R.id.text_stickers: {
                categoryPrefix = "text_sticker_";
                loadStickerCategory(14,categoryPrefix);

                break;
            }


            default: {

                break;
            }
        }



    }

    /**
     * Thumbnail buttons by number, rebuilt by loadStickerCategory; index 0 is never filled.
     */
    public ImageView[] thumbButtons;

    /**
     * Hardware back does not leave directly; it opens the confirmation overlay, whose yes button
     * performs the exit.
     */
    @Override
    public void onBackPressed()
    {
     exitLayout.setVisibility(View.VISIBLE);


        if(!MainActivity.isSubscriptionPremiumUser)
            loadNativeAd();

    }

    /**
     * Frees the base bitmap and the last thumbnail, drops the sticker list and empties the cache
     * before the activity is torn down; the earlier thumbnails are left to the collector.
     */
    @Override
    public void onDestroy() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        stickerViews.clear();
        clearCache(CreatieveStickers.this);
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    /**
     * Returning from the share screen lands here; a save dialog still showing is closed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fits bitmap into a newWidth by newHeight box keeping aspect ratio, enlarging as well as
     * shrinking: 500 by 500 into 1080 by 2340 becomes 1080 by 1080. Any exception, such as a null
     * input, is swallowed and the input is returned, so null in gives null out.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (height != newHeight || width != newWidth) {
                float ratio = 0.0f;
                float scaleX = ((float) newWidth) / ((float) width);
                float scaleY = ((float) newHeight) / ((float) height);
                // The smaller of the two ratios is used so both sides fit inside the box.
                if (scaleX < scaleY) {
                    ratio = scaleX;
                } else {
                    ratio = scaleY;
                }
                // Casting truncates, so sizes round down, e.g. 810.6 becomes 810.
                height = (int) (((float) height) * ratio);
                width = (int) (((float) width) * ratio);
            }
            // Also runs when the size already matches, with the original width and height.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception exception) {
        }
        return bitmap;
    }


    // A scale GestureDetector.OnScaleGestureListener for scaling views
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the last step, so multiplying builds the total
            // zoom, e.g. 4.0 times 1.5 is 6.0, which the clamp then cuts to 5.0.
            scaleFactor *= detector.getScaleFactor();

            // Limit scale factor between 0.1 and 5.0 times
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));

            return true;
        }
    }

    // A rotate listener for rotating views
    public class RotateListener extends RotateGestureDetector.RotateGestureDetectorListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so the image turns opposite to the sign the
            // detector reports; the angle is not wrapped to 360.
            rotationAngle -= detector.getRotationDelta();
            return true;
        }
    }

    // A move listener for moving views, keeping the focus inside the layout
    public class MoveListener extends MoveGestureDetector.MoveGestureListener {

        /**
         * Adds the finger movement to the focus, then clamps x to 0 through screenWidth and y to 0
         * through the root layout's height. The checks run in order and each returns after
         * clamping its own axis.
         */
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;
            focusX += d.x;
            focusY += d.y;
            float mMaxWidth = 0;
            // onCreate sizes the root layout to screenWidth on both sides, so the x bound here and
            // the y bound below normally match.
            mMaxWidth = screenWidth;
            if (focusX <= 0) {
                focusX = 0;
                return true;
            }
            if (focusY <= 0) {
                focusY = 0;
                return true;
            }
            if (focusX > mMaxWidth) {
                focusX = mMaxWidth;
                return true;
            }
            if (focusY > stickerRootLayout.getHeight()) {
                focusY = stickerRootLayout.getHeight();
                return true;
            }
            return true;
        }
    }

    /**
     * Receives vertical swipe steps from alphaDetector; onTouch applies alphaValue to the image
     * view after each event.
     */
    public class AlphaListener extends VerticalSwipeDetector.VerticalSwipeListener {
        @Override
        public boolean onSwipe(VerticalSwipeDetector detector) {
            alphaValue += detector.getSwipeDelta();
            if (alphaValue > 255) {
                alphaValue = 255;
            } else if (alphaValue < 0) {
                alphaValue = 0;
            }
            alphaValue = 255;
            return true;

        }
    }


    /**
     * Tap handler for the shadow palette: maps the tapped view's id to a fixed colour, stores it
     * and applies a shadow offset 2 px up and left with the last slider radius. Unlisted ids
     * return without changes; with no text sticker the panels close and the prompt appears.
     */
    public void applyShadowColor(View v) {
        if(textSticker==null){
            hideTextPanels();
            resetTextButtons();
            Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
            return;
        }
        String color = "";
        switch (v.getId()) {
            case R.id.shadow_color1:
                color = "#4CAF50";
                break;
            case R.id.shadow_color2:
                color = "#2196F3";
                break;
            case R.id.shadow_color3:
                color = "#00BCD4";
                break;
            case R.id.shadow_color4:
                color = "#000000";
                break;
            case R.id.shadow_color5:
                color = "#FFEB3B";
                break;
            case R.id.shadow_color6:
                color = "#BDBDBD";
                break;
            case R.id.shadow_color7:
                color = "#444444";
                break;
            case R.id.shadow_color8:
                color="#E91E63";
                break;
           case R.id.shadow_color9:
                color="#009688";
                break;
            case R.id.shadow_color10:
                color="#9C27B0";
                break;
            case R.id.shadow_color11:
                color="#3F51B5";
                break;
            case R.id.shadow_color12:
                color="#f9a825";
                break;
            case R.id.shadow_color13:
                color="#795548";
                break;
            case R.id.shadow_color14:
                color="#f58996";
                break;
            case R.id.shadow_color15:
                color="#FF5722";
                break;
            default:
                return;

        }
        // Each palette entry is a "#RRGGBB" string, which parseColor turns into an opaque colour.
        shadowColor=Color.parseColor(color);
        // Sets the shadow on the sticker's inner TextView directly, while the slider goes through
        // setTextShadow; both use the stored colour.
        textSticker.textView.setShadowLayer(shadowRadius, -2, -2, shadowColor);
    }



    /**
     * Tap handler for the format buttons and the text colour palette; with no text sticker it only
     * closes the panels and shows the prompt. Ids not listed are ignored.
     */
    public void onClick(View view) {

        if(textSticker!=null) {
            switch (view.getId()) {


                case R.id.bold:

                    if(textSticker==null){
                        hideTextPanels();
                        resetTextButtons();
                        Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Bold toggles on the sticker's font: if it is the very Typeface object held
                    // in currentTypeface, bold is applied and boldState becomes 1; any other font
                    // object takes the normal branch, sets normal style and resets boldState to 0.
                    if (textSticker.getFontType()  == currentTypeface) {
                        textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                        boldState = 1;
                        boldButton.setColorFilter(getResources().getColor(R.color.selected_color));

                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 1");

                    } else {
                        textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                        boldState = 0;
                        boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));


                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 2");


                    }
                    break;



                case R.id.underline:
                    if(textSticker==null){
                        hideTextPanels();
                        resetTextButtons();
                        Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    textSticker.setUnderline(underlineButton);
                    break;

                case R.id.left_Align:

                    if(textSticker==null){
                        hideTextPanels();
                        resetTextButtons();
                        Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    resetAlignButtons();
                    leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    // Alignment codes stored on the sticker: 3 for start, 2 for centre, 1 for end.
                    // updateAlignAndStyleButtons reads them back to highlight the matching button.
                    textSticker.setTextAlignmentType(Gravity.START);
                    textSticker.setAllignmentIntValue(3);

                    break;


                case R.id.center_align:

                    if(textSticker==null){
                        hideTextPanels();
                        resetTextButtons();
                        Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    resetAlignButtons();
                    centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textSticker.setTextAlignmentType(Gravity.CENTER);
                    textSticker.setAllignmentIntValue(2);
                    break;

                case R.id.right_align:
                    if(textSticker==null){
                        hideTextPanels();
                        resetTextButtons();
                        Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    resetAlignButtons();
                    rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    textSticker.setTextAlignmentType(Gravity.END);
                    textSticker.setAllignmentIntValue(1);
                    break;

                // Fixed colours set the text colour directly; the colour buttons themselves are
                // not tinted or tracked.
                case R.id.white:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.WHITE);
                    break;

                case R.id.black:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.BLACK);
                    break;

                case R.id.blue:

                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.BLUE);
                    break;

                case R.id.green:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.GREEN);
                    break;

                case R.id.red:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.RED);
                    break;
                // Palette entries are "#RRGGBB" strings parsed into opaque colours.
                case R.id.color1:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#8E388E"));
                    break;

                case R.id.color2:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#7171C6"));

                    break;
                case R.id.color3:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#8E8E38"));
                    break;
                case R.id.color4:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#C67171"));
                    break;
                case R.id.color5:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#FFA500"));

                    break;
                case R.id.color6:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#2e9f83"));

                    break;
                case R.id.color7:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#666633"));

                    break;
                case R.id.color8:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#f9a825"));
                    break;
                case R.id.color9:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#006699"));
                    break;
                case R.id.color10:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#f58996"));
                    break;
                case R.id.color11:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#900c3e"));
                    break;
                case R.id.color12:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#FF8000"));
                    break;
                case R.id.color13:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#F0E68C"));
                    break;
                case R.id.color14:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#97E075"));

                    break;
                case R.id.color15:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#FF83FA"));

                    break;
                case R.id.color16:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#E6CEA8"));
                    break;

                case R.id.color17:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#A56B46"));

                    break;
                case R.id.color18:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#B55239"));
                    break;
                case R.id.color19:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#FFAEB9"));

                    break;
                case R.id.color20:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#8D4A43"));

                    break;
                case R.id.color21:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#75E0A3"));
                    break;
                case R.id.color22:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#91553D"));
                    break;
                case R.id.color23:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#35ABE5"));
                    break;
                case R.id.color24:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#E2BF88"));
                    break;
                case R.id.color25:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#0E7C62"));
                    break;
                case R.id.color26:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#5ADBED"));
                    break;
                case R.id.color27:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#B7B7B7"));
                    break;
                case R.id.color28:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#D435E5"));
                    break;
                case R.id.color29:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#212121"));
                    break;
                case R.id.color30:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#A035E5"));
                    break;

                case R.id.color31:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#E5502E"));
                    break;
                case R.id.color32:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#ef9a9a"));
                    break;

                case R.id.color33:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#4a148c"));
                    break;
                case R.id.color34:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#f8bbd0"));
                    break;
                case R.id.color35:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#00e5ff"));
                    break;

                case R.id.color36:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#b39ddb"));
                    break;

                case R.id.color37:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#ffea00"));
                    break;
                case R.id.color38:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#ff9800"));
                    break;

                case R.id.color39:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#00c853"));
                    break;
                case R.id.color40:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#f50057"));
                    break;
                case R.id.color41:
                    if(textSticker==null){
                        return;
                    }
                    textSticker.setTextColor(Color.parseColor("#80cbc4"));
                    break;
            }
        }
        else
        {
            // No text sticker: any format or colour tap just closes the panels, greys the tools
            // and prompts.
            hideTextPanels();
            resetTextButtons();
            Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Greys all three alignment buttons; callers then tint the chosen one.
     */
    public void resetAlignButtons() {
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
    }

    /**
     * Brings the toolbar in line with textSticker's stored state and needs a text sticker set,
     * since the alignment is read before the null check. Code 1 lights right, 2 centre, 3 left; 0
     * and other values leave all three grey.
     */
    public void updateAlignAndStyleButtons() {
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));

        int align = textSticker.getAllignmentIntValue();

        if (align == 0);
        else if (align == 1) {
            rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
        } else if (align == 2) {
            centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
        } else if (align == 3) {
            leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
        } else {
            rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        }

        if (textSticker != null) {
            // Adopts the sticker's typeface as currentTypeface, so the bold toggle's reference
            // comparison checks against this sticker's font.
            currentTypeface = textSticker.getTypefaceFonts();
            // An underline value of 0 lights the underline button; any other value greys it.
            if (textSticker.getUnderlineFind()  == 0) {
                underlineButton.setColorFilter((getResources().getColor(R.color.selected_color)));
            } else {
                underlineButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            }
            if (textSticker.getFonttype() ) {
                boldButton.setColorFilter((getResources().getColor(R.color.selected_color)));
            } else {
                boldButton.setColorFilter((getResources().getColor(R.color.unselected_color)));
            }
        }
    }

    /**
     * Greys all five text tool buttons and their labels and hides the size slider; other panels
     * stay as they are.
     */
    public void resetTextButtons() {

        if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
            textSizeSeekBar.setVisibility(View.INVISIBLE);
        }
        textSizeButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        textFontButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        textFormatButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        textColorButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        textShadowButton.setColorFilter(getResources().getColor(R.color.unselected_color));

        textColorLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        textFormatLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        textFontLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        textSizeLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        textShadowLabel.setTextColor(getResources().getColor(R.color.unselected_color));


    }

    /**
     * Hides every text option panel and both sliders but leaves the font list and button tints
     * alone; the tool buttons pair it with resetTextButtons when switching.
     */
    public void hideTextPanels() {
        if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
            textSizeSeekBar.setVisibility(View.INVISIBLE);
        }
        if(shadowSeekBar.getVisibility() == View.VISIBLE) {

            shadowSeekBar.setVisibility(View.INVISIBLE);
        }
        textColorScroll.setVisibility(View.INVISIBLE);
        textFormatLayout.setVisibility(View.INVISIBLE);
        textFontScroll.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);


    }

    /**
     * Hides the font list as well as every panel and slider; called when the sticker tab takes
     * over the bottom area.
     */
    public void hideTextControls() {
        fontListLayout.setVisibility(View.INVISIBLE);
        textColorScroll.setVisibility(View.INVISIBLE);
        textFormatLayout.setVisibility(View.INVISIBLE);
        textFontScroll.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        textSizeSeekBar.setVisibility(View.INVISIBLE);
        shadowSeekBar.setVisibility(View.INVISIBLE);

        System.out.println("%%%%%%%%%%" + " textviewsCount " + textViewsCount);
    }


    /**
     * Tap handler for the font list: each id loads its asset font anew, makes it currentTypeface
     * and applies it bold or normal according to boldState. Without a text sticker it closes the
     * panels and prompts; ids not listed leave the font unchanged.
     */
    public void settextfont(View view) {



        if(textSticker==null){
            hideTextPanels();
            resetTextButtons();
            Toast.makeText(this,"Please add text",Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {

            case R.id.font0:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                // Keeps the bold choice across fonts, e.g. after a bold tap sets boldState to 1,
                // picking this font applies it in BOLD.
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font1:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;

            case R.id.font3:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font4:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font5:
                if(textSticker==null){

                    return;
                }
                // This font and font14 load the same asset file.
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font6:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font7:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font8:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font9:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }

                break;
            case R.id.font10:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font11:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font12:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font13:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font14:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font15:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_B.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font16:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BI.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font17:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font18:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_CB.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font19:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_CBI.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font20:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_CI.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font21:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_CR.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font22:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_I.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font23:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_R.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font24:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font26:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font27:
                if(textSticker==null){

                    return;
                }
                // Asset file names are used exactly as stored, spaces and symbols included.
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font28:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font29:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font30:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font31:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font32:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font33:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/SNAP____.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font34:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font35:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font36:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font37:
                if(textSticker==null){

                    return;
                }
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font38:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;



            case R.id.font39:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/campfire.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;

            case R.id.font40:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/cleptograph3d.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;

            case R.id.font41:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/driftwood.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font42:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/drumm3d.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font43:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/dum3shad.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font44:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/floral_dawn.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;
            case R.id.font45:
                if(textSticker==null){

                    return;
                }

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/fonarto_xt.ttf");
                if (boldState == 1) {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.BOLD);
                } else {
                    textSticker.setTypefaceStyle(currentTypeface, Typeface.NORMAL);
                }
                break;

            // Any other id changes nothing.
            default:
                break;
        }
    }
}
