/*
 * Drives MainActivity under Robolectric to check what a user meets: the first screen, the drawer's
 * titles and highlight, the premium dialog, a refused storage permission, the back key, and the
 * share, rate and more-apps items. Most tests launch through TestApp.start, which grants
 * permissions and drains the main looper first, then read drawer menu items, the action bar and
 * the fragment in llMain. Preferences are read through a fresh MyPreferences on the application
 * each time. After every test, forgetPurchases passes null to Inventory.recordForTest so that a
 * purchase recorded in one test does not reach the next.
 */
package selletor.bmicalculator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selletor.bmicalculator.business.Inventory;
import selletor.bmicalculator.business.Purchase;
import selletor.bmicalculator.fragment.BFPFragment;
import selletor.bmicalculator.fragment.BMRCCFragment;
import selletor.bmicalculator.fragment.HelpFragment;
import selletor.bmicalculator.fragment.HomeFragment;
import selletor.bmicalculator.fragment.WTHFragment;
import selletor.bmicalculator.utils.MyPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selletor.bmicalculator.TestApp.idle;
import static selletor.bmicalculator.TestApp.navigate;
import static selletor.bmicalculator.TestApp.shown;
import static selletor.bmicalculator.TestApp.start;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opaque ARGB colour that the chosen drawer item's title is expected to carry; every other
     * item is expected in opaque black, 0xFF000000.
     */
    private static final int GREEN = 0xFF00995E;

    @After
    public void forgetPurchases() {
        // JUnit runs @After methods even when the test fails, so the purchase is cleared either
        // way.
        Inventory.recordForTest(null);
    }

    /**
     * Menu.findItem returns null for an id the drawer menu lacks, so a caller would then fail on
     * getTitle.
     */
    private static MenuItem item(MainActivity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * The cast fails with ClassCastException on a plain String title, and indexing [0] fails if
     * the title has no ForegroundColorSpan; only the first span over the whole text is read.
     */
    private static int titleColor(CharSequence title) {
        Spanned spanned = (Spanned) title;
        return spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static MyPreferences prefs() {
        return new MyPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Draining the looper after the click lets whatever the click posted run before the caller
     * asserts; the same dialog is returned so checks can go on.
     */
    private static Dialog clickIn(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
        return dialog;
    }

    @Test
    public void unpaidStartShowsBannerAndDrawingScreen() {
        MainActivity activity = start().get();

        assertEquals("Buy Premium", item(activity, R.id.nav_purchase).getTitle().toString());
        // Unpaid, the banner is expected to be the one child of layoutAd.
        FrameLayout layoutAd = (FrameLayout) activity.findViewById(R.id.layoutAd);
        assertEquals(1, layoutAd.getChildCount());
        assertTrue(layoutAd.getChildAt(0) instanceof AdView);
        assertTrue(shown(activity) instanceof WTHFragment);
        // The empty-state progress bar is hidden once a screen is in llMain.
        assertEquals(View.GONE, activity.findViewById(R.id.pBarEmpty).getVisibility());
        assertFalse(prefs().isPremium());
        // Title and highlight name the screen shown first.
        assertEquals("Draw on Photo", activity.getSupportActionBar().getTitle().toString());
        assertEquals(GREEN, titleColor(item(activity, R.id.nav_wth).getTitle()));
        assertEquals(0xFF000000, titleColor(item(activity, R.id.nav_bmi).getTitle()));
    }

    @Test
    public void recordedPurchaseMakesStartPremium() {
        // The purchase must be recorded before start so the activity sees it while launching.
        Inventory.recordForTest(new Purchase("premium", "payload"));
        MainActivity activity = start().get();

        assertEquals("Premium", item(activity, R.id.nav_purchase).getTitle().toString());
        // Premium means no banner is added to layoutAd.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.layoutAd)).getChildCount());
        assertTrue(prefs().isPremium());

        navigate(activity, R.id.nav_purchase);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a premium user the dialog button reads OKAY; clicking it raises no toast and leaves
        // the title as Premium.
        assertEquals("OKAY", ((Button) dialog.findViewById(R.id.btnPurchase)).getText().toString());
        clickIn(dialog, R.id.btnPurchase);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Premium", item(activity, R.id.nav_purchase).getTitle().toString());
    }

    /** The host's answer to a permission request, through the activity's own dispatch. */
    private static void answerPermission(MainActivity activity, int result) {
        // Takes and consumes the pending permission request; if none is pending,
        // getNextStartedActivityForResult returns null and .intent throws NullPointerException, so
        // each call needs a fresh request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Passing the request's own intent back lets Robolectric match the request code when it
        // delivers the answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    @Test
    public void refusedStoragePermissionIsAskedAgainUntilGranted() {
        // Built without TestApp.start, so no permission is granted and the activity must ask for
        // storage.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);
        // While the request is open, no screen is in llMain and the progress bar shows.
        assertNull(shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pBarEmpty).getVisibility());

        // With a rationale to show, a refusal is expected to toast and ask again with the same
        // request code, still showing no screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // assertNotSame proves a new request was made, not the first one read twice.
        assertNotSame(first, second);
        assertEquals(first.requestCode, second.requestCode);
        assertNull(shown(activity));

        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(shown(activity) instanceof WTHFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.pBarEmpty).getVisibility());

        // "Never ask again": the refusal is final, so it is not asked once more.
        shadowOf(activity).clearNextStartedActivities();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // No rationale after a refusal counts as a final refusal: the toast still shows, but no
        // new request may follow.
        shadowOf(next.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // Reset so the toast check below cannot pass on the earlier toast.
        ShadowToast.reset();
        answerPermission(next, PackageManager.PERMISSION_DENIED);
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void drawerItemsSwapScreenTitleAndHighlight() {
        MainActivity activity = start().get();
        // Items and fragment classes are paired by index; nav_wth comes third even though it is
        // already the first screen.
        int[] items = {R.id.nav_bmi, R.id.nav_bfh, R.id.nav_wth, R.id.nav_cc, R.id.nav_help};
        Class<?>[] screens = {HomeFragment.class, BFPFragment.class, WTHFragment.class, BMRCCFragment.class, HelpFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], navigate(activity, items[i]).getClass());
            MenuItem chosen = item(activity, items[i]);
            // The action bar title must equal the chosen item's title, and only that item is
            // green.
            assertEquals(chosen.getTitle().toString(), activity.getSupportActionBar().getTitle().toString());
            assertEquals(GREEN, titleColor(chosen.getTitle()));
            for (int other : items) {
                if (other != items[i]) {
                    assertEquals(0xFF000000, titleColor(item(activity, other).getTitle()));
                }
            }
        }
    }

    @Test
    public void upgradeEndsInPurchaseCancelledAndStaysUnpaid() {
        MainActivity activity = start().get();
        navigate(activity, R.id.nav_purchase);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString().startsWith("Upgrade to premium"));
        // Unpaid, the dialog offers an upgrade.
        assertEquals("UPGRADE NOW", ((Button) dialog.findViewById(R.id.btnPurchase)).getText().toString());

        // Clicking upgrade closes the dialog and reports a cancelled purchase; the user stays
        // unpaid, the title stays Buy Premium, and the banner stays.
        clickIn(dialog, R.id.btnPurchase);
        assertFalse(dialog.isShowing());
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy Premium", item(activity, R.id.nav_purchase).getTitle().toString());
        assertFalse(prefs().isPremium());
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.layoutAd)).getChildCount());
    }

    @Test
    public void moreAppsShareAndRateOpenTheirIntents() {
        MainActivity activity = start().get();
        // Each getNextStartedActivity below consumes one queued intent, so the queue is emptied
        // first to pair each item with its own intent.
        shadowOf(activity).clearNextStartedActivities();

        navigate(activity, R.id.nav_more);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getData().toString().startsWith("market://search?q=pub:"));

        navigate(activity, R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=selletor.bmicalculator"));

        // Only the rate item is expected to set the rated flag, and only after it opens the store
        // page.
        assertFalse(prefs().isRated());
        navigate(activity, R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=selletor.bmicalculator", rate.getData().toString());
        assertTrue(prefs().isRated());
    }

    @Test
    public void backClosesDrawerFirst() {
        MainActivity activity = start().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        idle();

        activity.onBackPressed();
        // Closing may animate; letting a second of frames pass makes isDrawerOpen report the final
        // state.
        TestApp.frames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ratingDialogButtonsExitWithTheRightRatedState() {
        // Buttons and expected rated flags are paired by index: Yes and Already count as rated, No
        // does not.
        int[] buttons = {R.id.btnClearYes, R.id.btnClearAlready, R.id.btnClearNo};
        boolean[] rated = {true, true, false};
        for (int i = 0; i < buttons.length; i++) {
            // Reset before each launch, because Yes and Already leave the flag true for the next
            // pass.
            prefs().setRated(false);
            MainActivity activity = start().get();
            shadowOf(activity).clearNextStartedActivities();
            // With the drawer closed and the app not rated, back shows the rating dialog instead
            // of finishing.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());

            clickIn(ShadowDialog.getLatestDialog(), buttons[i]);
            assertTrue(activity.isFinishing());
            assertEquals(rated[i], prefs().isRated());
            Intent store = shadowOf(activity).getNextStartedActivity();
            // Only Yes is expected to open the store.
            assertEquals(buttons[i] == R.id.btnClearYes, store != null);
        }

        // Skipping is not kept: the next launch asks again.
        MainActivity next = start().get();
        next.onBackPressed();
        assertFalse(next.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
