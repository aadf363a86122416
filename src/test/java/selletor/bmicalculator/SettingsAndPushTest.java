/*
 * Checks that the settings activity opens from MainActivity's options menu, shows a Settings title
 * with an Up button, and keeps a switch change whether it is left through Save or through Up. Each
 * settings screen is rebuilt from the same intent, so it shows only what the previous one kept.
 * Also checks that the manifest routes messaging events to MyFirebaseMessangingService and that a
 * new token is logged under the tag Token.
 */
package selletor.bmicalculator;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import selletor.bmicalculator.fcm.MyFirebaseMessangingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selletor.bmicalculator.TestApp.start;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

    @Test
    public void settingsOpenFromTheMenuAndKeepEachSwitch() {
        MainActivity activity = start().get();
        shadowOf(activity).clearNextStartedActivities();
        // clickMenuItem runs the options-menu handler as a tap on the Settings item would.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettingsLite.class.getName(), open.getComponent().getClassName());

        // Building a new activity from the captured intent gives a fresh screen that can only show
        // saved values.
        ActivitySettingsLite settings = Robolectric.buildActivity(ActivitySettingsLite.class, open).setup().get();
        ActionBar bar = settings.getSupportActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is a bit in the display options, so it is masked out rather than
        // compared.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        SwitchCompat crop = (SwitchCompat) settings.findViewById(R.id.chkFullCrop);
        assertFalse(crop.isChecked());
        crop.performClick();
        settings.findViewById(R.id.btnSaveChanges).performClick();
        assertTrue(settings.isFinishing());

        ActivitySettingsLite again = Robolectric.buildActivity(ActivitySettingsLite.class, open).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.chkFullCrop)).isChecked());
        SwitchCompat clear = (SwitchCompat) again.findViewById(R.id.chkClear);
        assertFalse(clear.isChecked());
        clear.performClick();
        // android.R.id.home is the Up button; the third build shows that leaving this way also
        // kept the clear switch.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());

        ActivitySettingsLite third = Robolectric.buildActivity(ActivitySettingsLite.class, open).setup().get();
        assertTrue(((SwitchCompat) third.findViewById(R.id.chkClear)).isChecked());
    }

    @Test
    public void pushServiceLogsTheNewToken() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("selletor.bmicalculator");
        // Resolves against the app's manifest; get(0) throws if no service handles the action.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(MyFirebaseMessangingService.class.getName(), handlers.get(0).serviceInfo.name);

        MyFirebaseMessangingService service = Robolectric.buildService(MyFirebaseMessangingService.class).create().get();
        service.onNewToken("token-123");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Token");
        // Only the latest log under the tag is compared, so earlier logs under it do not matter.
        assertEquals("token-123", logs.get(logs.size() - 1).msg);
    }
}
