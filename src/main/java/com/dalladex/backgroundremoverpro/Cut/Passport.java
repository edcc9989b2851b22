/*
 * Runs a passport and visa photo screen: it decodes the image whose URI arrives in the "image_Uri"
 * extra and scales it to the screen. The user first picks a document type and a country or custom
 * dimensions, which set widthPx and heightPx and so the fixed aspect ratio of the crop view. The
 * crop is written as a temporary PNG and read back as editedBitmap. The editing stage then colors
 * it, adds a border, adjusts it with sliders over effectsBitmap, sends it to a suit screen or to
 * multi-copy layouts, and saves it. Public fields carry state between the listeners wired in
 * onCreate.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.backgroundremoverpro.Cut.PassportUtils.EightImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.FourImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.SuitForPassport;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.TwentyImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.TwoImages;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import ads.AdCache;
import ads.AdLoader;
import ads.NativeAdBinder;
import blur.BitmapBlurer;
import category.CategoryItem;
import paper.PaperSizeAdapter;

/**
 * Keeps all screen state in public fields so the anonymous listeners created in onCreate, the
 * inner adapter and the inner filter can read and write it. The category panel, the crop panel and
 * the editing bar are layers of one layout, shown and hidden in turn.
 */
public class Passport extends AppCompatActivity {

    /**
     * Static crop bounds. The category done handler sets all four to 150 before opening the crop
     * view, so the Rect built from them starts at (150,150) with zero width and height.
     */
    public static float cropLeft, cropTop, cropRight, cropBottom;
    /**
     * Labels for the copies list, in the order its click handler maps positions: 0 opens
     * TwoImages, 1 FourImages, 2 EightImages and 3 TwentyImages. Each label holds a line break, so
     * an entry spans two lines of text.
     */
    public static String[] paperSizes = {
            "A7 (74 * 105 mm)\n 2.9 * 4.1 inch",
            "A6 (105 * 148 mm) \n 4.1 * 5.8 inch",
            "A5 (148 * 210 mm) \n 5.8 * 8.3 inch",
            "A4 (210 * 297 mm) \n 8.3 * 11.7 inch"};

    public RelativeLayout rootLayout;
    public ImageView previewView;
    public TextView passportDetailsText;
    public LinearLayout borderSeekLayout;
    public HorizontalScrollView borderColorsScroll;
    public SeekBar borderSeekBar;
    public ImageView borderColorButton, backgroundColorButton;
    public ImageView saveButton;
    public TextView borderColorText, backgroundColorText, saveText;
    /**
     * Adapter for the country list; its rows are the entries of items.
     */
    public CategoryAdapter categoryAdapter;
    /**
     * Swatch buttons indexed like colorHexes. The array is one longer than colorHexes, and the
     * creation loop in onCreate fills only the first colorHexes.length slots.
     */
    public ImageButton[] colorButtons;
    /**
     * Display strings for the chosen size. sizeTitle is the country or "Custom Size", widthLabel
     * is a bare number and heightLabel carries the unit, so together they read like "35 * 45 mm".
     * They reach passportDetailsText after cropping.
     */
    public String sizeTitle, widthLabel, heightLabel;
    /**
     * selectedCategory holds the adapter position of the last tapped country row.
     * selectedColorIndex holds the colorHexes index read from a swatch's tag.
     */
    public int selectedCategory, selectedColorIndex;

    public LinearLayout spinLayout;
    public RecyclerView categoryList;
    public RelativeLayout recyclerRoot, categoryLayout;
    /**
     * The three type radios are made exclusive by their own click handlers, each of which unchecks
     * the other two.
     */
    public RadioButton customSizeRadio, passportRadio, visaRadio;
    public TextView selectionTypeText, selectCountryText;
    /**
     * Free-text country search; a picked suggestion feeds applyCountrySize the same way a tapped
     * row does.
     */
    public AutoCompleteTextView countryAutoComplete;
    /**
     * customDimenLayout is the width and height dialog for custom sizes. selectCountryLayout and
     * selectTypeLayout are the tappable rows that open the country list and the type dropdown.
     */
    public RelativeLayout customDimenLayout, selectCountryLayout, selectTypeLayout;
    public EditText widthEdit, heightEdit;
    public Spinner unitSpinner;

    /**
     * Numbers typed into the custom width and height fields, in the unit currently selected in the
     * spinner. The validators reset a value to 0 when it exceeds the unit's limit, and
     * refreshCountryOptions zeroes both when the dialog opens.
     */
    public float widthValue, heightValue;

    /**
     * Screen size in pixels. It is the box that scaleToFit fits the source image and every edited
     * image into.
     */
    public int screenWidth, screenHeight;
    /**
     * Display density, used to turn the 35 dp swatch size into pixels.
     */
    public float density;
    public RelativeLayout cropLayout;
    public CropImageView cropView;
    /**
     * Source image after scaling to the screen. It is what the crop view shows, and it is recycled
     * in onDestroy.
     */
    public Bitmap originalBitmap;
    /**
     * Current edited photo: the crop result, or the image returned by the suit screen. Every
     * slider rebuild starts from a copy of it, so it never carries slider adjustments itself.
     */
    public Bitmap editedBitmap;
    public ImageView resetButton, effectsButton, copiesButton, suitButton;
    public TextView resetText, effectsText, copiesText, suitText;
    public ListView copiesList;
    /**
     * Target photo size in pixels at 96 per inch. The defaults of 30 by 40 hold until a country or
     * custom size overrides them. Both values are truncated to int for the crop aspect ratio and
     * stored as strings in BitmapBlurer for the copies step.
     */
    public float widthPx = 30.0F, heightPx = 40.0F;
    /**
     * Pixels per inch for inch sizes, so 2 inch becomes 192 px.
     */
    public float dpi = 96.0F;
    /**
     * Pixels per centimetre, equal to 96 divided by 2.54; 3.5 cm becomes about 132.3 px.
     */
    public float pxPerCm = 37.795277F;
    /**
     * Pixels per millimetre, one tenth of pxPerCm; 35 mm becomes about 132.3 px and 45 mm about
     * 170.1 px.
     */
    public float pxPerMm = 3.7795277F;
    /**
     * Both flags must be true before the category done text opens the crop view. typeSelected is
     * set by any type radio. sizeSelected is set by applyCountrySize or by an accepted custom
     * size, and it is cleared when the type dropdown opens or the dimension dialog is cancelled.
     */
    public boolean sizeSelected = false, typeSelected = false;
    /**
     * Rows of the country list. Row positions must match the index of the same name in
     * visaCountries or passportCountries, because a row tap looks the country up in those arrays
     * by adapter position rather than reading the row's text.
     */
    public ArrayList<CategoryItem> items = new ArrayList<>();
    /**
     * Snapshot of the edited layout taken when a paper size is chosen, scaled down and then
     * written as a temporary PNG.
     */
    public Bitmap exportBitmap;
    public RelativeLayout effectsLayout, copiesLayout;
    /**
     * Holds "visa", "passport" or "custom_size", set by the radios. It is null until a radio is
     * tapped, and refreshCountryOptions only shows a toast in that case. Switches elsewhere
     * compare against these exact strings.
     */
    public String documentType;
    /**
     * Country name looked up in applyCountrySize. It must equal a case label there character for
     * character; otherwise the previous size and labels stay in place.
     */
    public String selectedCountry;
    /**
     * Unit suffix set by validateWidth and validateHeight ("mm", "cm", "inch" or "px"). It is
     * appended to heightLabel when a custom size is accepted.
     */
    public String unitLabel;
    public SeekBar saturationSeek, contrastSeek, brightnessSeek;
    /**
     * Base image for slider previews. Each slider's progress handler filters this base rather than
     * the preview, so dragging one slider replaces its own effect instead of piling it up. A
     * slider's start-tracking handler rebuilds the base when a different slider was used last.
     */
    public Bitmap effectsBitmap;
    /**
     * URI of the temporary crop PNG. It is null until a crop is finished, and the suit handler
     * starts nothing while it is null.
     */
    public Uri croppedUri;
    /**
     * URI of the temporary snapshot handed to the multi-copy screens under the "SingleImage"
     * extra.
     */
    public Uri menuImageUri;
    /**
     * Photo size parsed back from BitmapBlurer's strings; the snapshot is fitted into twice these
     * values.
     */
    public int targetWidth, targetHeight;
    /**
     * Starts as an unshown dialog built in onCreate, so onRestart can call isShowing on it. The
     * save and suit handlers replace it with a dialog they show.
     */
    public ProgressDialog progressDialog;

    /**
     * Countries offered for passports, in list order. The autocomplete suggestions are built from
     * this array as well.
     */
    public String[] passportCountries = {"Afghanistan", "Africa", "Albania", "Angola", "Argentina", "Australia", "Austria", "Bahamas",
            "Bahrain", "Bangladesh", "Belarus", "Belgium", "Bhutan", "Bolivia", "Brazil", "Bulgaria", "Burundi",
            "Cambodia", "Cameroon", "Canada", "Chile", "China", "Colombia", "Congo", "Croatia", "Cuba", "Cyprus",
            "Denmark", "Egypt", "Ethiopia", "European Union", "Finland", "France", "Gambia", "Georgia", "Germany",
            "Ghana", "Greece", "Guatemala", "Guinea", "Guyana", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia",
            "Iran", "Iraq", "Ireland", "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kuwait",
            "Laos", "Lebanon", "Liberia", "Libya", "Malaysia", "Maldives", "Mauritius", "Mexico", "Moldova", "Monaco",
            "Mongolia", "Morocco", "Myanmar", "Namibia", "Nepal", "Netherlands", "New Zealand", "Nicaragua", "Niger",
            "Nigeria", "North Korea", "Norway", "Oman", "Pakistan", "Panama", "Papua New Guinea", "Paraguay", "Peru",
            "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia", "Rwanda", "Saudi Arabia", "Singapore",
            "Slovakia", "Somalia", "South Africa", "South Korea", "South Sudan", "Spain", "Sri Lanka", "Sudan",
            "Swaziland", "Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan", "Tanzania", "Thailand",
            "Trinidad and Tobago", "Turkey", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
            "United States", "Uruguay", "Uzbekistan", "Vatican City", "Venezuela", "Vietnam", "Yemen", "Zambia",
            "Zimbabwe"};
    /**
     * Countries offered for visas. A row tap indexes this array by adapter position, which selects
     * the right name because refreshCountryOptions fills items from this same array in the same
     * order.
     */
    public String[] visaCountries = {"Afghanistan", "Africa", "Albania", "Angola", "Argentina", "Australia", "Austria", "Bahamas",
            "Bahrain", "Bangladesh", "Belarus", "Belgium", "Bolivia", "Brazil", "Bulgaria", "Burundi", "Cambodia",
            "Cameroon", "Canada", "Chile", "China", "Colombia", "Congo", "Croatia", "Cuba", "Cyprus", "Denmark",
            "Egypt", "Ethiopia", "European Union", "Finland", "France", "Gambia", "Georgia", "Germany", "Ghana",
            "Greece", "Guatemala", "Guinea", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia", "Iraq", "Ireland",
            "Israel", "Italy", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kuwait", "Laos", "Lebanon", "Libya",
            "Malaysia", "Mexico", "Moldova", "Morocco", "Myanmar", "Namibia", "Nepal", "Netherlands", "New Zealand",
            "Nicaragua", "Niger", "Nigeria", "North Korea", "Norway", "Oman", "Pakistan", "Panama", "Paraguay", "Peru",
            "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia", "Rwanda", "Saudi Arabia", "Singapore",
            "Slovakia", "Somalia", "South Africa", "South Korea", "South Sudan", "Spain", "Sri Lanka", "Sudan",
            "Swaziland", "Sweden", "Switzerland", "Syria", "Taiwan", "Tanzania", "Thailand", "Trinidad and Tobago",
            "Turkey", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
            "Uzbekistan", "Vatican City", "Venezuela", "Vietnam", "Yemen", "Zambia", "Zimbabwe"};

    /**
     * Layout params of previewView, taken on the first border tap when the 5 px margins are
     * applied.
     */
    public RelativeLayout.LayoutParams imageLayoutParams;
    public TextView categoryDoneText;
    public ImageButton spinTypeButton, spinCountryButton;
    public TextView cancelButton, okButton, checkText;
    /**
     * Unit choices in spinner order. refreshCountryOptions relies on the same order (0 mm, 1 cm, 2
     * inch, 3 pixel) when it picks the limit text by unitIndex.
     */
    public String[] units = {"mm", "cm", "inch", "pixel"};
    public String unit;
    /**
     * Spinner position of unit; it stays 0 (mm) until the spinner reports a selection.
     */
    public int unitIndex = 0;
    /**
     * Exit prompt overlay. onBackPressed shows it, and its yes and no buttons hide it.
     */
    public RelativeLayout exitLayout;
    public Button noButton, yesButton;


    /**
     * URI parsed from the "image_Uri" extra.
     */
    public Uri imageUri = null;
    /**
     * Swatch colors. Each swatch button gets its index here as both tag and id, and the click
     * listener parses the tag back to find its color.
     */
    public String[] colorHexes = {
            "#f44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688",
            "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E",
            "#607D8B", "#212121", "#263238", "#3E2723", "#FF3D00", "#FF9100", "#FFC400", "#FFEA00", "#C6FF00",
            "#76FF03", "#00E676", "#1DE9B6", "#00E5FF", "#00B0FF", "#2979FF", "#3D5AFE", "#651FFF", "#D500F9",
            "#F50057", "#ff1744", "#ffffff", "#BDBDBD"};

    /**
     * Chooses what a swatch tap colors. True tints previewView's background. False tints
     * rootLayout's background, which shows in the margins around previewView and so acts as the
     * border. The background button sets this flag to true and the border button sets it to false.
     */
    public boolean isBackgroundMode = true;
    /**
     * Handler bound to the thread that builds the activity, the main thread; the reset and suit
     * delays run through it.
     */
    public Handler handler = new Handler();
    /**
     * Each flag marks that its slider has been dragged since the last base rebuild. A slider's
     * start-tracking handler rebuilds effectsBitmap only if another slider's flag is set, then
     * clears those other flags.
     */
    public boolean brightnessTracking = false, contrastTracking = false, saturationTracking = false;
    /**
     * Set after the first border tap, so the 5 px starting margin is applied once and later taps
     * keep the width chosen on the seek bar.
     */
    public boolean borderMarginApplied = false;

    /**
     * Runs on each unit pick. It stores the unit string and position, shows that unit's limits and
     * re-checks both typed values against them. A value legal in one unit can fail in another:
     * width 30 passes in mm, but after switching to inch 30 > 2, so the field is cleared and
     * widthValue becomes 0.
     */
    public AdapterView.OnItemSelectedListener unitSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            unit = units[position];
            unitIndex = position;
            switch (unit) {
                case "pixel":
                    checkText.setText("Width shouldn't be greater than 230 and \n Height shouldn't be greater than 230");
                    break;
                case "mm":
                    checkText.setText("Width shouldn't be greater than 60 and \n Height shouldn't be greater than 100");
                    break;
                case "cm":
                    checkText.setText("Width shouldn't be greater than 6 and \n Height shouldn't be greater than 10");
                    break;
                case "inch":
                    checkText.setText("Width shouldn't be greater than 2 and \n Height shouldn't be greater than 4");
                    break;

            }
            // Both validators also recompute widthPx and heightPx from the stored values in the
            // new unit, and set unitLabel.
            validateWidth();
            validateHeight();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are set from the loop index in onCreate, so parsing the tag gives the index
            // into colorHexes.
            ImageButton ib = (ImageButton) view;
            selectedColorIndex = Integer.parseInt(String.valueOf(ib.getTag()));
            System.out.println("##### color_codes[selected_color_code_position] " + colorHexes[selectedColorIndex] + " ---po--- " + selectedColorIndex);
            // In border mode the color goes to rootLayout, which is visible only in the margins
            // around previewView. Otherwise it goes behind the photo, in previewView itself.
            if (!isBackgroundMode)
                rootLayout.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));
            else if (isBackgroundMode) {
                previewView.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));
            }
        }
    };


    /**
     * Shows the exit prompt rather than leaving. Several paths in this class call it so the user
     * is asked before closing: no decodable image, a failed crop, or a confirmed reset. For users
     * without a subscription it also fills the prompt's ad slot from the cached native ad, or
     * starts loading one when none is cached.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        // Premium users get the prompt without an ad.
        if (!MainActivity.isSubscriptionPremiumUser) {
            System.out.println("!!!!!!!!!!! ------------------------ ");
            // Both the cached loader and the cached ad must exist. Inflating and binding errors
            // are swallowed, so the prompt still shows without an ad.
            if (AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {
                try {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                    NativeAd nativeAd = AdCache.nativeAd;
                    if (nativeAd != null) {
                        new NativeAdBinder(nativeAd, adView);
                        // Clears the slot first so repeated back presses do not stack ad views.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                } catch (Exception e) {
                }
            } else {
                System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
                // No ad is cached yet, so a load is started for later prompts.
                new AdLoader(this).load(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which the platform enforces;
        // the flags then hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passport);
        // Built with the application context and never shown. This gives onRestart's isShowing
        // check a non-null dialog before any save or suit run replaces it.
        progressDialog = new ProgressDialog(getApplicationContext());

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(Passport.this);
            }
        });

        // Passes the event to the back dispatcher instead of calling this class's onBackPressed,
        // which would only show the prompt again. This lets the default back handling run.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(Passport.this);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Screen pixels bound every later scaleToFit call, and density scales the swatch buttons.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;

        // The extra may hold a content URI or a plain file path. The content resolver is tried
        // first, and a failed open falls back to a media store lookup by path.
        String selectedImageUriStr = getIntent().getStringExtra("image_Uri");
        imageUri = Uri.parse(selectedImageUriStr);
        System.out.println("#### selectedImage " + imageUri);
        InputStream iStream = null;
        try {
            iStream = getContentResolver().openInputStream(imageUri);
            // decodeStream yields null for data it cannot decode, which the null check below
            // treats like a missing file.
            originalBitmap = BitmapFactory.decodeStream(iStream);
        } catch (FileNotFoundException e) {
            // Treats the extra as a file path and looks up the matching media store row by its
            // DATA column, then opens the image through that row's content URI.
            File file = new File(selectedImageUriStr);
            System.out.println("#### file " + file);
            String filePath = file.getAbsolutePath();
            String[] projection = {MediaStore.Images.Media._ID};

            // Look up the media store entry for the file path
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{filePath}, null);
            // With no matching row, the bitmap is set to null and the exit prompt follows.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long imageId = cursor.getLong(columnIndex);
                Uri mediaStoreUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);

                try {
                    iStream = getContentResolver().openInputStream(mediaStoreUri);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

                // A failed open of the media store URI leaves iStream null, so no bitmap is
                // decoded and originalBitmap stays null.
                if (iStream != null) {
                    originalBitmap = BitmapFactory.decodeStream(iStream);
                } else {
                    cursor.close();
                }
            } else {
                originalBitmap = null;
                cursor.close();
            }
            e.printStackTrace();
        }
        // Shows the exit prompt but does not stop onCreate. scaleToFit then returns the null
        // bitmap unchanged through its catch, the screen is still built, and the category done
        // handler checks for null again before cropping.
        if (originalBitmap == null)
            onBackPressed();
        // Fits the source inside the screen while keeping its aspect ratio, so the crop view is
        // laid out at a size the display can show.
        originalBitmap = scaleToFit(originalBitmap, screenWidth, screenHeight);

        rootLayout = findViewById(R.id.root_layout_passport);
        previewView = findViewById(R.id.imageView_passport);
        passportDetailsText = findViewById(R.id.passport_details);

        // The border seek bar and the swatch strip stay hidden until the background or border
        // button opens them.
        borderSeekLayout = findViewById(R.id.border_seek_bar_change_layout);
        borderSeekLayout.setVisibility(View.INVISIBLE);
        borderColorsScroll = findViewById(R.id.border_colors_layout);
        borderColorsScroll.setVisibility(View.INVISIBLE);
        borderSeekBar = findViewById(R.id.border_seek_bar);

        borderColorButton = findViewById(R.id.image_border_color_change);
        backgroundColorButton = findViewById(R.id.image_bg_color_change);
        saveButton = findViewById(R.id.save_passport);

        borderColorText = findViewById(R.id.image_border_color_change_text);
        backgroundColorText = findViewById(R.id.image_bg_color_change_text);
        saveText = findViewById(R.id.save_passport_text);


        // Background mode: shows the swatch strip without the width slider and closes the slider
        // and copies panels. resetEffectButtons clears every highlight first, so only this button
        // ends up tinted.
        backgroundColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackgroundMode = true;
                borderColorsScroll.setVisibility(View.VISIBLE);
                borderSeekLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                resetEffectButtons();
                backgroundColorButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                backgroundColorText.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });
        // Border mode: shows the swatches and the width slider. On the first tap only, previewView
        // gets 5 px margins on each side so the border shows at once, and the slider is moved to 5
        // to match. Moving the slider fires its listener, which applies the same margins again.
        borderColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackgroundMode = false;
                borderColorsScroll.setVisibility(View.VISIBLE);
                borderSeekLayout.setVisibility(View.VISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                if (!borderMarginApplied) {
                    imageLayoutParams = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                    imageLayoutParams.setMargins(5, 5, 5, 5);
                    previewView.setLayoutParams(imageLayoutParams);
                    borderSeekBar.setProgress(5);
                    borderMarginApplied = true;
                }
                resetEffectButtons();
                borderColorButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                borderColorText.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });

        // Saves a snapshot of the whole edited layout (photo, background color and border margins)
        // as a PNG in the gallery. It then opens the share screen unless another app is in front.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEffectButtons();
                borderColorsScroll.setVisibility(View.INVISIBLE);
                borderSeekLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);

                saveButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                saveText.setTextColor(getResources().getColor(R.color.selected_color));
                // The work is posted 1000 ms later on the main thread, so this dialog can draw
                // before the capture and the file writing block that thread.
                progressDialog = ProgressDialog.show(Passport.this, "Please Wait", "Image is saving");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = captureRootView();
                        // File suffix in the range 0 to 9999. This gives names such as
                        // "background_remover_pro1234.png" on Android Q and later, or
                        // "background_remover_pro_1234.png" on older versions.
                        int fileNumber = new Random().nextInt(10000);
                        Uri savedImageUri;
                        // From Android Q, a media store row is inserted first and the PNG is
                        // written through that row's output stream into
                        // Pictures/BackgroundRemoverPro.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "background_remover_pro" + fileNumber + ".png");
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                            savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            System.out.println("#### savedImageUri >Q " + savedImageUri);
                            FileOutputStream fos = null;
                            try {
                                fos = (FileOutputStream) getContentResolver().openOutputStream(savedImageUri);
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Nothing was written, so nothing is shared.
                                progressDialog.dismiss();
                                return;
                            }
                        } else {
                            // Before Q, the PNG is written as a file under external storage,
                            // creating the folder if needed. Only then is a media store row
                            // inserted that points at the file's absolute path.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro");
                            if (!dir.exists())
                                dir.mkdirs();
                            final File savedImageFile = new File(dir, String.format("%s_%d.png", "background_remover_pro", fileNumber));
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(savedImageFile);
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            } catch (Exception e) {
                                // Nothing was written, so nothing is registered or shared.
                                progressDialog.dismiss();
                                return;
                            }
                            ContentValues contentValues = new ContentValues(3);
                            contentValues.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                            contentValues.put(MediaStore.Images.Media.DATA, savedImageFile.getAbsolutePath());
                            // Sharing uses the file URI, not the URI of the inserted row.
                            savedImageUri = Uri.fromFile(savedImageFile);
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            System.out.println("#### savedImageUri <Q " + savedImageUri);
                        }

                        // When another app is in front, no activity is started; the saved file is
                        // only handed to the media scanner on a background thread.
                        if (isAnotherAppForeground(getApplicationContext())) {
                            final Uri savedImage = savedImageUri;
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // getPath of the saved URI is what reaches the scanner; for
                                    // the file URI used before Q, this is the file's path.
                                    String filePath = savedImage.getPath();
                                    MediaScannerConnection.scanFile(Passport.this,
                                            new String[]{filePath}, null, null);
                                    return null;
                                }
                            }.execute();
                        } else {
                            // ShareImage receives the URI as a string under the same "image_Uri"
                            // key that this activity reads.
                            Intent shareIntent = new Intent(Passport.this, ShareImage.class);
                            shareIntent.putExtra("image_Uri", savedImageUri.toString());
                            startActivity(shareIntent);
                        }
                        // Runs on both branches, so the dialog closes and the save button gets its
                        // plain tint back whether or not sharing was started.
                        progressDialog.dismiss();
                        saveButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                        saveText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                }, 1000);
            }
        });

        // Looks up the circle drawable by name; each swatch shows it tinted with its own color.
        int colorResource = getApplicationContext().getResources().getIdentifier("blank_circle_design", "drawable", getApplicationContext().getPackageName());
        LinearLayout linearlayout = new LinearLayout(getApplicationContext());
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        System.out.println("!!!!!!!!!!!!!! density " + density);
        linearlayout.setLayoutParams(layoutParams);
        // Swatch edge in dp. It is multiplied by density, so at a density of 3 each swatch is 105
        // px square.
        int swatchSizeDp = 35;

        int width = (int) (swatchSizeDp * density);
        int height = (int) (swatchSizeDp * density);
        // One horizontal strip holds a wrapper layout per color, and the strip goes into the
        // scroll view after the loop.
        colorButtons = new ImageButton[colorHexes.length + 1];
        for (int j = 0; j < colorHexes.length; j++) {
            LinearLayout colorLayout = new LinearLayout(getApplicationContext());
            colorLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(width, height);
            swatchParams.setMargins(5, 5, 5, 5);
            System.out.println("$$$$$$$$ i value " + j);
            colorButtons[j] = new ImageButton(getApplicationContext().getApplicationContext());
            System.out.println("$$$$$$$$$ D_width," + widthValue + " height " + heightValue);
            colorButtons[j].setLayoutParams(swatchParams);
            colorButtons[j].setScaleType(ImageView.ScaleType.CENTER_CROP);
            colorButtons[j].setImageResource(colorResource);
            colorButtons[j].setBackgroundColor(Color.TRANSPARENT);
            // Tag and id both equal j; colorClickListener reads the tag back as the colorHexes
            // index.
            colorButtons[j].setTag(j);
            colorButtons[j].setId(j);
            colorButtons[j].setColorFilter(Color.parseColor(colorHexes[j]));
            colorButtons[j].setOnClickListener(colorClickListener);
            colorLayout.addView(colorButtons[j]);
            linearlayout.addView(colorLayout);
        }
        borderColorsScroll.addView(linearlayout);
        // Border width range: progress 0 to 30 maps directly to margins of 0 to 30 px, not dp. It
        // starts at 0, and the first border tap moves it to 5.
        borderSeekBar.setMax(30);
        borderSeekBar.setProgress(0);
        borderSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color),
                PorterDuff.Mode.SRC_IN);
        borderSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies the same pixel margin on all four sides of previewView; rootLayout's
                // background shows through that gap as the border.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                layoutParams.setMargins(progress, progress, progress, progress);
                previewView.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The category panel is the first layer the user sees; the crop panel and the editing bar
        // wait behind it.
        categoryLayout = findViewById(R.id.passport_category_layout);
        categoryLayout.setVisibility(View.VISIBLE);
        categoryList = findViewById(R.id.recyclerview);
        recyclerRoot = findViewById(R.id.recycler_root);
        countryAutoComplete = findViewById(R.id.choose);
        selectionTypeText = findViewById(R.id.selection_types);
        selectCountryText = findViewById(R.id.select_country);
        spinTypeButton = findViewById(R.id.spin_type);
        spinCountryButton = findViewById(R.id.spin_country);
        categoryDoneText = findViewById(R.id.category_selection_done);
        selectTypeLayout = findViewById(R.id.select_type_layout);
        spinLayout = findViewById(R.id.linear_spin);
        customSizeRadio = findViewById(R.id.radio_customSize);
        passportRadio = findViewById(R.id.radio_passport);
        visaRadio = findViewById(R.id.radio_visa);
        selectCountryLayout = findViewById(R.id.select_country_layout);
        customDimenLayout = findViewById(R.id.rel_customDimen);
        widthEdit = findViewById(R.id.editText_width);
        heightEdit = findViewById(R.id.editText_height);
        unitSpinner = findViewById(R.id.spinner);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
        checkText = findViewById(R.id.check_text);


        // The list shows the items field. It starts with one placeholder row and is refilled when
        // a type's country list opens.
        categoryAdapter = new CategoryAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryList.setAdapter(categoryAdapter);


        // Suggestions come from passportCountries. The picked text goes to applyCountrySize under
        // whatever documentType is set.
        ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, passportCountries);
        countryAutoComplete.setAdapter(autocompleteAdapter);
        countryAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Hides the keyboard before applying the size, so the updated country row is not
                // covered.
                InputMethodManager inputManager = (InputMethodManager)
                        getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The suggestion text itself becomes selectedCountry, so it must match a case
                // label in applyCountrySize.
                selectedCountry = (String) parent.getItemAtPosition(position);
                applyCountrySize();
            }
        });

        // Spinner entries come from units, so the position the listener receives indexes that
        // array.
        unitSpinner.setOnItemSelectedListener(unitSelectedListener);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, units);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(spinnerAdapter);

        // Toggles the type dropdown. Opening it clears sizeSelected, so after a type change a
        // country or dimensions must be chosen again before cropping.
        spinTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinLayout.getVisibility() == View.VISIBLE)
                    spinLayout.setVisibility(View.INVISIBLE);
                else {
                    spinLayout.setVisibility(View.VISIBLE);
                    sizeSelected = false;
                }
            }
        });
        // Same toggle as the arrow button, for taps anywhere on the type row.
        selectTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinLayout.getVisibility() == View.VISIBLE)
                    spinLayout.setVisibility(View.INVISIBLE);
                else {
                    spinLayout.setVisibility(View.VISIBLE);
                    sizeSelected = false;
                }
            }
        });

        // Each type radio unchecks the other two itself, sets typeSelected and documentType,
        // resets the country row text and closes the dropdown. Switching type does not clear
        // sizeSelected here; opening the dropdown already did that.
        visaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSizeRadio.setChecked(false);
                passportRadio.setChecked(false);
                typeSelected = true;
                documentType = "visa";
                selectionTypeText.setText("VISA");
                selectCountryText.setText("Select Country");
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Passport type; the next country list is built from passportCountries.
        passportRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSizeRadio.setChecked(false);
                visaRadio.setChecked(false);
                typeSelected = true;
                documentType = "passport";
                selectionTypeText.setText("Passport");
                selectCountryText.setText("Select Country");
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Custom type; the country row now opens the dimension dialog instead of a list.
        customSizeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passportRadio.setChecked(false);
                visaRadio.setChecked(false);
                typeSelected = true;
                selectionTypeText.setText("Custom Size");
                selectCountryText.setText("Enter Dimensions");
                documentType = "custom_size";
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Opens the country list or the dimension dialog for the current type; see
        // refreshCountryOptions.
        selectCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCountryOptions();
            }
        });

        spinCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCountryOptions();
            }
        });
        // Closes the dimension dialog without a size: it clears both fields, drops sizeSelected
        // and hides the keyboard.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDimenLayout.setVisibility(View.INVISIBLE);
                widthEdit.setText("");
                heightEdit.setText("");
                sizeSelected = false;
                selectCountryText.setText("Enter Dimensions");
                InputMethodManager inputManager = (InputMethodManager)
                        getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // Accepts a custom size only when both fields hold text and both stored values are at
        // least 1. If both fields are filled but a value is below 1, for example one the validator
        // reset to 0, a toast shows and both fields are cleared. If a field is empty, a different
        // toast shows.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("#### hei " + heightEdit.getText().toString() + " wid " + widthEdit.getText().toString());
                if (heightEdit.getText().toString().equals("") || widthEdit.getText().toString().equals("") || widthValue < 1 || heightValue < 1) {
                    if (!heightEdit.getText().toString().equals("") && !widthEdit.getText().toString().equals("") && (widthValue < 1 || heightValue < 1)) {
                        Toast.makeText(Passport.this, "Please enter dimension greater than or equal to 1", Toast.LENGTH_SHORT).show();
                        widthEdit.setText("");
                        heightEdit.setText("");
                    } else if (heightEdit.getText().toString().equals("") || widthEdit.getText().toString().equals("")) {
                        Toast.makeText(Passport.this, "Please enter all details", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // widthPx and heightPx were already set by the validators while typing, so
                    // only the labels are built here. Width 35 and height 45 in mm give "35.0 *
                    // 45.0 mm", because the floats are turned into text directly.
                    sizeSelected = true;
                    customDimenLayout.setVisibility(View.INVISIBLE);
                    widthEdit.setText("");
                    heightEdit.setText("");
                    sizeTitle = "Custom Size";
                    widthLabel = widthValue + "";
                    heightLabel = heightValue + " " + unitLabel;
                    selectCountryText.setText(widthLabel + " * " + heightLabel);
                }
                // Runs for accepted and rejected input alike.
                InputMethodManager inputManager = (InputMethodManager)
                        getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });


        // Clears the hint on touch. Returning false lets the field still take focus and place the
        // cursor; the focus listener restores the hint when focus leaves.
        widthEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                widthEdit.setHint("");
                return false;
            }
        });
        widthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (!hasfocus) {
                    widthEdit.setHint("Width");
                }
            }
        });
        // Limits typing with DecimalInputFilter(5, 1); see that class for the pattern these
        // numbers produce.
        widthEdit.setFilters(new InputFilter[]{new DecimalInputFilter(5, 1)});
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Parses the whole field on each change. Clearing the field re-enters this method
                // with empty text, which this check skips, so the setText("") calls below do not
                // loop.
                if (!widthEdit.getText().toString().equals("")) {
                    // A leading dot is refused outright. Because of the minimum of 1 below, any
                    // value that starts with 0, such as "0" or "0.5", is also cleared as soon as
                    // it is typed.
                    if (widthEdit.getText().toString().startsWith(".")) {
                        Toast.makeText(Passport.this, "Please enter width greater than or equal to 1", Toast.LENGTH_SHORT).show();
                        widthEdit.setText("");
                    } else {
                        // A trailing dot still parses, so "12." gives 12.0. A value of 1 or more
                        // then goes to validateWidth, which checks the unit's limit and either
                        // clears the field or stores the pixel width.
                        widthValue = Float.parseFloat(widthEdit.getText().toString());
                        if (widthValue < 1) {
                            Toast.makeText(Passport.this, "Please enter width greater than or equal to 1", Toast.LENGTH_SHORT).show();
                            widthEdit.setText("");
                        } else validateWidth();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        heightEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                heightEdit.setHint("");
                return false;
            }
        });
        heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (!hasfocus) {
                    heightEdit.setHint("Height");
                }
            }
        });
        // The height field uses the same filter and the same checks as the width field.
        heightEdit.setFilters(new InputFilter[]{new DecimalInputFilter(5, 1)});
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same parse-and-check path as the width watcher, ending in validateHeight.
                if (!heightEdit.getText().toString().equals("")) {
                    if (heightEdit.getText().toString().startsWith(".")) {
                        Toast.makeText(Passport.this, "Please enter height greater than or equal to 1", Toast.LENGTH_SHORT).show();
                        heightEdit.setText("");
                    } else {
                        heightValue = Float.parseFloat(heightEdit.getText().toString());
                        if (heightValue < 1) {
                            Toast.makeText(Passport.this, "Please enter height greater than or equal to 1", Toast.LENGTH_SHORT).show();
                            heightEdit.setText("");
                        } else validateHeight();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Adds a first category item
        items.add(new CategoryItem("Australia"));
        // Refreshes the list after items was changed directly.
        categoryAdapter.notifyDataSetChanged();

        // Moves from the category panel to the crop panel once a type and a size are chosen;
        // otherwise a toast names what is missing. The crop view is sized to the scaled source and
        // locked to the ratio of widthPx to heightPx.
        categoryDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelected && sizeSelected) {
                    // Without a source image there is nothing to crop: the exit prompt shows again.
                    if (originalBitmap == null) {
                        onBackPressed();
                        return;
                    }
                    categoryLayout.setVisibility(View.INVISIBLE);
                    // All four bounds get the same value, so the rect handed to setCropRect is
                    // empty at (150,150).
                    cropLeft = 150;
                    cropTop = 150;
                    cropRight = 150;
                    cropBottom = 150;
                    cropLayout.setVisibility(View.VISIBLE);
                    // The crop view takes the source bitmap's pixel size, which scaleToFit kept
                    // within the screen.
                    cropView.getLayoutParams().width = originalBitmap.getWidth();
                    cropView.getLayoutParams().height = originalBitmap.getHeight();
                    System.out.println("################### " + originalBitmap.getWidth() + " ### " + originalBitmap.getHeight());
                    cropView.setImageBitmap(originalBitmap);
                    // The ratio uses the truncated pixel sizes: 35 by 45 mm gives 132:170, and 2
                    // by 2 inch gives 192:192, a square crop.
                    cropView.setAspectRatio((int) widthPx, (int) heightPx);
                    cropView.setFixedAspectRatio(true);
                    Rect rect = new Rect();
                    rect.left = (int) cropLeft;
                    rect.top = (int) cropTop;
                    rect.right = (int) cropRight;
                    rect.bottom = (int) cropBottom;
                    System.out.println("@@@@@@@@@@@ x " + (cropRight - cropLeft) + "@@@@@@@@ y " + (cropBottom - cropTop));
                    cropView.setAutoZoomEnabled(false);
                    cropView.setCropRect(rect);
                } else {
                    // With neither chosen, the toast asks for both. With only the type chosen, it
                    // asks for dimensions when the type is custom and for a country otherwise.
                    String message;
                    if (!typeSelected && !sizeSelected)
                        message = "Please select type and country";
                    else if (!typeSelected)
                        message = "Please select type";
                    else if (sizeSelected)
                        return;
                    else if (documentType.equals("custom_size"))
                        message = "Please enter dimensions";
                    else
                        message = "Please select country";
                    Toast.makeText(Passport.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // These views are looked up after the category done listener that uses them. This works
        // because that listener only runs on a later tap, after onCreate has returned.
        cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropView = findViewById(R.id.CropImageView);

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the image inside the crop view by 90 degrees per tap; the aspect ratio
                // setting is left as it is.
                cropView.rotateImage(90);
            }
        });

        // Finishes the crop: writes the cropped pixels to a temporary PNG under
        // BackgroundRemoverPro/Temp, then decodes that file back into editedBitmap. Going through
        // a saved file yields croppedUri, which the suit screen needs, and the edit bitmaps come
        // from the same pixels.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropLayout.setVisibility(View.INVISIBLE);
                Bitmap bmp = cropView.getCroppedImage();
                // Same 0 to 9999 suffix as when saving, giving "temp1234.png" on Q and later or
                // "temp_1234.png" before.
                int fileNumber = new Random().nextInt(10000);
                Uri savedImageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "temp" + fileNumber + ".png");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro" + File.separator + "Temp");
                    savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    System.out.println("#### savedImageUri >Q " + savedImageUri);
                    FileOutputStream fos = null;
                    try {
                        fos = (FileOutputStream) getContentResolver().openOutputStream(savedImageUri);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro/Temp");
                    if (!dir.exists())
                        dir.mkdirs();
                    final File savedImageFile = new File(dir, String.format("%s_%d.png", "temp", fileNumber));
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(savedImageFile);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                    }
                    ContentValues contentValues = new ContentValues(3);
                    contentValues.put(MediaStore.Images.Media.TITLE, "temp");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                    contentValues.put(MediaStore.Images.Media.DATA, savedImageFile.getAbsolutePath());
                    savedImageUri = Uri.fromFile(savedImageFile);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    System.out.println("#### savedImageUri <Q " + savedImageUri);
                }
                // Set even when writing failed, so the read below decides whether the crop
                // succeeded.
                croppedUri = savedImageUri;
                InputStream iStream = null;
                try {
                    iStream = getContentResolver().openInputStream(croppedUri);
                    editedBitmap = BitmapFactory.decodeStream(iStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // After scaling, effectsBitmap becomes a mutable copy for the sliders. Both
                // rootLayout and previewView take the photo's pixel size, which fixes the size of
                // later snapshots of rootLayout.
                if (editedBitmap != null) {//if crop success
                    editedBitmap = scaleToFit(editedBitmap, screenWidth, screenHeight);
                    effectsBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
                    previewView.setImageBitmap(editedBitmap);
                    rootLayout.getLayoutParams().width = editedBitmap.getWidth();
                    rootLayout.getLayoutParams().height = editedBitmap.getHeight();
                    previewView.getLayoutParams().width = editedBitmap.getWidth();
                    previewView.getLayoutParams().height = editedBitmap.getHeight();
                } else {
                    // With no decodable crop, the exit prompt is shown.
                    onBackPressed();
                }
                // Stores the truncated pixel size as strings, e.g. "132" and "170" for 35 by 45
                // mm; the copies handler parses them back.
                BitmapBlurer.photoWidth = String.valueOf((int) widthPx);
                BitmapBlurer.photoHeight = String.valueOf((int) heightPx);
                // For example "Germany\n35 * 45 mm" for a chosen country, or "Custom Size\n35.0 *
                // 45.0 mm" for a custom size.
                String passportDetails = sizeTitle + "\n" + widthLabel + " * " + heightLabel;
                passportDetailsText.setText(passportDetails);
            }
        });

        resetButton = findViewById(R.id.reset_passport);
        effectsButton = findViewById(R.id.effects_passport);
        copiesButton = findViewById(R.id.copies_passport);
        suitButton = findViewById(R.id.suit_passport);

        resetText = findViewById(R.id.reset_passport_text);
        effectsText = findViewById(R.id.effects_passport_text);
        copiesText = findViewById(R.id.copies_passport_text);
        suitText = findViewById(R.id.suit_passport_text);

        copiesLayout = findViewById(R.id.copies_layout);
        copiesLayout.setVisibility(View.INVISIBLE);

        effectsLayout = findViewById(R.id.ColorEffect_seekBar_layout);
        effectsLayout.setVisibility(View.INVISIBLE);
        saturationSeek = findViewById(R.id.saturationseek);
        contrastSeek = findViewById(R.id.contrastseek);
        brightnessSeek = findViewById(R.id.brightseek);
        // Saturation range: progress 0 to 512 divided by 256 gives 0.0 (grey) to 2.0. It starts at
        // 256, which is 1.0 and leaves colors as they are.
        saturationSeek.setMax(512);
        saturationSeek.setProgress(256);
        saturationSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color),
                PorterDuff.Mode.SRC_IN);
        saturationSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress saturation  " + progress / 256);
                // Shows the base with saturation applied but does not store the result.
                // effectsBitmap keeps the base, so each move recomputes from the same starting
                // image.
                previewView.setImageBitmap(applySaturation(effectsBitmap, saturationSeek.getProgress() / 256f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // If contrast or brightness was dragged since the last rebuild, the base is remade
                // from editedBitmap with the current contrast and then brightness, and shown with
                // saturation on top. This way the earlier adjustments survive while saturation
                // changes.
                saturationTracking = true;
                if (contrastTracking || brightnessTracking) {//if contrast or brightness was changed before, rebuild the base image with them
                    effectsBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
                    // Same mapping as the contrast listener: progress 50 gives 25 + 75 = 100, a
                    // factor of 1.00.
                    int contrast = (contrastSeek.getProgress() / 2) + 75;
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, contrast / 100f, 1f);
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, 1f, brightnessSeek.getProgress() / 2f);
                    previewView.setImageBitmap(applySaturation(effectsBitmap, saturationSeek.getProgress() / 256f));
                    contrastTracking = false;
                    brightnessTracking = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Brightness range: progress 0 to 50, halved, gives an offset of 0 to 25 added to each
        // color channel. The starting progress of 25 is an offset of 12.5.
        brightnessSeek.setMax(50);
        brightnessSeek.setProgress(25);
        brightnessSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color),
                PorterDuff.Mode.SRC_IN);
        brightnessSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress brightness  " + progress / 2);
                // A contrast factor of 1 leaves the channels unscaled, so only the offset changes.
                previewView.setImageBitmap(applyBrightnessContrast(effectsBitmap, 1f, progress / 2f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Rebuilds the base from editedBitmap when contrast or saturation was dragged
                // since the last rebuild. It applies contrast, then saturation, then brightness,
                // and shows the result.
                brightnessTracking = true;
                if (contrastTracking || saturationTracking) {//if contrast or saturation was changed before, rebuild the base image with them
                    effectsBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
                    int contrast = (contrastSeek.getProgress() / 2) + 75;
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, contrast / 100f, 1f);
                    effectsBitmap = applySaturation(effectsBitmap, saturationSeek.getProgress() / 256f);
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, 1f, brightnessSeek.getProgress() / 2f);
                    previewView.setImageBitmap(effectsBitmap);
                    contrastTracking = false;
                    saturationTracking = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Contrast range: progress 0 to 100 maps by (progress / 2) + 75 to 75 to 125, then divided
        // by 100 to a factor of 0.75 to 1.25. The start of 50 gives 1.00.
        contrastSeek.setMax(100);
        contrastSeek.setProgress(50);
        contrastSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color),
                PorterDuff.Mode.SRC_IN);
        contrastSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division comes first, so progress 51 also gives 25 + 75 = 100 and the
                // factor changes only every second step. The brightness argument of 1 adds 1 to
                // each channel.
                float contrast = (progress / 2) + 75;
                previewView.setImageBitmap(applyBrightnessContrast(effectsBitmap, contrast / 100f, 1f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Rebuilds the base from editedBitmap when brightness or saturation was dragged
                // since the last rebuild. It applies saturation, then brightness, then contrast,
                // and shows the result.
                contrastTracking = true;
                if (brightnessTracking || saturationTracking) {//if brightness or saturation was changed before, rebuild the base image with them
                    effectsBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
                    effectsBitmap = applySaturation(effectsBitmap, saturationSeek.getProgress() / 256f);
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, 1f, brightnessSeek.getProgress() / 2f);
                    int contrast = (contrastSeek.getProgress() / 2) + 75;
                    effectsBitmap = applyBrightnessContrast(effectsBitmap, contrast / 100f, 1f);
                    previewView.setImageBitmap(effectsBitmap);
                    brightnessTracking = false;
                    saturationTracking = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Flashes the reset highlight for 500 ms and asks for confirmation. Yes shows the exit
        // prompt 500 ms later through onBackPressed; No closes the dialog and changes nothing.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                resetText.setTextColor(getResources().getColor(R.color.selected_color));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                        resetText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                }, 500);

                AlertDialog.Builder builder = new AlertDialog.Builder(Passport.this);
                builder.setTitle("Reset Image !!!");
                // Not cancelable, so the dialog closes only through Yes or No.
                builder.setCancelable(false);
                builder.setMessage("You will loose all the changes, Do you want to reset?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 500);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        });
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every bar highlight and hides the other panels, so only the slider panel
                // is left open.
                resetEffectButtons();
                copiesLayout.setVisibility(View.INVISIBLE);
                borderColorsScroll.setVisibility(View.INVISIBLE);
                borderSeekLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                if (effectsLayout.getVisibility() == View.VISIBLE) {
                    effectsLayout.setVisibility(View.INVISIBLE);
                    effectsButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.unselected_color));
                } else {
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.selected_color));
                }
            }
        });
        // Toggles the paper size panel after hiding the color and slider panels; the highlight
        // follows the panel's visibility.
        copiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEffectButtons();
                borderColorsScroll.setVisibility(View.INVISIBLE);
                borderSeekLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                if (copiesLayout.getVisibility() == View.INVISIBLE) {
                    copiesLayout.setVisibility(View.VISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    copiesLayout.setVisibility(View.INVISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        });
        // Sends the cropped photo to SuitForPassport with request code 1001, after a 500 ms delay
        // behind a progress dialog. Nothing is started if another app is in front or no crop
        // exists yet. In every case the button tint is reset and the dialog closed.
        suitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEffectButtons();
                borderColorsScroll.setVisibility(View.INVISIBLE);
                borderSeekLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                suitButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                suitText.setTextColor(getResources().getColor(R.color.selected_color));
                // Replaces the field, so onRestart can close this dialog if SuitForPassport covers
                // the screen before it is dismissed.
                progressDialog = ProgressDialog.show(Passport.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAnotherAppForeground(getApplicationContext())) {
                            progressDialog.dismiss();
                        } else {
                            if (croppedUri != null) {
                                Intent intent = new Intent(Passport.this, SuitForPassport.class);
                                // The URI goes out under "image_uri", while onActivityResult reads
                                // the returned one under "image_Uri"; the two keys differ in case.
                                intent.putExtra("image_uri", croppedUri.toString());
                                // REORDER_TO_FRONT brings an existing SuitForPassport instance in
                                // this task forward instead of creating another.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, 1001);
                            }
                        }
                        suitButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                        suitText.setTextColor(getResources().getColor(R.color.unselected_color));
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
        // Paper sizes for multi-copy sheets; see paperSizes for the position-to-screen mapping.
        copiesList = findViewById(R.id.listview);
        PaperSizeAdapter adapter = new PaperSizeAdapter(this, paperSizes);
        copiesList.setAdapter(adapter);
        copiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads back the pixel size stored as strings after cropping.
                targetWidth = Integer.parseInt(BitmapBlurer.photoWidth);
                targetHeight = Integer.parseInt(BitmapBlurer.photoHeight);
                // Takes a snapshot of the edited layout and fits it inside twice the photo size.
                // For 132 by 170 the box is 264 by 340, and a 1080 by 1388 snapshot scales by
                // 264/1080, about 0.244, to 264 by 339.
                exportBitmap = captureRootView();
                try {
                    exportBitmap = scaleToFit(exportBitmap, targetWidth * 2, targetHeight * 2);
                } catch (Exception e) {
                }
                // Saved to the Temp folder the same way as in the crop done handler.
                int fileNumber = new Random().nextInt(10000);
                Uri savedImageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "temp" + fileNumber + ".png");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro" + File.separator + "Temp");
                    savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    System.out.println("#### savedImageUri >Q " + savedImageUri);
                    FileOutputStream fos = null;
                    try {
                        fos = (FileOutputStream) getContentResolver().openOutputStream(savedImageUri);
                        exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro/Temp");
                    if (!dir.exists())
                        dir.mkdirs();
                    final File savedImageFile = new File(dir, String.format("%s_%d.png", "temp", fileNumber));
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(savedImageFile);
                        exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                    }
                    ContentValues contentValues = new ContentValues(3);
                    contentValues.put(MediaStore.Images.Media.TITLE, "temp");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                    contentValues.put(MediaStore.Images.Media.DATA, savedImageFile.getAbsolutePath());
                    savedImageUri = Uri.fromFile(savedImageFile);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    System.out.println("#### savedImageUri <Q " + savedImageUri);
                }
                menuImageUri = savedImageUri;
                Intent intent;
                // The position picks the sheet screen. Each screen receives the snapshot URI under
                // "SingleImage", and none is started when another app is in front.
                switch (position) {
                    case 0:
                        if (!isAnotherAppForeground(Passport.this)) {
                            intent = new Intent(Passport.this, TwoImages.class);
                            intent.putExtra("SingleImage", menuImageUri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (!isAnotherAppForeground(Passport.this)) {
                            intent = new Intent(Passport.this, FourImages.class);
                            intent.putExtra("SingleImage", menuImageUri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (!isAnotherAppForeground(Passport.this)) {
                            intent = new Intent(Passport.this, EightImages.class);
                            intent.putExtra("SingleImage", menuImageUri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (!isAnotherAppForeground(Passport.this)) {
                            intent = new Intent(Passport.this, TwentyImages.class);
                            intent.putExtra("SingleImage", menuImageUri.toString());
                            startActivity(intent);
                        }
                        break;
                }
                // Closes the panel and clears its highlight after any choice.
                copiesLayout.setVisibility(View.INVISIBLE);
                copiesButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                copiesText.setTextColor(getResources().getColor(R.color.unselected_color));
            }
        });
    }

    /**
     * For visa or passport, fills the country list from the matching array, clears the search box
     * and shows the list. For custom size, opens the dimension dialog with empty fields, zeroed
     * values and the limit text for the current unit. With no type chosen, it only shows a toast.
     */
    public void refreshCountryOptions() {
        if (documentType != null) {
            switch (documentType) {
                case "visa":
                    // items is rebuilt from the same array that a row tap later indexes, which
                    // keeps positions and names aligned.
                    items.clear();
                    for (int i = 0; i < visaCountries.length; i++) {
                        CategoryItem item = new CategoryItem(visaCountries[i]);
                        items.add(item);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    countryAutoComplete.setText("");
                    recyclerRoot.setVisibility(View.VISIBLE);
                    break;
                case "passport":
                    items.clear();
                    for (int i = 0; i < passportCountries.length; i++) {
                        CategoryItem item = new CategoryItem(passportCountries[i]);
                        items.add(item);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    countryAutoComplete.setText("");
                    recyclerRoot.setVisibility(View.VISIBLE);
                    break;
                case "custom_size":
                    customDimenLayout.setVisibility(View.VISIBLE);
                    widthEdit.setText("");
                    heightEdit.setText("");
                    widthValue = 0;
                    heightValue = 0;
                    selectCountryText.setText("");
                    // unitIndex follows the units order, so 0 is mm, 1 cm, 2 inch and 3 pixel. The
                    // texts match those set in unitSelectedListener.
                    switch (unitIndex) {
                        case 0:
                            checkText.setText("Width shouldn't be greater than 60 and \n Height shouldn't be greater than 100");
                            break;
                        case 1:
                            checkText.setText("Width shouldn't be greater than 6 and \n Height shouldn't be greater than 10");
                            break;
                        case 2:
                            checkText.setText("Width shouldn't be greater than 2 and \n Height shouldn't be greater than 4");
                            break;
                        case 3:
                            checkText.setText("Width shouldn't be greater than 230 and \n Height shouldn't be greater than 230");
                            break;
                    }

                    break;
            }
        } else Toast.makeText(this, "Please select the type", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a new ARGB_8888 bitmap drawn from src through a saturation matrix, leaving src as it
     * is. A value of 0 gives greyscale, 1 the same colors and 2 doubled saturation. Each call
     * allocates a full-size bitmap, including every slider move.
     */
    public static Bitmap applySaturation(Bitmap src, float value) {
        Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvasResult.drawBitmap(src, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Returns a new bitmap where each color channel becomes channel * contrast + brightness, with
     * alpha untouched and results clamped to 0..255. For example, a red of 200 with contrast 1.25
     * and brightness 0 becomes 250, while a red of 220 would give 275 and is clamped to 255.
     */
    public static Bitmap applyBrightnessContrast(Bitmap source, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        // The result keeps the source's config, whereas applySaturation uses ARGB_8888 in every
        // case.
        Bitmap ret = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0, 0, paint);

        return ret;
    }

    /**
     * Recycles and nulls the four owned bitmaps, then deletes the app cache directory, including
     * the directory itself, while ignoring failures. Finally it asks the runtime for finalization
     * and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (editedBitmap != null) {
            editedBitmap.recycle();
            editedBitmap = null;
        }

        if (effectsBitmap != null) {
            effectsBitmap.recycle();
            effectsBitmap = null;
        }

        if (exportBitmap != null) {
            exportBitmap.recycle();
            exportBitmap = null;
        }

        try {
            deleteRecursive(getCacheDir());
        } catch (Exception e) {

        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes a file, or a directory depth first with the directory itself removed only after all
     * its children. It stops and returns false at the first entry that cannot be deleted, leaving
     * the rest in place. Null, or a path that is neither a file nor a directory, also returns
     * false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Tints five bar buttons and their labels with the unselected color: suit, effects,
     * background, border and copies. Save and reset restore their own tint.
     */
    public void resetEffectButtons() {
        suitButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
        suitText.setTextColor(getResources().getColor(R.color.unselected_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
        effectsText.setTextColor(getResources().getColor(R.color.unselected_color));
        backgroundColorButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
        backgroundColorText.setTextColor(getResources().getColor(R.color.unselected_color));
        borderColorButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
        borderColorText.setTextColor(getResources().getColor(R.color.unselected_color));
        copiesButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
        copiesText.setTextColor(getResources().getColor(R.color.unselected_color));
    }

    /**
     * Checks heightValue against the current unit's maximum: 100 mm, 10 cm, 4 inch or 230 px. Over
     * the limit, the field is cleared and the value set to 0, with heightPx left as it was.
     * Otherwise heightPx is the value converted at 96 per inch, e.g. 45 mm gives about 170.1 px.
     * unitLabel is set in both cases.
     */
    public void validateHeight() {
        switch (unit) {
            case "mm":
                if (heightValue > 100) {
                    Toast.makeText(this, "Height can't be greater than 100", Toast.LENGTH_SHORT).show();
                    heightEdit.setText("");
                    heightValue = 0;
                } else heightPx = heightValue * pxPerMm;
                unitLabel = "mm";
                break;
            case "cm":
                if (heightValue > 10) {
                    Toast.makeText(this, "Height can't be greater than 10", Toast.LENGTH_SHORT).show();
                    heightEdit.setText("");
                    heightValue = 0;
                } else heightPx = heightValue * pxPerCm;
                unitLabel = "cm";
                break;
            case "inch":
                if (heightValue > 4) {
                    Toast.makeText(this, "Height can't be greater than 4", Toast.LENGTH_SHORT).show();
                    heightEdit.setText("");
                    heightValue = 0;
                } else heightPx = heightValue * dpi;
                unitLabel = "inch";
                break;
            case "pixel":
                if (heightValue > 230) {
                    Toast.makeText(this, "Height can't be greater than 230", Toast.LENGTH_SHORT).show();
                    heightEdit.setText("");
                    heightValue = 0;
                } else heightPx = heightValue;
                unitLabel = "px";
                break;
        }
    }

    /**
     * Same rule as validateHeight, with maximums of 60 mm, 6 cm, 2 inch and 230 px. For example,
     * 35 mm gives a widthPx of about 132.3, and 2 inch gives 192.
     */
    public void validateWidth() {
        switch (unit) {
            case "mm":
                if (widthValue > 60) {
                    Toast.makeText(this, "Width can't be greater than 60", Toast.LENGTH_SHORT).show();
                    widthEdit.setText("");
                    widthValue = 0;
                } else widthPx = widthValue * pxPerMm;
                unitLabel = "mm";
                break;
            case "cm":
                if (widthValue > 6) {
                    Toast.makeText(this, "Width can't be greater than 6", Toast.LENGTH_SHORT).show();
                    widthEdit.setText("");
                    widthValue = 0;
                } else widthPx = widthValue * pxPerCm;
                unitLabel = "cm";
                break;
            case "inch":
                if (widthValue > 2) {
                    Toast.makeText(this, "Width can't be greater than 2", Toast.LENGTH_SHORT).show();
                    widthEdit.setText("");
                    widthValue = 0;
                } else widthPx = widthValue * dpi;
                unitLabel = "inch";
                break;
            case "pixel":
                if (widthValue > 230) {
                    Toast.makeText(this, "Width can't be greater than 230", Toast.LENGTH_SHORT).show();
                    widthEdit.setText("");
                    widthValue = 0;
                } else widthPx = widthValue;
                unitLabel = "px";
                break;
        }
    }

    // Sets the photo size for the selected document type and country
    public void applyCountrySize() {
        // Marked as selected before the lookup, so a name with no matching case keeps the earlier
        // widthPx, heightPx and labels but still counts as a chosen size.
        sizeSelected = true;
        // The outer switch picks the visa or passport table, and a country can have different
        // sizes in the two. Mexico, for example, is 2.5 by 3.5 cm for visas and 3.5 by 4.5 cm for
        // passports.
        switch (documentType) {
            case "visa":
                switch (selectedCountry) {
                    case "Israel":
                    case "Jordan":
                    case "Monaco":
                    case "Norway":
                    case "Poland":
                    case "European Union":
                    case "Russia":
                    case "Sweden":
                    case "Taiwan":
                    case "Turkey":
                    case "United Kingdom":
                    case "Switzerland":
                    case "Zambia":
                    case "Croatia":
                    case "Moldova":
                    case "Morocco":
                    case "Hungary":
                    case "Australia":
                    case "Bulgaria":
                    case "Denmark":
                    case "South Korea":
                    case "Iceland":
                    case "Netherlands":
                    case "Afghanistan":
                    case "Nigeria":
                    case "Ireland":
                    case "Philippines":
                    case "Somalia":
                    case "Zimbabwe":
                    case "Cambodia":
                    case "Ghana":
                    case "Italy":
                    case "Spain":
                    case "Kazakhstan":
                    case "North Korea":
                    case "Singapore":
                    case "Uzbekistan":
                    case "Portugal":
                    case "Austria":
                    case "Pakistan":
                    case "Thailand":
                    case "Sri Lanka":
                    case "Belgium":
                    case "Georgia":
                    case "Germany":
                    case "Liberia":
                    case "Africa":
                    case "Vatican City":
                    case "Canada":
                    case "Cyprus":
                    case "France":
                    case "Greece":
                        // 35 by 45 mm is about 132.3 by 170.1 px, a crop ratio of 132:170.
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 45;
                        widthLabel = "35";
                        heightLabel = "45 mm";
                        break;
                    case "Kuwait":
                        widthPx = dpi * 2;
                        heightPx = dpi * 2;
                        widthLabel = "2";
                        heightLabel = "2 invh";
                        break;
                    case "United States":
                    case "Uganda":
                    case "South Sudan":
                    case "Nicaragua":
                    case "Jamaica":
                    case "Cuba":
                    case "Iraq":
                    case "Peru":
                    case "Chile":
                    case "India":
                    case "Kenya":
                    case "Nepal":
                    case "Niger":
                    case "Saudi Arabia":
                    case "South Africa":
                    case "Venezuela":
                    case "Swaziland":
                    case "Indonesia":
                    case "Uruguay":
                    case "Lebanon":
                    case "Bolivia":
                    case "Guatemala":
                    case "Burundi":
                    case "Brazil":
                    case "Gambia":
                        // 2 by 2 inch is 192 by 192 px, a square crop.
                        widthPx = dpi * 2;
                        heightPx = dpi * 2;
                        widthLabel = "2";
                        heightLabel = "2 inch";
                        break;
                    case "Mexico":
                        // 2.5 by 3.5 cm is about 94.5 by 132.3 px.
                        widthPx = 2.5f * pxPerCm;
                        heightPx = pxPerCm * 3.5f;
                        widthLabel = "2.5";
                        heightLabel = "3.5 cm";
                        break;
                    case "Panama":
                    case "Tajikistan":
                    case "Bangladesh":
                    case "Guyana":
                        // Wider than tall: 45 by 35 mm gives a landscape crop of about 170:132.
                        widthPx = pxPerMm * 45;
                        heightPx = pxPerMm * 35;
                        widthLabel = "45";
                        heightLabel = "35 mm";
                        break;
                    case "Rwanda":
                    case "Qatar":
                        widthPx = pxPerMm * 38;
                        heightPx = pxPerMm * 48;
                        widthLabel = "38";
                        heightLabel = "48 mm";
                        break;
                    case "Ethiopia":
                    case "Romania":
                    case "Colombia":
                    case "Ukraine":
                    case "Angola":
                    case "Guinea":
                        widthPx = pxPerMm * 30;
                        heightPx = pxPerMm * 40;
                        widthLabel = "30";
                        heightLabel = "40 mm";
                        break;
                    case "Myanmar":
                        widthPx = pxPerMm * 38;
                        heightPx = pxPerMm * 46;
                        widthLabel = "38";
                        heightLabel = "46 mm";
                        break;
                    case "Slovakia":
                        widthPx = pxPerMm * 30;
                        heightPx = pxPerMm * 35;
                        widthLabel = "30";
                        heightLabel = "35 mm";
                        break;
                    case "Namibia":
                        widthPx = pxPerMm * 37;
                        heightPx = pxPerMm * 52;
                        widthLabel = "37";
                        heightLabel = "52 mm";
                        break;
                    case "Argentina":
                        widthPx = dpi * 1.5f;
                        heightPx = dpi * 1.5f;
                        widthLabel = "1.5";
                        heightLabel = "1.5 inch";
                        break;
                    case "Tanzania":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 45;
                        widthLabel = "40";
                        heightLabel = "45 mm";
                        break;
                    case "Mauritius":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 40;
                        widthLabel = "35";
                        heightLabel = "40 mm";
                        break;
                    case "Mongolia":
                    case "Laos":
                    case "Oman":
                    case "Egypt":
                    case "Libya":
                    case "Syria":
                    case "Yemen":
                    case "Vietnam":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 60;
                        widthLabel = "40";
                        heightLabel = "60 mm";
                        break;
                    case "New Zealand":
                        widthPx = pxPerMm * 33;
                        heightPx = pxPerMm * 44;
                        widthLabel = "33";
                        heightLabel = "44 mm";
                        break;
                    case "Cameroon":
                    case "Congo":
                        widthPx = pxPerMm * 51;
                        heightPx = pxPerMm * 51;
                        widthLabel = "51";
                        heightLabel = "51 mm";
                        break;
                    case "China":
                        widthPx = pxPerMm * 33;
                        heightPx = pxPerMm * 48;
                        widthLabel = "33";
                        heightLabel = "48 mm";
                        break;
                    case "Japan":
                        widthPx = pxPerMm * 45;
                        heightPx = pxPerMm * 45;
                        widthLabel = "45";
                        heightLabel = "45 mm";
                        break;
                    case "Sudan":
                    case "Hong Kong":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 50;
                        widthLabel = "40";
                        heightLabel = "50 mm";
                        break;
                    case "Malaysia":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 50;
                        widthLabel = "35";
                        heightLabel = "50 mm";
                        break;
                    case "Maldives":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 55;
                        widthLabel = "35";
                        heightLabel = "55 mm";
                        break;
                    case "Trinidad and Tobago":
                        widthPx = pxPerMm * 31;
                        heightPx = pxPerMm * 41;
                        widthLabel = "31";
                        heightLabel = "41 mm";
                        break;
                    case "Albania":
                        widthPx = pxPerMm * 47;
                        heightPx = pxPerMm * 36;
                        widthLabel = "47";
                        heightLabel = "36 mm";
                        break;
                    case "Finland":
                        widthPx = pxPerMm * 36;
                        heightPx = pxPerMm * 47;
                        widthLabel = "36";
                        heightLabel = "47 mm";
                        break;
                    case "Paraguay":
                        // 50 by 70 mm is about 189.0 by 264.6 px.
                        widthPx = pxPerMm * 50;
                        heightPx = pxPerMm * 70;
                        widthLabel = "50";
                        heightLabel = "70 mm";
                        break;
                    case "Bahamas":
                        // 5 by 4 cm is about 189.0 by 151.2 px, a landscape crop.
                        widthPx = pxPerCm * 5;
                        heightPx = pxPerCm * 4;
                        widthLabel = "5";
                        heightLabel = "4 cm";
                        break;
                    case "Bahrain":
                        // 1.5 by 2.5 inch is 144 by 240 px.
                        widthPx = dpi * 1.5f;
                        heightPx = dpi * 2.5f;
                        widthLabel = "1.5";
                        heightLabel = "2.5 inch";
                        break;
                    case "Belarus":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 45;
                        widthLabel = "34";
                        heightLabel = "45 mm";
                        break;
                    case "United Arab Emirates":
                        widthPx = pxPerMm * 43;
                        heightPx = pxPerMm * 55;
                        widthLabel = "43";
                        heightLabel = "55 mm";
                        break;
                }
                // The country name becomes the title shown alongside the size.
                sizeTitle = selectedCountry;
                break;
            // Passport table; it has the same layout as the visa table, but the groupings differ.
            case "passport":
                switch (selectedCountry) {
                    case "Israel":
                    case "Jordan":
                    case "Monaco":
                    case "Norway":
                    case "Panama":
                    case "Poland":
                    case "European Union":
                    case "Russia":
                    case "Sweden":
                    case "Taiwan":
                    case "Turkey":
                    case "United Kingdom":
                    case "Switzerland":
                    case "Croatia":
                    case "Moldova":
                    case "Morocco":
                    case "Hungary":
                    case "Australia":
                    case "Bulgaria":
                    case "Romania":
                    case "Denmark":
                    case "South Korea":
                    case "Iceland":
                    case "Netherlands":
                    case "Afghanistan":
                    case "Nigeria":
                    case "Ireland":
                    case "Somalia":
                    case "Zimbabwe":
                    case "Cambodia":
                    case "Iraq":
                    case "Ghana":
                    case "Italy":
                    case "Japan":
                    case "Niger":
                    case "Kazakhstan":
                    case "North Korea":
                    case "Singapore":
                    case "Uzbekistan":
                    case "Portugal":
                    case "Papua New Guinea":
                    case "Austria":
                    case "Thailand":
                    case "Sri Lanka":
                    case "Ukraine":
                    case "Belgium":
                    case "Georgia":
                    case "Germany":
                    case "Liberia":
                    case "Africa":
                    case "Angola":
                    case "Vatican City":
                    case "Brazil":
                    case "France":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 45;
                        widthLabel = "35";
                        heightLabel = "45 mm";
                        break;
                    case "Kuwait":
                    case "Mongolia":
                    case "Laos":
                    case "Oman":
                    case "Egypt":
                    case "Libya":
                    case "Vietnam":
                    case "Greece":
                        // 40 by 60 mm is about 151.2 by 226.8 px.
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 60;
                        widthLabel = "40";
                        heightLabel = "60 mm";
                        break;
                    case "United States":
                    case "Uganda":
                    case "South Sudan":
                    case "Nicaragua":
                    case "Jamaica":
                    case "Cuba":
                    case "Peru":
                    case "India":
                    case "Kenya":
                    case "Nepal":
                    case "Saudi Arabia":
                    case "South Africa":
                    case "Venezuela":
                    case "Swaziland":
                    case "Pakistan":
                    case "Indonesia":
                    case "Uruguay":
                    case "Lebanon":
                    case "Bolivia":
                    case "Guatemala":
                    case "Burundi":
                    case "Gambia":
                        widthPx = dpi * 2;
                        heightPx = dpi * 2;
                        widthLabel = "2";
                        heightLabel = "2 inch";
                        break;
                    case "Mexico":
                        widthPx = 3.5f * pxPerCm;
                        heightPx = pxPerCm * 4.5f;
                        widthLabel = "3.5";
                        heightLabel = "4.5 cm";
                        break;
                    case "Rwanda":
                    case "Syria":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 40;
                        widthLabel = "40";
                        heightLabel = "40 mm";
                        break;
                    case "Zambia":
                        // 1.5 by 2 inch is 144 by 192 px.
                        widthPx = dpi * 1.5f;
                        heightPx = dpi * 2;
                        widthLabel = "1.5";
                        heightLabel = "2 inch";
                        break;
                    case "Ethiopia":
                    case "Iran":
                    case "Spain":
                        widthPx = pxPerMm * 30;
                        heightPx = pxPerMm * 40;
                        widthLabel = "30";
                        heightLabel = "40 mm";
                        break;
                    case "Myanmar":
                        // 60 by 40 mm is about 226.8 by 151.2 px, a landscape crop.
                        widthPx = pxPerMm * 60;
                        heightPx = pxPerMm * 40;
                        widthLabel = "60";
                        heightLabel = "40 mm";
                        break;
                    case "Slovakia":
                    case "Mauritius":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 40;
                        widthLabel = "35";
                        heightLabel = "40 mm";
                        break;
                    case "Tajikistan":
                    case "Philippines":
                    case "Yemen":
                    case "Bhutan":
                    case "United Arab Emirates":
                    case "Guinea":
                    case "Guyana":
                        widthPx = pxPerMm * 45;
                        heightPx = pxPerMm * 35;
                        widthLabel = "45";
                        heightLabel = "35 mm";
                        break;
                    case "Namibia":
                        widthPx = pxPerMm * 37;
                        heightPx = pxPerMm * 52;
                        widthLabel = "37";
                        heightLabel = "52 mm";
                        break;
                    case "Bangladesh":
                    case "Sudan":
                    case "Albania":
                    case "Belarus":
                    case "Cyprus":
                    case "Hong Kong":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 50;
                        widthLabel = "40";
                        heightLabel = "50 mm";
                        break;
                    case "Colombia":
                    case "Bahrain":
                        widthPx = dpi * 1.5f;
                        heightPx = dpi * 2.5f;
                        widthLabel = "1.5";
                        heightLabel = "2.5 inch";
                        break;
                    case "Argentina":
                        widthPx = dpi * 1.5f;
                        heightPx = dpi * 1.5f;
                        widthLabel = "1.5";
                        heightLabel = "1.5 inch";
                        break;
                    case "Tanzania":
                        widthPx = pxPerMm * 40;
                        heightPx = pxPerMm * 45;
                        widthLabel = "40";
                        heightLabel = "45 mm";
                        break;
                    case "New Zealand":
                        widthPx = pxPerMm * 33;
                        heightPx = pxPerMm * 44;
                        widthLabel = "33";
                        heightLabel = "44 mm";
                        break;
                    case "Cameroon":
                    case "Congo":
                        widthPx = pxPerMm * 51;
                        heightPx = pxPerMm * 51;
                        widthLabel = "51";
                        heightLabel = "51 mm";
                        break;
                    case "Chile":
                        widthPx = pxPerMm * 45;
                        heightPx = pxPerMm * 45;
                        widthLabel = "45";
                        heightLabel = "45 mm";
                        break;
                    case "China":
                        widthPx = pxPerMm * 33;
                        heightPx = pxPerMm * 48;
                        widthLabel = "33";
                        heightLabel = "48 mm";
                        break;
                    case "Qatar":
                        widthPx = pxPerMm * 38;
                        heightPx = pxPerMm * 48;
                        widthLabel = "38";
                        heightLabel = "48 mm";
                        break;
                    case "Malaysia":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 50;
                        widthLabel = "35";
                        heightLabel = "50 mm";
                        break;
                    case "Maldives":
                        widthPx = pxPerMm * 35;
                        heightPx = pxPerMm * 55;
                        widthLabel = "35";
                        heightLabel = "55 mm";
                        break;
                    case "Trinidad and Tobago":
                        widthPx = pxPerMm * 31;
                        heightPx = pxPerMm * 41;
                        widthLabel = "31";
                        heightLabel = "41 mm";
                        break;
                    case "Finland":
                        widthPx = pxPerMm * 36;
                        heightPx = pxPerMm * 47;
                        widthLabel = "36";
                        heightLabel = "47 mm";
                        break;
                    case "Paraguay":
                    case "Canada":
                        widthPx = pxPerMm * 50;
                        heightPx = pxPerMm * 70;
                        widthLabel = "50";
                        heightLabel = "70 mm";
                        break;
                    case "Bahamas":
                        widthPx = pxPerCm * 5;
                        heightPx = pxPerCm * 4;
                        widthLabel = "5";
                        heightLabel = "4 cm";
                        break;
                }
                sizeTitle = selectedCountry;
                break;
        }
        // Closes the list and writes the choice into the country row, e.g. "Germany(35 * 45 mm)".
        recyclerRoot.setVisibility(View.INVISIBLE);
        selectCountryText.setText(sizeTitle + "(" + widthLabel + " * " + heightLabel + ")");
    }

    /**
     * Draws rootLayout (the photo, its background color and the border margins) into a new
     * ARGB_8888 bitmap. The drawing cache is enabled only to read the view's size from a copy of
     * the cached bitmap; the returned pixels come from root.draw on a fresh canvas.
     */
    public Bitmap captureRootView() {
        View root = findViewById(R.id.root_layout_passport);
        root.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);
        Bitmap b = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        return b;
    }

    /**
     * true if your app is not in focus and other app is in focus
     */
    public boolean isAnotherAppForeground(Context context) {
        // Only the topmost running task is compared with this app's package. An empty list or any
        // exception counts as this app being in front.
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = mActivityManager.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                if (!runningTaskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scales bitmap to the largest size that fits in width by height while keeping its aspect
     * ratio, scaling up as well as down. For 2000 by 1000 into 1080 by 1920, the factors are 0.54
     * and 1.92; the smaller one wins, giving 1080 by 540. Any exception, including one from a null
     * bitmap, returns the input unchanged.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float imageWidth = width;
            float imageHeight = height;
            float scaleVal;
            // An exact size match skips the ratio math, and the box size is passed to
            // createScaledBitmap as is.
            if (bitmapHeight != height || bitmapWidth != width) {
                float scaleWidth = imageWidth / bitmapWidth;
                float scaleHeight = imageHeight / bitmapHeight;
                scaleVal = (scaleWidth < scaleHeight ? scaleWidth : scaleHeight);
                imageHeight = bitmapHeight * scaleVal;
                imageWidth = bitmapWidth * scaleVal;
            }
            // Truncating to int can lose up to one pixel per side, e.g. 339.3 becomes 339.
            return Bitmap.createScaledBitmap(bitmap, (int) imageWidth, (int) imageHeight, true);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Takes the image returned by SuitForPassport (request 1001, result 12121) as the new
     * editedBitmap, fits it to the screen and makes a fresh effectsBitmap copy, so slider rebuilds
     * start from the returned image. Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 12121) {
            String suitImageUri = data.getStringExtra("image_Uri");
            InputStream iStream = null;
            try {
                iStream = getContentResolver().openInputStream(Uri.parse(suitImageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            editedBitmap = BitmapFactory.decodeStream(iStream);
            editedBitmap = scaleToFit(editedBitmap, screenWidth, screenHeight);
            effectsBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
            previewView.setImageBitmap(editedBitmap);
        }
    }

    /**
     * Closes a progress dialog left open while the activity was in the background, for example
     * while SuitForPassport or ShareImage was shown.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Input filter for the dimension fields, built from a regular expression with configurable
     * digit counts.
     */
    public class DecimalInputFilter implements InputFilter {

        public Pattern pattern;

        public DecimalInputFilter(int beforeDecimal, int afterDecimal) {
            // For DecimalInputFilter(5, 1) the pattern is "[0-9]{0,4}+((\.[0-9]{0,0})?)||(\.)?".
            // It matches up to four digits optionally followed by a dot, an empty string, or a
            // lone dot.
            pattern = Pattern.compile("[0-9]{0," + (beforeDecimal - 1) + "}+((\\.[0-9]{0," + (afterDecimal - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int dStart, int dEnd) {
            // The pattern is tested against dest, the field's text before this edit. Returning ""
            // drops the incoming characters, and returning null keeps them as typed.
            if (!pattern.matcher(dest).matches())
                return "";
            return null;
        }
    }

    /**
     * Binds the items list to rows; a row tap resolves the country and applies its size.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is inflated without attaching it to parent, since RecyclerView adds it
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_category_list, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            CategoryItem item = items.get(position);
            // Shows the item's name.
            holder.label.setText(item.name);
        }

        /**
         * Holder whose click listener is set once, at creation, so it reads the row's current
         * position at tap time.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public CategoryViewHolder(View v) {
                super(v);
                label = v.findViewById(R.id.category_list);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position at tap time is used directly as an index into the
                        // current type's country array. It matches because items was filled from
                        // that array.
                        selectedCategory = getAdapterPosition();
                        // Only visa and passport set selectedCountry; applyCountrySize then
                        // resolves the size and closes the list.
                        switch (documentType) {
                            case "visa":
                                selectedCountry = visaCountries[selectedCategory];
                                break;
                            case "passport":
                                selectedCountry = passportCountries[selectedCategory];
                                break;
                        }
                        applyCountrySize();
                    }
                });
            }
        }
    }
}
