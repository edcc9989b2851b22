/*
 * Lets the user place a photo over an optional suit overlay and pass the result on; the photo
 * comes from the content URI in the launching intent. fitBitmap shrinks or grows the photo to fit
 * the display, and imageView shows it through imageMatrix. Four gesture detectors move, pinch and
 * rotate it; their listeners only update the shared fields scale, rotation, focusX, focusY and
 * alpha, and onTouch rebuilds the matrix from those fields on every event. displaySuits swaps the
 * suit bitmap and records the chosen number in suitPosition. The eraser button saves view captures
 * as PNGs through saveBitmap and starts PassportSuitEraser, whose returned image replaces the
 * photo in onActivityResult; the done button captures the container and finishes with its URI. The
 * detectors and the touch listener are set up only in the container's first pre-draw pass, so
 * gestures start working once the layout has been measured.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import gestures.MoveGestureDetector;
import gestures.RotateGestureDetector;
import gestures.VerticalSwipeDetector;

/**
 * The activity is its own touch listener for imageView, and the inner listener classes write
 * straight into its fields, so all gesture state lives on this instance and is read back in
 * onTouch.
 */
public class SuitForPassport extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Each press of the eraser or done button replaces this with the dialog that
     * ProgressDialog.show returns. onRestart and onActivityResult call isShowing on whichever
     * instance is current, so onCreate assigns one before any button can be pressed.
     */
    public ProgressDialog progressDialog;
    //Helper Variables
    public ImageView imageView,suitImage;
    /**
     * Two thumbnail strips; each tab button in onCreate always hides the other strip, so at most
     * one is visible after either tab is clicked.
     */
    public HorizontalScrollView suitsScroll,suitsGirlScroll;
    /**
     * Sized in onCreate to the fitted photo; its measured centre is the first focus point, and its
     * height is the upper bound for focusY during moves.
     */
    public RelativeLayout imageContainer;
    /* Image */
    public Bitmap originalBitmap,suitBitmap;
    public Uri imageUri;
    /**
     * Size of the fitted photo before any gesture; onTouch multiplies it by scale to find the
     * pivot at the image centre.
     */
    public int originalWidth, originalHeight;
    /**
     * Display size in pixels, read once in onCreate; it is the box for fitBitmap and the
     * right-hand limit for focusX.
     */
    public int screenWidth, screenHeight;
    //Suits Variables
    public ImageButton suitsGirlButton,suitEraserButton;
    public TextView suitsText;
    public ImageButton suitsButton,selectedSuitButton;
    public TextView suitsGirlText;
    /**
     * Zero means no suit is chosen; otherwise it holds the number in the name of the formal_
     * drawable shown, and it is sent to PassportSuitEraser as the suit_position extra.
     */
    public int suitPosition;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * activity; the delayed captures therefore run on the UI thread, where views can be drawn and
     * the dialog dismissed.
     */
    public Handler handler = new Handler();
    //Done Variables
    public TextView doneText;
    public ImageButton doneButton;
    //ScaleListener
    public Matrix imageMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    /**
     * ZoomScaleListener keeps scale between 0.1 and 3.0; minScale is read only in the pre-draw
     * setup.
     */
    public float scale = 1.0f;
    public float minScale = 0.2f;
    //Rotate Listener
    public RotateGestureDetector rotateDetector;
    /**
     * Passed to Matrix.postRotate, so it is in degrees; it accumulates across gestures and is
     * never wrapped.
     */
    public float rotation = 0.0f;
    //Move Listener
    public MoveGestureDetector moveDetector;
    /**
     * Point in imageView coordinates where the centre of the scaled photo is placed; it starts at
     * the container centre and MoveGestureListener clamps it.
     */
    public float focusX = 0.0f;
    public float focusY = 0.0f;
    //Alpha Listener
    public int alpha = 255;
    public VerticalSwipeDetector alphaDetector;

    /**
     * Marks "no suit chosen": displaySuits resets to it first, and the eraser handler skips the
     * suit capture while it holds.
     */
    public static final int DEFAULT_SUIT_POSITION = 0;
    /**
     * Starts with no suit chosen; views and screen size are only available from onCreate on.
     */
    public SuitForPassport() {
        suitPosition = DEFAULT_SUIT_POSITION;
    }

    /**
     * Handles only the reply to the eraser launch: both request and result code must equal 13131,
     * the code passed to startActivityForResult in the eraser handler, and data must carry an
     * "image_uri" extra. Any other reply goes only to super.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        if (reqCode == 13131) {
            if (resCode == 13131) {
                // isShowing is checked first, so a dialog the eraser handler already closed is
                // left alone.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The eraser returns its image as a URI string under the same "image_uri" key that
                // this activity reads from its own launching intent.
                String StringImageUri = data.getStringExtra("image_uri");
                InputStream imageStream = null;
                try {
                    // A FileNotFoundException is only logged, which leaves imageStream null for
                    // the decode below.
                    imageStream = getContentResolver().openInputStream(Uri.parse(StringImageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                originalBitmap = BitmapFactory.decodeStream(imageStream);
                // Refitted to the display box. Example: a 1080x810 image on a 1080x2340 screen
                // gives scalX 1.0 and scalY about 2.89, so scal is 1.0 and the size stays
                // 1080x810.
                originalBitmap = fitBitmap(originalBitmap,screenWidth,screenHeight);
                System.out.println("################## OriginalImage wid "
                        + originalBitmap.getWidth() + " hei " + originalBitmap.getHeight());
                imageView.setImageBitmap(originalBitmap);
                // The returned image is a capture of the photo as placed, so its position, scale
                // and rotation are already in its pixels: the transform starts again from none,
                // centred on the container, with the returned image's size.
                originalWidth = originalBitmap.getWidth();
                originalHeight = originalBitmap.getHeight();
                scale = 1.0f;
                rotation = 0.0f;
                // Uses the container's measured size, which is already valid because the container
                // was laid out before the eraser was launched.
                focusX = imageContainer.getMeasuredWidth() / 2.f;
                focusY = imageContainer.getMeasuredHeight() / 2.f;
                float w = (float) originalWidth * scale;
                float h = (float) originalHeight * scale;
                float px = w / 2.0f;
                float py = h / 2.0f;
                // Same transform sequence as onTouch, so later gestures go on from this state.
                imageMatrix.reset();
                imageMatrix.postScale(scale, scale);
                imageMatrix.postRotate(rotation, px, py);
                imageMatrix.postTranslate(focusX - px, focusY - py);
                imageView.setImageMatrix(imageMatrix);
                // Reapplies the current alpha so the new image keeps the transparency already set.
                imageView.setAlpha(alpha);
            }
        }
    }


    /**
     * Scales b by the smaller of the two axis ratios, so the whole bitmap fits inside screenWidth
     * x screenHeight with its aspect ratio kept; small images are enlarged as well as large ones
     * shrunk. Example: 2000x1000 into 1000x2000 gives scalX 0.5 and scalY 2.0, so scal is 0.5 and
     * the result is 1000x500. A 500x250 bitmap in the same box gives 2.0 and 8.0 and is enlarged
     * to 1000x500.
     */
    public Bitmap fitBitmap(Bitmap b, int screenWidth, int screenHeight) {
        // The parameters and these locals shadow the fields of the same names, so the fields are
        // not touched here.
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();
        float scal;
        // When b already matches the box exactly, no ratio is computed and b is rescaled to its
        // own size. The int casts below truncate, so a side can end up one pixel under the exact
        // product.
        if (originalHeight != screenHeight || originalWidth != screenWidth) {
            float scalX = (float) screenWidth / originalWidth;
            float scalY = (float) screenHeight / originalHeight;
            if (scalX < scalY) {
                scal = scalX;
            } else {
                scal = scalY;
            }
            originalHeight = (int) (originalHeight * scal);
            originalWidth = (int) (originalWidth * scal);
        }
        return Bitmap.createScaledBitmap(b, originalWidth, originalHeight, true);
    }

    /**
     * Writes tempTasmim as a PNG and returns a URI to it. From API level Q on, the write goes
     * through MediaStore into a Temp folder under Pictures; before Q, the file is written under
     * external storage and then registered with MediaStore. Callers pass the returned URI on as a
     * string extra or as the activity result.
     */
    public Uri saveBitmap(Context context, Bitmap tempTasmim) {
        // File names carry a random number from 0 to 9999, so two saves can pick the same name.
        int random_int = new Random().nextInt(10000);
        Uri savedImageURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentValues values = new ContentValues();
            // This branch names files like temp42.png; the older branch below uses temp_42.png.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "temp" + random_int + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro" + File.separator + "Temp");
            // insert returns the content URI of the new row, which is what this branch returns; it
            // is null if the insert fails.
            savedImageURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri >Q "+savedImageURI);
            try {
                assert savedImageURI != null;
                // The cast assumes the resolver hands back a FileOutputStream. A failed open is
                // only logged, and the URI of the new row is still returned.
                FileOutputStream fos = (FileOutputStream) context.getContentResolver().openOutputStream(savedImageURI);
                // The quality argument has no effect for PNG, which is lossless; the ARGB pixels
                // are written with their transparency.
                tempTasmim.compress(Bitmap.CompressFormat.PNG, 100, fos);
                assert fos != null;
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
            }
        } else {
            // Below Q the file is written directly; mkdirs creates the Temp folder and any missing
            // parents on first use.
            String root = Environment.getExternalStorageDirectory().toString()+ "/BackgroundRemoverPro/Temp";
            File myDir = new File(root);
            if (!myDir.exists()) myDir.mkdirs();
            String n = String.format("%s_%d.png", "temp", random_int);
            File file = new File(myDir, n);
            try {
                // Any exception while opening or writing is swallowed, so the URI below is
                // returned even when the file was not written.
                FileOutputStream out = new FileOutputStream(file);
                tempTasmim.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            }
            final ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // DATA carries the absolute path, which ties the MediaStore row to the file on these
            // older API levels.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            // The returned value is a file: URI built from the path, not the content URI that
            // insert gives back, so the receiver must be able to open file: URIs.
            savedImageURI = Uri.fromFile(file);

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q "+savedImageURI);
        }
        return savedImageURI;
    }

    /**
     * Click handler for the suit thumbnails, dispatched by view id. Each known id sets
     * suitPosition to the number in that id, decodes the matching formal_ drawable, fits it to the
     * display and shows it in suitImage; the clicked button then takes over the selection
     * background from the previous one. Example: tapping img7 sets suitPosition to 7 and shows
     * formal_7.
     */
    public void displaySuits(View view){
        // Resetting first means a click on an id with no case ends with no suit chosen, even if
        // one was chosen before, and the next eraser launch sends no suit.
        suitPosition = DEFAULT_SUIT_POSITION;
        System.out.println("@@@@@@@@@@@ suit_position " + suitPosition);
        // s_id records which button was clicked, so the shared code after the switch can highlight
        // it.
        int  s_id = 0;
        switch (view.getId()) {
            case R.id.img1:
                suitPosition = 1;
                // An exception while decoding or fitting is swallowed and leaves suitBitmap
                // unchanged, so the previous suit stays on screen while suitPosition already holds
                // the new number.
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_1),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                // Clears the highlight on the previously selected button; the clicked one is
                // looked up and highlighted after the switch.
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img1;
                break;
            case R.id.img2:
                suitPosition = 2;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_2),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img2;
                break;
            case R.id.img3:
                suitPosition = 3;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_3),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img3;
                break;
            case R.id.img4:
                suitPosition = 4;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_4),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img4;
                break;
            case R.id.img5:
                suitPosition = 5;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_5),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img5;
                break;
            // The numbering has gaps (no 6, 9, 12, 28 to 31 or 41); only the ids listed in this
            // switch are handled.
            case R.id.img7:
                suitPosition = 7;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_7),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img7;
                break;
            case R.id.img8:
                suitPosition = 8;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_8),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img8;
                break;
            case R.id.img10:
                suitPosition = 10;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_10),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img10;
                break;
            case R.id.img11:
                suitPosition = 11;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_11),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img11;
                break;
            case R.id.img13:
                suitPosition = 13;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_13),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img13;
                break;
            case R.id.img14:
                suitPosition = 14;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_14),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img14;
                break;
            case R.id.img15:
                suitPosition = 15;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_15),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img15;
                break;
            case R.id.img16:
                suitPosition = 16;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_16),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img16;
                break;
            case R.id.img17:
                suitPosition = 17;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_17),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img17;
                break;
            case R.id.img18:
                suitPosition = 18;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_18),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img18;
                break;
            case R.id.img19:
                suitPosition = 19;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_19),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img19;
                break;
            case R.id.img20:
                suitPosition = 20;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_20),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img20;
                break;
            case R.id.img21:
                suitPosition = 21;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_21),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img21;
                break;
            case R.id.img22:
                suitPosition = 22;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_22),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img22;
                break;
            case R.id.img23:
                suitPosition = 23;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_23),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img23;
                break;
            case R.id.img24:
                suitPosition = 24;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_24),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img24;
                break;
            case R.id.img25:
                suitPosition = 25;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_25),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img25;
                break;
            case R.id.img26:
                suitPosition = 26;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_26),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img26;
                break;
            case R.id.img27:
                suitPosition = 27;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_27),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img27;
                break;
            case R.id.img32:
                suitPosition = 32;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_32),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img32;
                break;
            case R.id.img33:
                suitPosition = 33;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_33),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img33;
                break;
            case R.id.img34:
                suitPosition = 34;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_34),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img34;
                break;
            case R.id.img35:
                suitPosition = 35;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_35),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img35;
                break;
            case R.id.img36:
                suitPosition = 36;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_36),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img36;
                break;
            case R.id.img37:
                suitPosition = 37;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_37),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img37;
                break;
            case R.id.img38:
                suitPosition = 38;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_38),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img38;
                break;
            case R.id.img39:
                suitPosition = 39;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_39),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img39;
                break;
            case R.id.img40:
                suitPosition = 40;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_40),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img40;
                break;
            case R.id.img42:
                suitPosition = 42;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_42),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img42;
                break;
            case R.id.img43:
                suitPosition = 43;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_43),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img43;
                break;
            case R.id.img44:
                suitPosition = 44;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_44),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img44;
                break;
            case R.id.img45:
                suitPosition = 45;
                try {
                    suitBitmap = fitBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.formal_45),screenWidth,screenHeight);
                } catch (Exception ee) { }
                suitImage.setImageBitmap(suitBitmap);
                selectedSuitButton.setBackgroundColor(Color.TRANSPARENT);
                s_id = R.id.img45;
                break;
            // An unknown id skips the highlight and only resizes suitImage to whatever suitBitmap
            // currently holds.
            default:
                suitImage.getLayoutParams().width = suitBitmap.getWidth();
                suitImage.getLayoutParams().height = suitBitmap.getHeight();
                return;
        }
        // The clicked thumbnail becomes the selected button, so the next click clears its
        // background.
        selectedSuitButton = findViewById(s_id);
        selectedSuitButton.setBackgroundResource(R.drawable.transparent_bg);
        // Sizes the overlay view to the fitted bitmap in pixels instead of leaving it at its
        // layout size.
        suitImage.getLayoutParams().width = suitBitmap.getWidth();
        suitImage.getLayoutParams().height = suitBitmap.getHeight();
    }

    /**
     * Reads the photo from the "image_uri" extra, fits it to the display and sizes the container
     * to it. Matrix and gesture setup wait for the first pre-draw pass, when measured sizes are
     * known. The tab, eraser and done buttons are wired last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requestWindowFeature must be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_suit_for_passport);
        // Created here so the isShowing checks in onRestart and onActivityResult have an instance
        // before either button has been pressed.
        progressDialog = new ProgressDialog(this);
        //Assigning IDs
        suitsScroll = findViewById(R.id.suits_scroll);
        suitsGirlScroll = findViewById(R.id.suits_scroll_girls);
        suitImage = findViewById(R.id.suit_img);

        doneButton = findViewById(R.id.done);
        doneText = findViewById(R.id.done_text);
        suitsButton = findViewById(R.id.suits);
        suitEraserButton = findViewById(R.id.p_suit_eraser);
        suitsText = findViewById(R.id.suits_text);
        suitsGirlButton = findViewById(R.id.suits_girl);
        suitsGirlText = findViewById(R.id.suits_girl_text);
        TextView eraserText = findViewById(R.id.eraser_text);
        imageView = findViewById(R.id.imageView);
        imageContainer = findViewById(R.id.set_image);
        RelativeLayout suitLayout = findViewById(R.id.suit_layout);
        // The selection starts at the first thumbnail, so displaySuits always has a previous
        // button whose background it can clear.
        selectedSuitButton = findViewById(R.id.img1);
        //Get the width and height of the current screen
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The launching intent must carry "image_uri"; it is parsed as a URI and opened through
        // the content resolver.
        String imagePath = getIntent().getStringExtra("image_uri");
        imageUri = Uri.parse(imagePath);
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(imageStream);
        System.out.println("##################### img_width "+ originalBitmap.getWidth() +
                "############### img_height "+ originalBitmap.getHeight());
        // If fitting throws, the catch keeps the decoded bitmap at its full size.
        try {
            originalBitmap = fitBitmap(originalBitmap,screenWidth,screenHeight);
        } catch (Exception e) {
        }
        // The container is given the fitted photo's size; the pre-draw pass then centres the photo
        // on the container's measured size.
        imageContainer.getLayoutParams().width = originalBitmap.getWidth();
        imageContainer.getLayoutParams().height = originalBitmap.getHeight();
        imageView.setImageBitmap(originalBitmap);
        ViewTreeObserver vto = imageContainer.getViewTreeObserver();
        originalWidth = originalBitmap.getWidth();
        originalHeight = originalBitmap.getHeight();
        // Runs after layout, when getMeasuredWidth and getMeasuredHeight hold real values.
        // Removing itself first makes it run only once, so later frames never reset the focus or
        // the matrix.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // These locals shadow screenWidth and screenHeight and hold the container's
                // measured size, not the display's.
                int screenHeight = imageContainer.getMeasuredHeight();
                int screenWidth = imageContainer.getMeasuredWidth();
                focusX = screenWidth / 2.f;
                focusY = screenHeight / 2.f;
                System.out.println("##### " + focusX + " mFocusY : ++++ " + focusY);
                // Touches are handled only from here on; the detectors that onTouch feeds are
                // created later in this same callback, before any touch event can reach this
                // thread.
                imageView.setOnTouchListener(SuitForPassport.this);
                System.out.println("##### " + originalWidth + " mFocusY : ++++ " + originalHeight);
                // Scale the image and center it on the container.
                float z = scale;
                float w = (float) originalWidth * z;
                float h = (float) originalHeight * z;
                float px = w / 2.f;
                float py = h / 2.f;
                // imageMatrix is still the identity here and scale is 1.0, so this scale leaves it
                // unchanged. Example for the translation below: a 1000x500 photo in a container
                // measured at 1000x500 gives focus (500, 250) and pivot (500, 250). The
                // translation is then (0, 0) and the photo fills the container exactly.
                imageMatrix.postScale(scale, scale);
                if (scale <= minScale) {
                    scale = 0.2f;
                    imageMatrix.postScale(scale, scale);
                }
                imageMatrix.postTranslate(focusX - px, focusY - py);
                imageView.setImageMatrix(imageMatrix);
                System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "Nex x" + (focusX - px) + "New Y:" + (focusY - py));
                // Each detector gets an instance of an inner listener class, and those listeners
                // write straight into this activity's fields.
                scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ZoomScaleListener());
                rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateGestureListener());
                moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveGestureListener());
                alphaDetector = new VerticalSwipeDetector(getApplicationContext(), new AlphaScaleListener());
                // Returning true lets the current frame be drawn.
                return true;
            }
        });

        // The suits tab starts highlighted.
        suitsText.setTextColor(getResources().getColor(R.color.selected_color));
        // Toggles the suits strip, and always hides the other strip and greys its label. The two
        // tabs act as exclusive toggles that can also both be off.
        suitsButton.setOnClickListener(new View.OnClickListener(){
            @SuppressLint("ResourceAsColor")
            public void onClick(View v)
            {
                suitsGirlText.setTextColor(getResources().getColor(R.color.unselected_color));
                suitsGirlScroll.setVisibility(View.INVISIBLE);
                if(suitsScroll.getVisibility() == View.INVISIBLE) {
                    suitsScroll.setVisibility(View.VISIBLE);
                    suitsText.setTextColor(getResources().getColor(R.color.selected_color));
                }else {
                    suitsScroll.setVisibility(View.INVISIBLE);
                    suitsText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        });
        // Works like the suits tab above, for the second strip.
        suitsGirlButton.setOnClickListener(new View.OnClickListener(){
            @SuppressLint("ResourceAsColor")
            public void onClick(View v)
            {
                suitsText.setTextColor(getResources().getColor(R.color.unselected_color));
                suitsScroll.setVisibility(View.INVISIBLE);
                if(suitsGirlScroll.getVisibility() == View.INVISIBLE) {
                    suitsGirlScroll.setVisibility(View.VISIBLE);
                    suitsGirlText.setTextColor(getResources().getColor(R.color.selected_color));
                }else {
                    suitsGirlScroll.setVisibility(View.INVISIBLE);
                    suitsGirlText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        });
        // Shows a progress dialog, then after one second captures the photo layer and, when a suit
        // is chosen, the suit layer. Each capture is saved as a PNG, and PassportSuitEraser is
        // launched for a result.
        suitEraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                progressDialog = ProgressDialog.show(SuitForPassport.this, "Please wait", "image is processing");
                handler.postDelayed(new Runnable(){
                    @Override public void run(){
                        Bitmap b=null;
                        Uri suitImageUri = null;
                        try {
                            // The photo layer is captured by drawing zoom_layout into an ARGB_8888
                            // bitmap of its measured size; its background is set transparent
                            // first, so pixels nothing draws on stay transparent in the PNG.
                            RelativeLayout zoom_layout = findViewById(R.id.zoom_layout);
                            zoom_layout.setBackgroundColor(Color.TRANSPARENT);
                            // createBitmap throws on a zero measured width or height; the
                            // exception is only logged and b stays null.
                            b = Bitmap.createBitmap(zoom_layout.getMeasuredWidth(), zoom_layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            zoom_layout.draw(c);
                        } catch (Exception ee) {
                            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ee.getMessage());
                        }
                        System.out.println("################## PersonImage wid " + b.getWidth() + " hei " + b.getHeight());
                        Uri personImageUri = saveBitmap(SuitForPassport.this,b);
                        // The suit layer is captured and saved only when a suit is chosen, so
                        // suitImageUri stays null when there is no suit.
                        if(suitPosition != DEFAULT_SUIT_POSITION) {
                            b = null;
                            try {
                                RelativeLayout suit_layout = findViewById(R.id.suit_layout);
                                suit_layout.setBackgroundColor(Color.TRANSPARENT);
                                b = Bitmap.createBitmap(suit_layout.getMeasuredWidth(), suit_layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(b);
                                suit_layout.draw(c);
                            } catch (Exception ee) {
                                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ee.getMessage());
                            }
                            suitImageUri = saveBitmap(SuitForPassport.this,b);
                        }
                        Intent in;
                        // The two launches differ only in "image_uri_suit", which is sent only
                        // when a suit is chosen.
                        if(suitPosition == DEFAULT_SUIT_POSITION) {
                            in = new Intent(SuitForPassport.this, PassportSuitEraser.class);
                            in.putExtra("image_uri", personImageUri.toString());
                            System.out.println("#### imagePath 1 "+imagePath);
                            in.putExtra("suit_position",suitPosition);
                        }else
                        {
                            in = new Intent(SuitForPassport.this, PassportSuitEraser.class);
                            in.putExtra("image_uri",personImageUri.toString());
                            in.putExtra("image_uri_suit",suitImageUri.toString());
                            in.putExtra("suit_position",suitPosition);
                            System.out.println("#### imagePath 1 "+imagePath);
                        }
                        // With REORDER_TO_FRONT, a PassportSuitEraser already in the task is
                        // brought to the front instead of a new one being started.
                        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // onActivityResult checks for request code 13131, and the eraser must also
                        // reply with 13131 as its result code.
                        startActivityForResult(in,13131);
                        progressDialog.dismiss();
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // Highlights the done button, then after half a second captures set_image, saves it and
        // finishes with its URI as the result; the highlight is reset afterwards.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                doneButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                doneText.setTextColor(getResources().getColor(R.color.selected_color));
                progressDialog = ProgressDialog.show(SuitForPassport.this, "Please wait", "image is processing");
                handler.postDelayed(new Runnable(){
                    @Override public void run(){
                        Bitmap b=null;
                        try {
                            // set_image is the container holding imageView, so the capture records
                            // the photo with its current matrix and alpha as drawn.
                            RelativeLayout setImage = findViewById(R.id.set_image);
                            setImage.setBackgroundColor(Color.TRANSPARENT);
                            b = Bitmap.createBitmap(setImage.getMeasuredWidth(), setImage.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            setImage.draw(c);
                        } catch (Exception ee) {
                            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ee.getMessage());
                        }
                        Uri savedImageURI= saveBitmap(SuitForPassport.this, b);
                        Context context = SuitForPassport.this;

                        // Only return the result while the app's task is in the foreground
                        boolean isBackground = false;
                        try {
                            // getRunningTasks(1) returns the task on top. If that task's top
                            // activity belongs to another package, the app counts as being in the
                            // background and no result is sent.
                            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                            // Any exception from this check leaves isBackground false, so the
                            // result is still returned.
                            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                                isBackground = true;
                            }
                        } catch (Exception ee) {
                        }
                        if (!isBackground) {
                            Intent intent = new Intent();
                            // The key here is "image_Uri" with a capital U, while this class reads
                            // "image_uri" elsewhere; the caller must read this exact key. The
                            // result code is 12121.
                            intent.putExtra("image_Uri",savedImageURI.toString());
                            SuitForPassport.this.setResult(12121,intent);
                            // finish only schedules the end of the activity, so the lines below
                            // still run and reset the dialog and the highlight.
                            SuitForPassport.this.finish();
                        }
                        progressDialog.dismiss();
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.MULTIPLY);
                        doneText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                }, 500);
            }
        });



    }

    /**
     * Dismisses a progress dialog that is still showing when the user comes back to this activity,
     * for example from PassportSuitEraser.
     */
    @Override
    public void onRestart() {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onRestart();
    }

    /**
     * Called for every touch on imageView. All four detectors see each event and update the shared
     * fields through their listeners. The matrix is then rebuilt from scratch: scale about the
     * origin, rotate about the centre of the scaled image, then translate that centre onto the
     * focus point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);
        // Example: a 1000x500 photo at scale 2.0 gives w 2000, h 1000 and pivot (1000, 500). With
        // focus (540, 400) the translation is (-460, -100), which moves the scaled centre (1000,
        // 500) to (540, 400). Rotating about that same pivot keeps the centre fixed, so rotation
        // never moves it off the focus.
        float z = scale;
        float w = (float)originalWidth * z;
        float h = (float)originalHeight * z;
        float px = w / 2.f;
        float py = h / 2.f;
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postRotate(rotation, px, py);
        imageMatrix.postTranslate(focusX - px, focusY - py);
        ImageView view = (ImageView) v;
        view.setImageMatrix(imageMatrix);
        view.setAlpha(alpha);
        // Returning true consumes ACTION_DOWN, which the view needs to keep receiving the move and
        // up events that the detectors track.
        return true;
    }

    /**
     * Updates rotation by subtracting the detector's delta on each event, so the matrix turns with
     * the opposite sign to that delta.
     */
    public class RotateGestureListener extends RotateGestureDetector.RotateGestureDetectorListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation -= detector.getRotationDelta();
            return true;
        }

    }

    /**
     * Adds each event's focus movement to focusX and focusY, which onTouch uses as the image
     * centre. Example: focusX 1070 with a delta of 30 becomes 1100 and is clamped to a screenWidth
     * of 1080.
     */
    public class MoveGestureListener extends MoveGestureDetector.MoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;
            focusX += d.x;
            focusY += d.y;
            // The focus is kept within 0..screenWidth horizontally and 0..container height
            // vertically. Each axis is clamped on its own in the same event.
            if (focusX <= 0) {
                focusX = 0;
            }
            if (focusY <= 0) {
                focusY = 0;
            }
            if (focusX > screenWidth) {
                focusX = screenWidth;
            }
            if (focusY > (imageContainer.getHeight())) {
                focusY = (imageContainer.getHeight());
            }
            return true;
        }
    }

    public class AlphaScaleListener extends VerticalSwipeDetector.VerticalSwipeListener {
        @Override
        public boolean onSwipe(VerticalSwipeDetector detector) {
            alpha += detector.getSwipeDelta();
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            alpha = 255;
            return true;
        }
    }

    /**
     * Multiplies scale by the detector's factor, which is relative to the previous scale event,
     * and clamps the result to 0.1..3.0. Example: 2.5 x 1.5 = 3.75 becomes 3.0, and 0.15 x 0.5 =
     * 0.075 becomes 0.1.
     */
    public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 3.0f));
            return true;
        }

    }
}
