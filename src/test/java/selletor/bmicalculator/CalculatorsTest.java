/*
 * Drives the calculator screens of MainActivity under Robolectric. Each test starts the activity,
 * reaches a screen through a drawer item or by hosting a fragment in the main container, types
 * into fields and flips spinners, then reads the result text and the colours of the band tables.
 * TestApp's helpers do the starting, navigation, typing and reading, while select and host add an
 * idle() so posted work runs before the asserts. The expected numbers are worked from the inputs.
 * Band tables are checked pair by pair, so exactly one band may be lit.
 */
package selletor.bmicalculator;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import selletor.bmicalculator.fragment.BMIFragment;
import selletor.bmicalculator.fragment.HelpFragment;
import selletor.bmicalculator.fragment.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selletor.bmicalculator.TestApp.color;
import static selletor.bmicalculator.TestApp.idle;
import static selletor.bmicalculator.TestApp.navigate;
import static selletor.bmicalculator.TestApp.res;
import static selletor.bmicalculator.TestApp.start;
import static selletor.bmicalculator.TestApp.text;
import static selletor.bmicalculator.TestApp.type;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        // The spinner's selection listener is delivered through the main looper, so without idle()
        // the screen would not yet have recomputed when the test reads it.
        idle();
    }

    /** Asserts that only the given title/value pair of a band table carries the colour. */
    private static void highlighted(View root, int[] titles, int[] values, int band, int colorId) {
        for (int i = 0; i < titles.length; i++) {
            // A band of -1 matches no index, so every pair must be colorPrimary; colorId is then
            // never read, which is why callers pass 0.
            int expected = res(i == band ? colorId : R.color.colorPrimary);
            assertEquals("band " + i, expected, color(root, titles[i]));
            assertEquals("band " + i, expected, color(root, values[i]));
        }
    }

    /**
     * Titles and values are paired by index, lowest band first, so each pair of arrays must keep
     * the same order and length.
     */
    private static final int[] BMI_TITLES = {R.id.tvUnderWeightTitle, R.id.tvNormalTitle, R.id.tvOverWeightTitle, R.id.tvObeseTitle, R.id.tvMorbidlyObeseTitle};
    private static final int[] BMI_VALUES = {R.id.tvUnderWeightValue, R.id.tvNormalValue, R.id.tvOverWeightValue, R.id.tvObeseValue, R.id.tvMorbidlyObeseValue};
    /**
     * Body fat has four bands; it shares the tvNormalTitle and tvNormalValue ids with BMI.
     */
    private static final int[] BFP_TITLES = {R.id.tvLowTitle, R.id.tvNormalTitle, R.id.tvHighTitle, R.id.tvVeryHighTitle};
    private static final int[] BFP_VALUES = {R.id.tvLowValue, R.id.tvNormalValue, R.id.tvHighValue, R.id.tvVeryHighValue};

    private static View host(MainActivity activity, Fragment fragment) {
        // commitNow makes the fragment's view exist on return; idle() then runs anything the
        // fragment posted, and getView() gives the root the tests search.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.llMain, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    @Test
    public void deviceIdScreenShowsIdentifiersAndTogglesEachPanel() {
        MainActivity activity = start().get();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // The shadow values are set before navigating, so the screen finds them when it fills its
        // fields.
        telephony.setDeviceId("356938035643809");
        telephony.setSubscriberId("310260000000000");
        telephony.setSimSerialNumber("89014103211118510720");
        telephony.setSimOperator("310260");
        telephony.setSimOperatorName("Test Mobile");
        // ANDROID_ID comes from the secure settings store, not from the telephony shadow.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        View root = navigate(activity, R.id.nav_bmi).getView();
        assertEquals("9774d56d682e549c", text(root, R.id.tvDeviceId));
        // The serial is whatever Build.SERIAL holds in the test runtime; the test does not fix it.
        assertEquals(Build.SERIAL, text(root, R.id.tvDeviceSerial));
        assertEquals("356938035643809", text(root, R.id.tvDeviceIMEI));
        assertEquals("310260000000000", text(root, R.id.tvDeviceIMSI));
        assertEquals("89014103211118510720", text(root, R.id.tvDeviceSIM));
        assertEquals("310260", text(root, R.id.tvDeviceOPID));
        assertEquals("Test Mobile", text(root, R.id.tvDeviceOPNAME));

        int[] buttons = {R.id.btnMoreID, R.id.btnMoreIMEI, R.id.btnMoreSerial, R.id.btnMoreIMSI, R.id.btnMoreSIM, R.id.btnMoreOPID, R.id.btnMoreOPNAME};
        int[] panels = {R.id.viewAboutID, R.id.viewAboutIMEI, R.id.viewAboutSerial, R.id.viewAboutIMSI, R.id.viewAboutSIM, R.id.viewAboutOPID, R.id.viewAboutOPNAME};
        // Each button must open only its own panel: after every open, the inner loop checks all
        // seven panels, and a second click closes the panel and turns the arrow back down.
        for (int i = 0; i < buttons.length; i++) {
            ImageButton button = (ImageButton) root.findViewById(buttons[i]);
            View panel = root.findViewById(panels[i]);
            assertEquals(View.GONE, panel.getVisibility());
            button.performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // getCreatedFromResId tells which drawable resource the button's icon was built from.
            assertEquals(R.drawable.ic_action_up, shadowOf(button.getDrawable()).getCreatedFromResId());
            for (int other : panels) {
                assertEquals(other == panels[i] ? View.VISIBLE : View.GONE, root.findViewById(other).getVisibility());
            }
            button.performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(R.drawable.ic_action_down, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void bodyFatForMaleInCentimetresAndMenuClears() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        View root = navigate(activity, R.id.nav_bfh).getView();
        // Male is the default gender: the indicator shows the male symbol, and the hip field, used
        // only by the female formula, starts disabled.
        assertEquals(activity.getString(R.string.male_logo), text(root, R.id.tvResultIndicator));
        assertFalse(root.findViewById(R.id.edHip).isEnabled());

        type(root, R.id.edHeight, "178");
        type(root, R.id.edWaist, "90");
        type(root, R.id.edNeck, "40");
        // Height 178 cm, waist 90 and neck 40 give 18.81, which falls in band 1, normal, lit
        // purple.
        assertEquals("18.81", text(root, R.id.tvResult));
        highlighted(root, BFP_TITLES, BFP_VALUES, 1, R.color.my_purple);

        // Turning the device lays the halves side by side and keeps the chosen gender.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // root was captured before the change, so the checks that follow prove that the existing
        // views were updated and the chosen gender and result kept.
        controller.configurationChange(land);
        idle();
        // A width of 0 lets the layout weights split the row between the two halves.
        assertEquals(0, root.findViewById(R.id.llBFPAnalysis).getLayoutParams().width);
        assertEquals(0, ((Spinner) root.findViewById(R.id.spinnerGender)).getSelectedItemPosition());
        assertEquals(activity.getString(R.string.male_logo), text(root, R.id.tvResultIndicator));
        assertEquals("18.81", text(root, R.id.tvResult));

        // On this screen menuSave clears the form: the waist field empties, the result returns to
        // "0", and highlighted with band -1 checks that no band stays lit.
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        assertEquals("", text(root, R.id.edWaist));
        assertEquals("0", text(root, R.id.tvResult));
        highlighted(root, BFP_TITLES, BFP_VALUES, -1, 0);
    }

    @Test
    public void bodyFatFemaleFormulaInchesFeetAndBands() {
        MainActivity activity = start().get();
        View root = navigate(activity, R.id.nav_bfh).getView();
        // Spinner position 1 is female; it enables the hip field and changes the normal range text
        // to 21 - 33.
        select(root, R.id.spinnerGender, 1);
        assertEquals(activity.getString(R.string.female_logo), text(root, R.id.tvResultIndicator));
        assertTrue(root.findViewById(R.id.edHip).isEnabled());
        assertEquals("21 - 33", text(root, R.id.tvNormalValue));

        // waist + hip - neck: 163.205 log10(145) - 97.684 log10(165) - 104.912
        type(root, R.id.edHeight, "165");
        type(root, R.id.edWaist, "80");
        type(root, R.id.edHip, "100");
        type(root, R.id.edNeck, "35");
        // 163.205 × log10(145) − 97.684 × log10(165) − 104.912 ≈ 352.75 − 216.61 − 104.912 =
        // 31.22, inside the normal 21 - 33.
        assertEquals("31.22", text(root, R.id.tvResult));
        highlighted(root, BFP_TITLES, BFP_VALUES, 1, R.color.my_purple);
        // A hip of 130 makes waist + hip − neck 175, which lifts the result to about 44.55, into
        // band 3, very high, lit red.
        type(root, R.id.edHip, "130");
        highlighted(root, BFP_TITLES, BFP_VALUES, 3, R.color.my_red);

        // A waist below the neck has no logarithm: shown as 0.
        type(root, R.id.edWaist, "10");
        type(root, R.id.edHip, "0");
        assertEquals("0", text(root, R.id.tvResult));

        // Male again, in feet + inches and inches: 5 ft 10 in, waist 36 in, neck 15 in.
        select(root, R.id.spinnerGender, 0);
        // Height position 1 switches to feet + inches: the single field hides and the tRawHeight
        // row shows; waist and neck position 1 switch to inches.
        select(root, R.id.spinnerHeight, 1);
        assertEquals(View.GONE, root.findViewById(R.id.edHeight).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tRawHeight).getVisibility());
        select(root, R.id.spinnerWaist, 1);
        select(root, R.id.spinnerNeck, 1);
        type(root, R.id.edHeightFeet, "5");
        type(root, R.id.edHeightInch, "10");
        type(root, R.id.edWaist, "36");
        type(root, R.id.edNeck, "15");
        // 21.26 lands in band 2 for a male, lit orange.
        assertEquals("21.26", text(root, R.id.tvResult));
        highlighted(root, BFP_TITLES, BFP_VALUES, 2, R.color.my_orange);
        // A neck of 5 widens waist − neck to 31 and raises the result into band 3; a neck of 25
        // narrows it to 11 and drops the result to band 0.
        type(root, R.id.edNeck, "5");
        highlighted(root, BFP_TITLES, BFP_VALUES, 3, R.color.my_red);
        type(root, R.id.edNeck, "25");
        highlighted(root, BFP_TITLES, BFP_VALUES, 0, R.color.my_yellow);
    }

    @Test
    public void bmrForMaleWithActivityRowsAndMenuClears() {
        MainActivity activity = start().get();
        View root = navigate(activity, R.id.nav_cc).getView();
        type(root, R.id.edWeight, "70");
        type(root, R.id.edHeight, "175");
        type(root, R.id.edAge, "30");
        assertEquals("1703.00", text(root, R.id.tvResult));
        // The activity rows scale the base result: 1703 × 1.2 ≈ 2044, × 1.55 ≈ 2640, × 1.725 ≈
        // 2938, × 1.9 ≈ 3236, and each row's upper bound is the next row's lower bound.
        assertEquals("< 2044", text(root, R.id.tvUnderWeightValue));
        assertEquals("2044 - 2640", text(root, R.id.tvNormalValue));
        assertEquals("2640 - 2938", text(root, R.id.tvOverWeightValue));
        assertEquals("2938 - 3236", text(root, R.id.tvObeseValue));
        assertEquals("> 3236", text(root, R.id.tvMorbidlyObeseValue));
        // A weight with a decimal, and an age past the range of int, are read too.
        type(root, R.id.edWeight, "70.5");
        // The extra 0.5 kg adds 6.90, so the male formula weighs each kilogram at 13.8.
        assertEquals("1709.90", text(root, R.id.tvResult));
        type(root, R.id.edAge, "99999999999");
        // An age this large outweighs the other terms and drives the result negative; reading it
        // must not throw, or the typing step would fail the test.
        assertTrue(text(root, R.id.tvResult).startsWith("-"));

        shadowOf(activity).clickMenuItem(R.id.menuSave);
        assertEquals("", text(root, R.id.edWeight));
        // With every field empty, only the formula's constant is left, 66.00.
        assertEquals("66.00", text(root, R.id.tvResult));
    }

    @Test
    public void bmrFemaleFormulaPoundsAndFeet() {
        MainActivity activity = start().get();
        View root = navigate(activity, R.id.nav_cc).getView();
        select(root, R.id.spinnerGender, 1);
        type(root, R.id.edWeight, "60");
        type(root, R.id.edHeight, "165");
        type(root, R.id.edAge, "40");
        // Female, 60 kg, 165 cm and age 40 give 1350.00, and the indicator switches to the female
        // symbol.
        assertEquals("1350.00", text(root, R.id.tvResult));
        assertEquals(activity.getString(R.string.female_logo), text(root, R.id.tvResultIndicator));

        // Back to male, in pounds and feet: 154 lb (about 69.85 kg) and 5 ft 9 in (175.26 cm) at
        // age 30 give 1702.28, close to the metric 1703.00 for 70 kg and 175 cm.
        select(root, R.id.spinnerGender, 0);
        select(root, R.id.spinnerWeight, 1);
        select(root, R.id.spinnerHeight, 1);
        type(root, R.id.edWeight, "154");
        type(root, R.id.edAge, "30");
        type(root, R.id.edHeightFeet, "5");
        type(root, R.id.edHeightInch, "9");
        assertEquals("1702.28", text(root, R.id.tvResult));
    }

    @Test
    public void bmiScreenShownByAHostComputesAndHighlights() {
        // host places BMIFragment straight into the main container.
        View root = host(start().get(), BMIFragment.newInstance());
        type(root, R.id.edAge, "30");
        type(root, R.id.edWeight, "70");
        type(root, R.id.edHeight, "175");
        // 70 / 1.75² = 70 / 3.0625 ≈ 22.86, inside the adult normal band 20-25.
        assertEquals("22.86", text(root, R.id.tvResult));
        assertEquals("20-25", text(root, R.id.tvNormalValue));
        highlighted(root, BMI_TITLES, BMI_VALUES, 1, R.color.my_purple);
    }

    @Test
    public void bmiUnitsEmptyInputsAndAgeLimits() {
        View root = host(start().get(), BMIFragment.newInstance());
        // With no input, or with weight alone, the result stays "0" rather than being computed
        // from a missing height.
        assertEquals("0", text(root, R.id.tvResult));
        type(root, R.id.edWeight, "70");
        assertEquals("0", text(root, R.id.tvResult));

        select(root, R.id.spinnerWeight, 1);
        select(root, R.id.spinnerHeight, 1);
        type(root, R.id.edAge, "30");
        type(root, R.id.edWeight, "154");
        type(root, R.id.edHeightFeet, "5");
        type(root, R.id.edHeightInch, "9");
        // 703 × 154 / 69² = 108262 / 4761 ≈ 22.74.
        assertEquals("22.74", text(root, R.id.tvResult));
        highlighted(root, BMI_TITLES, BMI_VALUES, 1, R.color.my_purple);

        // A boy of 10: the same BMI is overweight against 14.6 / 21.3 / 24.9 / 25.0.
        type(root, R.id.edAge, "10");
        type(root, R.id.edHeightInch, "9");
        // The normal range text rounds the child table's 14.6 and 21.3 to 15-21; 22.74 lies
        // between 21.3 and 24.9, so band 2 is lit.
        assertEquals("15-21", text(root, R.id.tvNormalValue));
        highlighted(root, BMI_TITLES, BMI_VALUES, 2, R.color.my_yellow);

        // A boy of 14, counted as the age is typed, takes the table of 13: 16.2 / 21.6 / 24.4 / 24.5.
        type(root, R.id.edAge, "14");
        assertEquals("16-22", text(root, R.id.tvNormalValue));
        highlighted(root, BMI_TITLES, BMI_VALUES, 2, R.color.my_yellow);

        // An adult woman: 19 / 24 / 30 / 40.
        select(root, R.id.spinnerGender, 1);
        type(root, R.id.edAge, "40");
        type(root, R.id.edWeight, "250");
        // At 40 the adult woman's table applies: 703 × 250 / 4761 ≈ 36.9 falls between 30 and 40,
        // obese; 300 lb gives about 44.3, past 40.
        assertEquals("< 19", text(root, R.id.tvUnderWeightValue));
        highlighted(root, BMI_TITLES, BMI_VALUES, 3, R.color.my_orange);
        type(root, R.id.edWeight, "300");
        highlighted(root, BMI_TITLES, BMI_VALUES, 4, R.color.my_red);

        // Under 7 there are no limits: always normal.
        type(root, R.id.edAge, "5");
        type(root, R.id.edWeight, "301");
        // 301 lb would be far past 40 for an adult, so this shows that the age, not the BMI, picks
        // the band here.
        highlighted(root, BMI_TITLES, BMI_VALUES, 1, R.color.my_purple);
    }

    @Test
    public void rccTableAppendsHeaderAndThreeRowsPerCalculate() {
        // Each click appends to llAnalysisTable rather than replacing it: a header row with
        // "Total" plus three rows with a blank tvTotal, so two clicks leave 8 children.
        View root = host(start().get(), MainFragment.newInstance());
        LinearLayout table = (LinearLayout) root.findViewById(R.id.llAnalysisTable);
        root.findViewById(R.id.btnCalculateRcc).performClick();
        assertEquals(4, table.getChildCount());
        assertEquals("Total", text(table.getChildAt(0), R.id.tvTotal));
        assertEquals("", text(table.getChildAt(1), R.id.tvTotal));
        root.findViewById(R.id.btnCalculateRcc).performClick();
        assertEquals(8, table.getChildCount());
    }

    @Test
    public void helpPageSaysWhatEachItemDoes() {
        MainActivity activity = start().get();
        Fragment help = navigate(activity, R.id.nav_help);
        assertTrue(help instanceof HelpFragment);
        // The page text is read from the first child of the fragment's root, which must be a
        // TextView that names every drawer item.
        String page = ((android.widget.TextView) ((android.view.ViewGroup) help.getView()).getChildAt(0)).getText().toString();
        for (String item : new String[]{"Device ID", "Body Fat", "Draw on Photo", "BMR Calculator", "Buy Premium"}) {
            assertTrue(item, page.contains(item));
        }
    }
}
