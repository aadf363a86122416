/*
 * Drives the drawing screen of MainActivity under Robolectric with native graphics, so strokes are
 * really drawn and tests can read pixels. Starting the activity opens a media picker, and pick
 * plays that picker and its gallery request by hand. Other tests draw a horizontal stroke with
 * touch events, render the drawing view into a bitmap, and check colour, transparency or thickness
 * at x = 100 on row Y. They press toolbar buttons with click, which returns the dialog each button
 * opens. The purchase recorded in Inventory is static, so it is reset after every test.
 */
package selletor.bmicalculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import selletor.bmicalculator.business.Inventory;
import selletor.bmicalculator.business.Purchase;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selletor.bmicalculator.TestApp.idle;
import static selletor.bmicalculator.TestApp.start;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingScreenTest {

    /**
     * Every stroke runs along this row from x 20 to 200, so pixel checks at (100, Y) sit on the
     * stroke's centre line.
     */
    private static final int Y = 50;

    @After
    public void forgetPurchases() {
        // Clears the premium purchase that premiumPickerCropsToItsFile records, so later tests
        // start as non-premium.
        Inventory.recordForTest(null);
    }

    /**
     * Writes a 40 × 30 solid-colour PNG to the cache dir; the name carries the colour int, so
     * different colours get different files.
     */
    private static File png(Activity activity, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Plays the picker opened at start: the host hands it the picture; its answer goes back. */
    private static MediaPickerActivity pick(MainActivity activity, File picture) {
        // The picker request the activity made at start is read back, and its intent is used to
        // build the picker.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the picker through create, start and resume, where it fires its own
        // ACTION_GET_CONTENT request for images.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, open).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        // Answering with a file URI makes the picker finish; its result code and intent are then
        // relayed to the main activity as the system would deliver them.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static int shownPixel(MainActivity activity) {
        ImageView picture = (ImageView) activity.findViewById(R.id.ivGesture);
        // (5, 5) lies inside even the 40 × 30 picture, so a solid picture reads back its own
        // colour.
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static View drawing(MainActivity activity) {
        // The drawing view is the first child of layoutGestureMain; drawing() looks it up afresh
        // on each call, which the view-rebuild check depends on.
        return ((ViewGroup) activity.findViewById(R.id.layoutGestureMain)).getChildAt(0);
    }

    private static void stroke(View view) {
        // All events share one timestamp and only the action and x change: down at x 20, a move
        // every 10 px up to 200, then up at 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, Y, 0));
        for (int x = 30; x <= 200; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, Y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, Y, 0));
    }

    private static Bitmap render(View view) {
        // A new ARGB_8888 bitmap starts transparent, so pixels the view does not paint read alpha
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The stroke's height in pixels at x = 100, its anti-aliased edges counted by their cover. */
    private static int thickness(Bitmap bitmap) {
        int alpha = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Summing alpha down column 100 counts the anti-aliased edge pixels by their cover: 12
            // opaque rows give 3060, and 3060 / 255 = 12.
            alpha += Color.alpha(bitmap.getPixel(100, y));
        }
        return Math.round(alpha / 255f);
    }

    private static Dialog click(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // getLatestDialog returns the last dialog shown, which is an older one if this click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(String toast) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the looper each round so
        // a toast posted from background work gets shown.
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerOpensAtStartAndThePickedPictureIsShown() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        pick(activity, png(activity, Color.BLUE));
        assertEquals(Color.BLUE, shownPixel(activity));

        // On resume Glide loads the same picture into the view again.
        ImageView picture = (ImageView) activity.findViewById(R.id.ivGesture);
        Object before = picture.getDrawable();
        controller.pause().resume();
        // The reload finishes asynchronously, so the loop waits until the view holds a new,
        // non-null drawable.
        for (int i = 0; i < 500 && (picture.getDrawable() == before || picture.getDrawable() == null); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(picture.getDrawable() != before && picture.getDrawable() != null);
        // The reloaded drawable is read by rendering the view and sampling its centre instead of
        // casting it to BitmapDrawable.
        assertEquals(Color.BLUE, render(picture).getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void premiumPickerCropsToItsFile() throws Exception {
        // A premium purchase recorded before start sends the picked picture through cropping into
        // the app's pictures folder.
        Inventory.recordForTest(new Purchase("premium", "payload"));
        MainActivity activity = start().get();
        File picture = png(activity, Color.GREEN);
        pick(activity, picture);
        assertEquals(Color.GREEN, shownPixel(activity));
        File[] cropped = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file appears, with the same length as the picked PNG.
        assertEquals(1, cropped.length);
        assertEquals(picture.length(), cropped[0].length());
    }

    @Test
    public void cameraPictureIsShown() throws Exception {
        MainActivity activity = start().get();
        // Drops the picker request made at start, so the next started activity is the camera's.
        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.btnCamera);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output file, and a magenta PNG is moved to that path before
        // RESULT_OK is reported.
        File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(png(activity, Color.MAGENTA).renameTo(output));

        // The data is null because the picture is read from the output path, not from the result
        // intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Color.MAGENTA, shownPixel(activity));
    }

    @Test
    public void fingerDrawsInRedAndTheEraserClears() {
        MainActivity activity = start().get();
        View drawing = drawing(activity);
        stroke(drawing);
        // The default ink is red.
        assertEquals(Color.RED, render(drawing).getPixel(100, Y));

        click(activity, R.id.btnErase);
        // With the eraser on, the button takes the reverse selector, and a stroke leaves
        // transparent pixels where there was ink.
        assertEquals(R.drawable.list_selector_reverse, shadowOf(activity.findViewById(R.id.btnErase).getBackground()).getCreatedFromResId());
        stroke(drawing);
        assertEquals(0, Color.alpha(render(drawing).getPixel(100, Y)));

        click(activity, R.id.btnErase);
        assertEquals(R.drawable.list_selector, shadowOf(activity.findViewById(R.id.btnErase).getBackground()).getCreatedFromResId());
        stroke(drawing);
        assertEquals(Color.RED, render(drawing).getPixel(100, Y));

        // The screen's views are built anew while the screen stays: the drawing comes along.
        Fragment screen = TestApp.shown(activity);
        // Detach and attach rebuild the fragment's views; View equality is identity, so this
        // passes only if the same drawing view, strokes included, is put back.
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        idle();
        assertEquals(drawing, drawing(activity));
        assertEquals(Color.RED, render(drawing).getPixel(100, Y));
    }

    @Test
    public void strokeWidthAndEffectDialogsChangeThePen() {
        MainActivity activity = start().get();
        View drawing = drawing(activity);
        stroke(drawing);
        // The default pen is 12 pixels wide.
        assertEquals(12, thickness(render(drawing)));

        Dialog widths = click(activity, R.id.btnStroke);
        LinearLayout first = (LinearLayout) widths.findViewById(R.id.layoutStrokMain);
        // The width dialog shows four choices in its first row and hides the second row; the
        // fourth choice gives a 15 px pen and closes the dialog.
        assertEquals(4, first.getChildCount());
        assertEquals(View.GONE, widths.findViewById(R.id.layoutStrokMainTwo).getVisibility());
        first.getChildAt(3).performClick();
        assertTrue(!widths.isShowing());
        // Clearing first means the thicker stroke is measured alone.
        click(activity, R.id.btnClear).findViewById(R.id.btnClearYes).performClick();
        stroke(drawing);
        assertEquals(15, thickness(render(drawing)));

        // Blur spreads ink past the stroke's edge; normal brings the sharp edge back.
        int outside = Y + 15 / 2 + 3;
        click(activity, R.id.btnEmboss).findViewById(R.id.btnGestureBlur).performClick();
        click(activity, R.id.btnClear).findViewById(R.id.btnClearYes).performClick();
        stroke(drawing);
        assertTrue(Color.alpha(render(drawing).getPixel(100, outside)) > 0);

        click(activity, R.id.btnEmboss).findViewById(R.id.btnGestureNormal).performClick();
        click(activity, R.id.btnClear).findViewById(R.id.btnClearYes).performClick();
        stroke(drawing);
        assertEquals(0, Color.alpha(render(drawing).getPixel(100, outside)));
    }

    @Test
    public void clearAsksFirstThenWipesTheStrokes() {
        MainActivity activity = start().get();
        View drawing = drawing(activity);
        stroke(drawing);

        Dialog confirm = click(activity, R.id.btnClear);
        confirm.findViewById(R.id.btnClearNo).performClick();
        assertEquals(Color.RED, render(drawing).getPixel(100, Y));

        confirm = click(activity, R.id.btnClear);
        confirm.findViewById(R.id.btnClearYes).performClick();
        idle();
        assertEquals(0, Color.alpha(render(drawing).getPixel(100, Y)));
        // Only the confirmed clear writes a line under the InterstitialAd tag: start and the
        // cancelled clear write none, leaving exactly one.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void inkAndBackgroundColourPickers() {
        MainActivity activity = start().get();
        Dialog ink = click(activity, R.id.btnColor);
        assertEquals("Choose Ink Color", ((TextView) ink.findViewById(R.id.tvColorPickerTitle)).getText().toString());
        SeekBar red = (SeekBar) ink.findViewById(R.id.seekRed);
        SeekBar green = (SeekBar) ink.findViewById(R.id.seekGreen);
        // The ink picker opens on the current red ink, so red reads 255 and green 0.
        assertEquals(255, red.getProgress());
        assertEquals(0, green.getProgress());
        red.setProgress(0);
        green.setProgress(255);
        // The preview follows slider changes made in code, because onProgressChanged repaints on
        // every change.
        assertEquals(Color.GREEN, ((ColorDrawable) ink.findViewById(R.id.viewColorPreview).getBackground()).getColor());
        ink.findViewById(R.id.btnColorOk).performClick();
        assertTrue(!ink.isShowing());
        View drawing = drawing(activity);
        stroke(drawing);
        assertEquals(Color.GREEN, render(drawing).getPixel(100, Y));

        shadowOf(activity).clickMenuItem(R.id.menuBackground);
        Dialog background = ShadowDialog.getLatestDialog();
        assertEquals("Choose Background Color", ((TextView) background.findViewById(R.id.tvColorPickerTitle)).getText().toString());
        // The background picker opens on the current background, whose red channel is 0.
        assertEquals(0, ((SeekBar) background.findViewById(R.id.seekRed)).getProgress());
        ((SeekBar) background.findViewById(R.id.seekBlue)).setProgress(255);
        background.findViewById(R.id.btnColorOk).performClick();
        assertEquals(Color.BLUE, ((ColorDrawable) activity.findViewById(R.id.layoutGestureParent).getBackground()).getColor());
    }

    @Test
    public void saveWritesPngToTheGalleryAndShareSendsIt() throws Exception {
        MainActivity activity = start().get();
        stroke(drawing(activity));
        shadowOf(activity).clearNextStartedActivities();

        // The file is written in the background; the picture is the screen at the tap, so
        // clearing the strokes before it is written leaves them in.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued in background instead of run, so the test decides when each
        // file is written.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        click(activity, R.id.btnClear).findViewById(R.id.btnClearYes).performClick();
        // Runs the queued save; the confirmation toast is posted back, and waitFor idles until it
        // shows.
        background.remove(0).run();
        waitFor("Photo saved");
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        String path = files[0].getPath();
        assertTrue(path.endsWith(".png"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The gallery insert goes to the external images table, with the file's name as its
        // display name.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(files[0].getName(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(Color.RED, saved.getPixel(100, Y));
        // Saving starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The confirmed clear accounts for one line, as clearAsksFirstThenWipesTheStrokes shows,
        // so saving adds the second.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());

        // Resetting the toast lets the final null check show that sharing displays none.
        ShadowToast.reset();
        stroke(drawing(activity));
        shadowOf(activity).clickMenuItem(R.id.menuShare);
        background.remove(0).run();
        idle();
        // Sharing starts ACTION_SEND with a new PNG as EXTRA_STREAM, a file separate from the
        // saved one that still holds the red stroke.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sent.exists() && !sent.getPath().equals(path));
        assertEquals(Color.RED, BitmapFactory.decodeFile(sent.getPath()).getPixel(100, Y));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
