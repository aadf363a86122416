/*
 * Shared helpers for the activity tests. start grants storage and phone-state permissions, runs
 * the activity lifecycle, and then idle drains the main looper so posted work, such as choosing
 * the first screen, has run before a test asserts. navigate picks a drawer item and reads the
 * result through shown, the fragment in llMain. frames advances the clock while drawing so
 * animations finish. The remaining helpers set or read views and resources by id.
 */
package selletor.bmicalculator;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does, the host granting the permissions it asks for. */
final class TestApp {

    static ActivityController<MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup runs the lifecycle up to a resumed, visible activity, but work it posts stays
        // queued until idle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second of frames pass, drawn as the screen would, so animations end. */
    static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // One bitmap is reused for every frame; createBitmap throws IllegalArgumentException if
        // the decor has zero width or height, so the activity must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 20 ms make 1000 ms of clock time, with a draw after each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /** Picks a drawer item and returns the screen shown in llMain. */
    static Fragment navigate(MainActivity activity, int itemId) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Flag 0 runs the item as a tap would, through the view's item-selected listener, and idle
        // then lets the fragment change take effect.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        // Returns null while nothing is in llMain.
        return activity.getSupportFragmentManager().findFragmentById(R.id.llMain);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static int color(View root, int id) {
        // getCurrentTextColor gives the colour for the view's current state, so it can be compared
        // with res.
        return ((android.widget.TextView) root.findViewById(id)).getCurrentTextColor();
    }

    static int res(int colorId) {
        // Resolves a colour resource to its ARGB int for comparison with color.
        return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
    }
}
