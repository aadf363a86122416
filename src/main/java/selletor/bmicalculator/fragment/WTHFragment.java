/*
 * Provides a photo-markup screen: the user picks a gallery or camera photo shown in an image view,
 * draws over it with finger strokes on an inner bitmap-backed view, and saves or shares the
 * combined frame as an image. The shared Paint mPaint is the single drawing state; the toolbar
 * buttons, the stroke, effect and colour dialogs and the erase toggle all change it, and MyView
 * draws every stroke with it. onActivityResult and onResume feed the chosen image path into
 * ivGesture, and SaveSignTask captures gestureViewMain on the UI thread, writes it in the
 * background and then shares it or adds it to the gallery.
 */
package selletor.bmicalculator.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import selletor.bmicalculator.MainActivity;
import selletor.bmicalculator.R;
import selletor.bmicalculator.gesturedraw.ColorPickerDialog;
import selletor.bmicalculator.utils.GeneralUtility;
import selletor.bmicalculator.utils.MyLog;
import selletor.bmicalculator.utils.MyPreferences;
import selletor.bmicalculator.utils.ShareUtil;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class WTHFragment extends Fragment implements View.OnClickListener,
        ColorPickerDialog.OnColorChangedListener {
    private LinearLayout gestureView;
    private FrameLayout gestureViewMain;
    /**
     * Uses a separate local named bmp in onActivityResult rather than this field.
     */
    private Bitmap bmp;
    /**
     * Created once per view build and reused, so the emboss and blur buttons can compare by
     * reference to tell whether the filter is already set.
     */
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    /**
     * Path of the current photo; it is set by each of the three image sources and reloaded by
     * onResume whenever it is non-null.
     */
    private String imagePath;
    /**
     * Filled by SaveSignTask.doInBackground and read afterwards by actionShare or the gallery
     * step, so it only holds a path once a save has finished.
     */
    private String imagePathSaved;
    private ImageButton btnEmboss;
    private ImageButton btnErase;
    private ImageButton btnBlur;
    private ImageButton btnColor;
    private ImageButton btnStrok;
    private ImageButton btnCamera;
    private ImageButton btnGallery;
    private ImageButton btnClear;
    private ImageButton btnOverlay;
    private ImageButton btnSet;
    private Dialog dialog;
    private MyView mView;
    private ImageView ivGesture;
    private Uri uri;
    private int displayWidth, displayHeight;
    private Context mContext;
    private GeneralUtility generalUtility;
    /**
     * Request codes: 1 is a plain pick resolved through the MediaStore data column, 2 is a camera
     * capture written to imagePath, and 3 is the media picker opened by showPicture.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAPTURE_IMAGE = 2;
    private static final int ACTION_TAKE_GENERAL_IMAGE = 3;
    private static final boolean TEST_PICTURE = false;
    private static final String PATTERN_HHmmSS = "HHmmss";
    private int CURRENT_MODE = 0;
    private int CAMERA_MODE = 1;
    private int GALLERY_MODE = 2;
    private Intent intent;
    /**
     * Starts at 0 and is passed to the background picker as its starting colour, then keeps the
     * last colour picked.
     */
    private int colorBackground;
    private ProgressDialog pDialog;
    /**
     * Set just before each SaveSignTask starts, and read in onPostExecute to choose between
     * sharing and a gallery save.
     */
    private boolean isSharing;
    private Paint mPaint;
    private ShareUtil shareUtil;
    /**
     * True while the CLEAR transfer mode is on mPaint; every other tool button resets it through
     * the same block before it acts.
     */
    private boolean isErase;
    private MyPreferences mPreferences;

    public WTHFragment() {
    }


    /**
     * Builds the helpers and the drawing view once per attach, so a rebuilt fragment view reuses
     * the same MyView and its bitmap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        mContext = context;
        shareUtil = new ShareUtil(mContext);
        generalUtility = new GeneralUtility(mContext);

        displayHeight = generalUtility.getDisplayHeight();
        displayWidth = generalUtility.getDisplayWidth();
        mView = new MyView(mContext);
        mPreferences = new MyPreferences(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_hand_writing,
                container, false);
        gestureView = (LinearLayout) rootView
                .findViewById(R.id.layoutGestureMain);

        // A view rebuilt for the same instance takes the drawing view from the old layout.
        if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
        gestureView.addView(mView);
        gestureViewMain = (FrameLayout) rootView
                .findViewById(R.id.layoutGestureParent);

        ivGesture = (ImageView) rootView.findViewById(R.id.ivGesture);
        btnCamera = (ImageButton) rootView.findViewById(R.id.btnCamera);
        btnGallery = (ImageButton) rootView.findViewById(R.id.btnGallery);
        btnBlur = (ImageButton) rootView.findViewById(R.id.btnBlur);
        btnEmboss = (ImageButton) rootView.findViewById(R.id.btnEmboss);
        btnErase = (ImageButton) rootView.findViewById(R.id.btnErase);
        btnColor = (ImageButton) rootView.findViewById(R.id.btnColor);
        btnStrok = (ImageButton) rootView.findViewById(R.id.btnStroke);
        btnOverlay = (ImageButton) rootView.findViewById(R.id.btnOverlay);
        btnClear = (ImageButton) rootView.findViewById(R.id.btnClear);
        btnSet = (ImageButton) rootView.findViewById(R.id.btnSetPaint);

        btnEmboss.setOnClickListener(this);
        btnErase.setOnClickListener(this);
        btnBlur.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnOverlay.setOnClickListener(this);
        btnStrok.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // Clearing both paths on each view build means onResume has nothing to reload until a new
        // image is chosen.
        imagePath = null;

        imagePathSaved = null;
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // Red until the ink picker changes it.
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A width of 12 matches the first stroke-size choice in showPenDialog, which sets tag 2
        // plus 10.
        mPaint.setStrokeWidth(12);

        // Light comes from direction (1,1,1) with ambient 0.4, specular 6 and blur radius 3.5; the
        // effect only shows while it is the paint's mask filter.
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // Opens the media picker as soon as the view is built, so the screen starts by asking for
        // a photo.
        btnGallery.performClick();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Save and Share both run the same capture task; only the isSharing flag differs, and
        // onPostExecute reads it.
        if (item.getItemId() == R.id.menuSave) {

            isSharing = false;
            SaveSignTask saveSignTask = new SaveSignTask();
            saveSignTask.execute();

        } else if (item.getItemId() == R.id.menuShare) {

            isSharing = true;
            SaveSignTask saveSignTask = new SaveSignTask();
            saveSignTask.execute();
        } else if (item.getItemId() == R.id.menuBackground) {


            // Leaves erase mode first so the next stroke draws with ink; this also drops any
            // emboss or blur filter.
            if (isErase) {
                isErase = false;
                btnErase.setBackgroundResource(R.drawable.list_selector);
                mPaint.setXfermode(null);
                if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
            }
            new ColorPickerDialog(getActivity(), new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void colorChanged(int color) {
                    colorBackground = color;
                    // Painted on gestureViewMain, the view that SaveSignTask captures, so the
                    // colour appears in saved and shared images.
                    gestureViewMain.setBackgroundColor(colorBackground);
                }
            }, colorBackground, "Choose Background Color").show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Must run only after a save has set imagePathSaved; new File would fail on a null path. It is
     * called from SaveSignTask.onPostExecute once the write is done.
     */
    private void actionShare() {

        intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SUBJECT");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Mark, Sign or Draw with PhotoInk: \nhttp://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        intent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.fromFile(new File(imagePathSaved)));


        startActivity(intent);


    }

    /**
     * Builds a name from the current GMT time as hours, minutes and seconds; for 14:05:09 the
     * result is 140509.png, so two calls within the same second give the same name.
     */
    public String getFileName() {
        Date date = new Date();

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        sdf.applyLocalizedPattern(PATTERN_HHmmSS);
        String name = sdf.format(date) + ".png";


        Log.e("Name", name);


        return name;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:

                // A cancelled or failed result leaves the current image and imagePath unchanged in
                // each of the three cases.
                if (resultCode == Activity.RESULT_OK) {
                    setGalleryImageToGestureView(data, gestureView);
                }
                break;
            case REQUEST_CAPTURE_IMAGE:

                if (resultCode == Activity.RESULT_OK) {


                    // imagePath was set in onClick before the camera started, and the camera wrote
                    // its photo to that file through EXTRA_OUTPUT.
                    Bitmap bmp = generalUtility.setCameraPicture(imagePath);
                    Drawable bd = new BitmapDrawable(mContext.getResources(), bmp);
                    ivGesture.setImageDrawable(bd);
                }
                break;

            case ACTION_TAKE_GENERAL_IMAGE:
                if (resultCode == Activity.RESULT_OK) {

                    ArrayList<MediaItem> selectedMedia = MediaPickerActivity.getMediaItemSelected(
                            data);

                    // An empty or null selection is ignored, which leaves the previous photo on
                    // screen.
                    if (selectedMedia != null && selectedMedia.size() > 0) {


                        // Premium users get the picker's cropped file, others the original file;
                        // this matches the options chosen in showPicture.
                        if (mPreferences.isPremium()) {
                            imagePath = selectedMedia.get(0).getPathCropped(mContext);
                        } else {
                            imagePath = selectedMedia.get(0).getPathOrigin(mContext);
                        }
                        Bitmap bmp = generalUtility.setCameraPicture(imagePath);
                        Drawable bd = new BitmapDrawable(mContext.getResources(), bmp);
                        ivGesture.setImageDrawable(bd);

                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Resolves the content Uri to a file path by reading the MediaStore DATA column of the first
     * row, then loads that path through setImage. The gestureView argument is not read.
     */
    private void setGalleryImageToGestureView(Intent data,
                                              LinearLayout gestureView) {
        Uri selectedImage = data.getData();
        uri = selectedImage;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        imagePath = cursor.getString(columnIndex);

        setImage();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCamera:

                // The camera branch does not reset erase mode, unlike every other button.
                CURRENT_MODE = CAMERA_MODE;
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The target file path is fixed before the camera launches, because the result
                // intent for REQUEST_CAPTURE_IMAGE is not read and the photo is found only through
                // imagePath.
                imagePath = shareUtil.saveImage();
                Log.e("ImagePath", "" + imagePath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(imagePath)));
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);

                break;
            case R.id.btnGallery:
                // Each tool branch repeats this reset: it clears the erase flag, restores the
                // erase button background, removes the CLEAR mode and any mask filter. Emboss or
                // blur therefore has to be picked again after any tool is used.
                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                }

                showPicture();

                break;
            case R.id.btnEmboss:

                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                }

                showGesture();

                break;
            case R.id.btnErase:

                // Toggles erase mode. With CLEAR as the transfer mode, strokes committed to
                // MyView's bitmap set those pixels to fully transparent instead of painting
                // colour.
                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);

                } else {
                    isErase = true;

                    btnErase.setBackgroundResource(R.drawable.list_selector_reverse);
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }

                break;
            case R.id.btnStroke:
                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                }
                showPenDialog();
                break;
            case R.id.btnColor:

                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                }

                // Passes this fragment as the listener, so the chosen colour reaches colorChanged
                // below and becomes the ink colour.
                new ColorPickerDialog(getActivity(), WTHFragment.this, mPaint.getColor(),
                        "Choose Ink Color").show();

                break;

            case R.id.btnClear:

                if (isErase) {
                    isErase = false;
                    btnErase.setBackgroundResource(R.drawable.list_selector);
                    mPaint.setXfermode(null);
                    if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                }


                showClearAlert();

                break;

            default:
                break;
        }

    }

    /**
     * Confirms before wiping strokes. Yes replaces MyView's bitmap and leaves the photo in
     * ivGesture untouched.
     */
    private void showClearAlert() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_clear_picker);

        LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        LinearLayout layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutClearConfirmDialogMain);
        layoutDialog.setVisibility(View.VISIBLE);

        Button btnYes = (Button) dialog.findViewById(R.id.btnClearYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnClearNo);

        btnYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mView.clear();
                dialog.dismiss();

                // Requires the host activity to be MainActivity, since mContext is cast to it when
                // showing the ad.
                if (!mPreferences.isPremium())
                    ((MainActivity) mContext).showAd();
            }
        });

        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One builder makes both option sets; optionsNormal is built after setIsCropped(false) on the
     * same builder, so only the crop flag differs. A random long file name in the app's external
     * pictures folder receives the cropped result.
     */
    private void showPicture() {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
        MediaOptions optionsPremium = builder.setIsCropped(true)
                .setFixAspectRatio(false)
                .setCroppedFile(file)
                .build();
        MediaOptions optionsNormal = builder.setIsCropped(false).build();
        MyLog.e("PremiumCheck", "" + mPreferences.isPremium());
        if (mPreferences.isPremium()) {
            MyLog.e("PremiumCheck", "YES");
            MediaPickerActivity.open(WTHFragment.this, ACTION_TAKE_GENERAL_IMAGE, optionsPremium);
        } else {
            MyLog.e("PremiumCheck", "NO");
            MediaPickerActivity.open(WTHFragment.this, ACTION_TAKE_GENERAL_IMAGE, optionsNormal);
        }
    }

    /**
     * Offers plain, emboss and blur strokes; each choice also leaves erase mode, and the chosen
     * filter stays on mPaint for later strokes until a reset removes it.
     */
    private void showGesture() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stroke_picker);

        LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Button btnBlur = (Button) dialog.findViewById(R.id.btnGestureBlur);
        Button btnEmboss = (Button) dialog.findViewById(R.id.btnGestureEmboss);
        Button btnNormal = (Button) dialog.findViewById(R.id.btnGestureNormal);

        btnNormal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                mPaint.setXfermode(null);
                if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
                isErase = false;
                btnErase.setBackgroundResource(R.drawable.list_selector);
            }
        });

        btnEmboss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPaint.setXfermode(null);
                // Compared by reference with the shared mEmboss, so picking emboss twice leaves
                // the same filter in place.
                if (mPaint.getMaskFilter() != mEmboss) {
                    mPaint.setMaskFilter(mEmboss);

                }
                isErase = false;
                btnErase.setBackgroundResource(R.drawable.list_selector);
            }
        });

        btnBlur.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPaint.setXfermode(null);
                if (mPaint.getMaskFilter() != mBlur) {
                    mPaint.setMaskFilter(mBlur);

                }
                isErase = false;
                btnErase.setBackgroundResource(R.drawable.list_selector);
            }
        });

        dialog.show();

    }

    /**
     * Builds a row of stroke-size swatches tinted with the current ink colour; each swatch's tag
     * encodes its size and strockListener turns it into a width.
     */
    private void showPenDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(R.layout.dialog_color_picker);

        LinearLayout layoutDialog = (LinearLayout) dialog
                .findViewById(R.id.layoutStrokMain);
        layoutDialog.setVisibility(View.VISIBLE);
        int i = 0;
        // Tags start at 2 for the first child, so the first swatch gives width 12 and each later
        // one adds 1.
        for (i = 0; i < layoutDialog.getChildCount(); i++) {


            layoutDialog.getChildAt(i).setOnClickListener(strockListener);
            layoutDialog.getChildAt(i).setBackgroundColor(mPaint.getColor());
            layoutDialog.getChildAt(i).setTag(i + 2);
        }

        LinearLayout layoutDialogTwo = (LinearLayout) dialog
                .findViewById(R.id.layoutStrokMainTwo);
        layoutDialogTwo.setVisibility(View.VISIBLE);

        int j = 0;
        // Numbering continues after the first row: if the first row has 5 children, the second
        // row's tags start at 7. The row is tagged and then hidden by the GONE line below.
        for (i = layoutDialog.getChildCount(); i < layoutDialogTwo.getChildCount() + layoutDialog.getChildCount(); i++, j++) {


            layoutDialogTwo.getChildAt(j).setOnClickListener(strockListener);
            layoutDialogTwo.getChildAt(j).setBackgroundColor(mPaint.getColor());
            layoutDialogTwo.getChildAt(j).setTag(i + 2);
        }

        layoutDialogTwo.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Shared by all swatches. Width is tag plus 10, so tag 4 gives 14 pixels. It dismisses the
     * current dialog field, which is the pen dialog because that dialog was opened last.
     */
    View.OnClickListener strockListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ScaleAnimation sc = new ScaleAnimation(20, 30, 20, 30);
            sc.setDuration(100);
            v.startAnimation(sc);
            mPaint.setStrokeWidth((Integer) v.getTag() + 10);
            dialog.dismiss();
        }
    };

    /**
     * Finger-drawing surface. The stroke in progress lives in mPath and is drawn live in onDraw,
     * and each finished stroke is committed into mBitmap through mCanvas, so later changes to
     * mPaint affect only new strokes.
     */
    public class MyView extends View {

        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        private int w;
        private int h;

        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath = new Path();
        private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        public MyView(Context c) {
            super(c);
        }

        public MyView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.w = w;
            this.h = h;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            canvas.drawColor(0xAAAAAA);

            // The committed strokes come first, then the live path on top, so the current stroke
            // is visible before the finger lifts.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

            canvas.drawPath(mPath, mPaint);
        }

        private float mX, mY;
        /**
         * Movements under 4 pixels on both axes are ignored, which limits the number of curve
         * segments.
         */
        private static final float TOUCH_TOLERANCE = 4;

        /**
         * Stays true until a move passes the tolerance; a tap without such a move then draws a
         * single dot on release.
         */
        private boolean mDrawPoint;

        private void touch_start(float x, float y) {
            mDrawPoint = true;
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Each accepted point ends a quadratic segment at the midpoint from the last point.
            // For last (10,10) and new (20,14), the control is (10,10) and the end is (15,12); a
            // move to (12,11) is skipped.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                mDrawPoint = false;
            }
        }

        /**
         * Commits the stroke: a tap becomes a dot at the down position, otherwise the path is
         * closed to the last point, drawn into the bitmap and reset so onDraw stops drawing it
         * live.
         */
        private void touch_up() {
            if (mDrawPoint) {
                mDrawPoint = false;
                mCanvas.drawPoint(mX, mY, mPaint);
            } else {
                mPath.lineTo(mX, mY);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Consumes every event so that the MOVE and UP events of the gesture keep arriving
            // here.
            return true;
        }

        /**
         * Depends on onSizeChanged having set a non-zero w and h; it swaps in a blank bitmap
         * rather than erasing the old one.
         */
        public void clear() {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            invalidate();
        }
    }

    /**
     * Loads imagePath into ivGesture with Glide. The listener only logs, and returning false in
     * both callbacks lets Glide go on with its normal success or failure handling.
     */
    private void setImage() {

        Glide.with(mContext).load(new File(imagePath)).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (model != null) {
                            MyLog.e("DrawableError", model.toString() + "--");
                        }
                        if (e != null) {
                            MyLog.e("DrawableErrorE", e.getMessage() + "--");
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                        MyLog.e("Drawable", model.toString() + "--");


                        return false;
                    }
                }).into(ivGesture);

    }

    /**
     * onActivityResult runs before onResume, so after a camera or picker result this Glide load
     * replaces the drawable just set there with a load of the same path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (imagePath != null) {
            setImage();
        }
    }

    /**
     * Captures gestureViewMain into a bitmap on the UI thread, writes it out in the background,
     * then shares it or adds it to the gallery. Params and result are unused.
     */
    class SaveSignTask extends AsyncTask<String, String, String> {

        private Bitmap bm;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving...");
            pDialog.show();
            // The capture runs on the UI thread because it reads view state; destroying the cache
            // first makes the bitmap reflect current strokes and background, not an older cache.
            gestureViewMain.destroyDrawingCache();
            gestureViewMain.setDrawingCacheEnabled(true);
            gestureViewMain.buildDrawingCache();
            // Copies the cache so the bitmap written in the background does not depend on the
            // view's own cache, which the next save destroys.
            bm = Bitmap.createBitmap(gestureViewMain.getDrawingCache(true));
        }

        protected String doInBackground(String... params) {
            Log.e("Bitmap", bm != null ? "" + bm.getHeight() : "Null");
            // Runs off the UI thread; it only writes the file and records its path, and
            // onPostExecute reads that path.
            imagePathSaved = shareUtil.saveImage(bm);

            return null;

        }


        protected void onPostExecute(String file_url) {
            // dismiss the progress dialog once the image is saved
            super.onPostExecute(file_url);
            // Dismisses only if still showing, since the dialog may have been closed while the
            // write ran.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (isErase) {
                isErase = false;
                btnErase.setBackgroundResource(R.drawable.list_selector);
                mPaint.setXfermode(null);
                if (mPaint.getMaskFilter() != null) mPaint.setMaskFilter(null);
            }
            // The save branch adds the file to the gallery and, for non-premium users, shows an ad
            // through MainActivity; the share branch goes straight to the share intent.
            if (isSharing) {
                actionShare();
            } else {
                generalUtility.saveCameraPictureToGallery(imagePathSaved, getActivity());
                Toast.makeText(mContext, "Photo saved", Toast.LENGTH_SHORT).show();

                if (!mPreferences.isPremium())
                    ((MainActivity) mContext).showAd();

            }


        }
    }

    /**
     * Receives the ink picker's result from the Color button; the background picker uses its own
     * anonymous listener instead.
     */
    @Override
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }
}
