/*
 * Runs a body mass index calculator screen. Age, weight and height fields plus unit and gender
 * spinners feed calculateBMI, which converts the inputs to kilograms and metres, shows the result
 * and passes it to setColor. setColor asks calculateBmiRange for four ascending thresholds that
 * depend on age and gender, writes them into the five band labels and colors the band the value
 * falls in. Every text edit and spinner selection reruns that whole path, so age, height, weight
 * and bmi hold the values of the last recompute. changeConfig puts the calculator and analysis
 * panes side by side in landscape and stacks them otherwise, and any options menu item clears the
 * inputs.
 */
package selletor.bmicalculator.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import selletor.bmicalculator.R;

/**
 * Acts as the item-selected listener for all three spinners. Views are bound only in initControls,
 * so every handler needs onCreateView to have run first.
 */
public class BMIFragment extends Fragment implements View.OnClickListener, Spinner.OnItemSelectedListener
{
    /**
     * edHeight holds height as one value, divided by 100 to get metres, while the feet and inch
     * pair lives in the tRawHeight row. Only one of the two is visible at a time.
     */
    private EditText edHeight, edWeight, edAge, edHeightFeet, edHeightInch;
    private Spinner spHeight, spWeight, spGender;
    /**
     * Each band has a title label and a value label, and every color change sets both to the same
     * color.
     */
    private TextView tvNormal, tvUnderWeight, tvOverWeight, tvObese, tvMorbidlyObese, tvResult, tvResultIndicator;
    private TextView tvNormalValue, tvUnderWeightValue, tvOverWeightValue, tvObeseValue, tvMorbidlyObeseValue;
    private Resources resources;
    private LinearLayout.LayoutParams layoutParamsCalculator, layoutParamsAnalysis;
    private LinearLayout layoutMain, layoutCalculator, layoutAnalysis;
    private TableRow tRawHeight;
    /**
     * Results of the last calculateBMI: age cut to whole years, height in metres, weight in
     * kilograms, and bmi, which can be NaN.
     */
    private int age;
    private float height, weight, bmi;

    public BMIFragment()
    {
    }

    public static Fragment newInstance()
    {
        // Returns a new instance with no arguments; all state comes from what the user types and
        // selects.
        return new BMIFragment();
    }

    /**
     * Holds the adapter row id of the last gender selection.
     */
    private long rowId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is kept when the activity is recreated, so its fields keep their values.
        // onCreateView still runs again, and initControls binds every view field to the new
        // layout.
        setRetainInstance(true);
        // Without this, the platform does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bmi, container, false);
        // Views must be bound before returning, because the spinners and text fields can call back
        // as soon as the view is attached.
        initControls(view);
        return view;
    }

    private void initControls(View v)
    {
        spHeight = (Spinner) v.findViewById(R.id.spinnerHeight);
        spWeight = (Spinner) v.findViewById(R.id.spinnerWeight);
        spGender = (Spinner) v.findViewById(R.id.spinnerGender);
        // All three spinners show their string arrays in resource order with the item_text row.
        // The position checks elsewhere rely on that order: height 0 is the single field, weight 1
        // is converted as pounds, and gender 0 is male.
        ArrayAdapter<String> adapterGender = new ArrayAdapter<>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_gender));
        spGender.setAdapter(adapterGender);
        ArrayAdapter<String> adapterWeight = new ArrayAdapter<>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_weight_unit));
        spWeight.setAdapter(adapterWeight);
        ArrayAdapter<String> adapterHeight = new ArrayAdapter<>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_height_unit));
        spHeight.setAdapter(adapterHeight);
        // A spinner reports its initial selection once laid out. That first callback sets which
        // height input is visible and runs a first calculation.
        spHeight.setOnItemSelectedListener(this);
        spWeight.setOnItemSelectedListener(this);
        spGender.setOnItemSelectedListener(this);
        tvUnderWeight = (TextView) v.findViewById(R.id.tvUnderWeightTitle);
        tvUnderWeightValue = (TextView) v.findViewById(R.id.tvUnderWeightValue);
        tvNormal = (TextView) v.findViewById(R.id.tvNormalTitle);
        tvNormalValue = (TextView) v.findViewById(R.id.tvNormalValue);
        tvOverWeight = (TextView) v.findViewById(R.id.tvOverWeightTitle);
        tvOverWeightValue = (TextView) v.findViewById(R.id.tvOverWeightValue);
        tvObese = (TextView) v.findViewById(R.id.tvObeseTitle);
        tvObeseValue = (TextView) v.findViewById(R.id.tvObeseValue);
        tvMorbidlyObese = (TextView) v.findViewById(R.id.tvMorbidlyObeseTitle);
        tvMorbidlyObeseValue = (TextView) v.findViewById(R.id.tvMorbidlyObeseValue);
        tvResult = (TextView) v.findViewById(R.id.tvResult);
        tvResultIndicator = (TextView) v.findViewById(R.id.tvResultIndicator);
        edAge = (EditText) v.findViewById(R.id.edAge);
        edHeight = (EditText) v.findViewById(R.id.edHeight);
        edHeightFeet = (EditText) v.findViewById(R.id.edHeightFeet);
        edHeightInch = (EditText) v.findViewById(R.id.edHeightInch);
        edWeight = (EditText) v.findViewById(R.id.edWeight);
        tRawHeight = (TableRow) v.findViewById(R.id.tRawHeight);
        // Cached for the many getColor lookups in setColor and onOptionsItemSelected.
        resources = getResources();
        // One shared watcher sits on all five inputs, so a keystroke in any of them recomputes
        // everything.
        edAge.addTextChangedListener(textChangeListener);
        edHeight.addTextChangedListener(textChangeListener);
        edHeightFeet.addTextChangedListener(textChangeListener);
        edHeightInch.addTextChangedListener(textChangeListener);
        edWeight.addTextChangedListener(textChangeListener);
        layoutMain = (LinearLayout) v.findViewById(R.id.llBFP);
        layoutCalculator = (LinearLayout) v.findViewById(R.id.llBFPCalculator);
        layoutAnalysis = (LinearLayout) v.findViewById(R.id.llBFPAnalysis);
        // Applies the current orientation when the view is created, because onConfigurationChanged
        // only reports later changes.
        changeConfig(getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.spinnerHeight:
            {

            }
            break;
        }
    }

    /**
     * Built by a field initializer when the fragment is constructed, so it exists before
     * initControls attaches it. Only afterTextChanged acts, once per edit.
     */
    private TextWatcher textChangeListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            calculateBMI();
        }
    };

    /**
     * Reads all five inputs on every call, and an empty field counts as 0. Example: 154 lb and 5
     * ft 9 in give 69.85 kg, 1.7526 m and a BMI of about 22.74.
     */
    private void calculateBMI()
    {
        String strWeight = edWeight.getText().toString();
        String strHeight = edHeight.getText().toString();
        String strHeightFeet = edHeightFeet.getText().toString();
        String strHeightInch = edHeightInch.getText().toString();
        String strAge = edAge.getText().toString();
        if (strAge.length() <= 0)
        {
            // An empty age becomes 0, which matches no branch in calculateBmiRange.
            age = 0;
        } else
        {
            // Age is cut to a whole number; weight and height may have a fraction.
            age = (int) Float.parseFloat(strAge);
        }
        Log.e("Age:", age + "");
        if (strWeight.length() <= 0)
        {
            weight = 0;
        } else
        {
            weight = Float.valueOf(strWeight);
            // Position 1 divides by 2.20462 pounds per kilogram, so 154 becomes about 69.85 kg.
            if (spWeight.getSelectedItemPosition() == 1)
            {
                weight = weight / 2.20462f;
            }
        }
        Log.e("Weight:", weight + "");
        // The height unit comes from which input is visible, as set in onItemSelected, not from
        // the spinner position itself.
        if (edHeight.getVisibility() == View.VISIBLE)
        {
            if (strHeight.length() <= 0)
            {
                height = 0;
            } else
            {
                float cm = Float.valueOf(strHeight);
                Log.e("CM:", cm + "");
                // Centimetres to metres: 175 becomes 1.75.
                height = cm / 100.0f;
            }
            Log.e("Height(CM):", height + "");
        } else
        {
            float feet, inch;
            if (strHeightFeet.length() <= 0)
            {
                feet = 0;
            } else
            {
                feet = Float.valueOf(strHeightFeet);
            }
            if (strHeightInch.length() <= 0)
            {
                inch = 0;
            } else
            {
                inch = Float.valueOf(strHeightInch);
            }
            // Converts to total inches, then divides by 39.37 inches per metre: 5 ft 9 in is 69
            // in, and 69 / 39.37 is about 1.7526 m.
            height = (feet * 12 + inch) / 39.37f;
            Log.e("Height(FEET):", height + "");
        }
        // With 69.85 kg and 1.7526 m: 69.85 / 3.0716 is about 22.74. A zero height gives Infinity
        // when weight is positive and NaN when weight is also zero.
        bmi = weight / (height * height);   // BMI= weightInKg/(heightInM * heightInM);
        String strBmi = bmi + "";
        Log.e("Bmi(Raw):", bmi + "");

        // Both "NaN" and "Infinity" contain an n, so either one is shown as "0" and highlights
        // no band, as NaN.
        if (strBmi.contains("N") || strBmi.contains("n"))
        {
            strBmi = "0";
            // NaN makes every band comparison in setColor fail, except when an all-zero range
            // makes setColor replace it with 0.
            bmi = Float.NaN;
        }
        tvResult.setText(strBmi);
        // Only results other than "0" are reformatted, to two decimals in the default locale:
        // 22.7408 becomes "22.74". A real result of 0, from an empty weight, prints as "0.0" and
        // so becomes "0.00".
        if (!strBmi.equalsIgnoreCase("0"))
            tvResult.setText(String.format("%.2f", bmi));
        // Runs on every recompute, so the band labels always follow the current age and gender.
        setColor(bmi);
    }

    /**
     * Returns four ascending thresholds, read by setColor as: underweight below range[0], normal
     * up to range[1], overweight up to range[2], obese up to range[3], and morbidly obese above.
     */
    private float[] calculateBmiRange(int age, boolean isMale)
    {
        // Java fills a new float array with zeros, so ages below 7, including the 0 from an empty
        // field, return four zeros.
        float[] range = new float[4];

        // Ages with their own branch use their own limits. Any other age of 7 or more falls to the
        // last branch.
        if (age == 7)
        {
            if (isMale)
            {
                range[0] = 13.6f;
                range[1] = 19.1f;
                range[2] = 21.0f;
                range[3] = 21.1f;
            } else
            {
                range[0] = 13.2f;
                range[1] = 18.1f;
                range[2] = 23.0f;
                range[3] = 23.1f;
            }
        } else if (age == 8 || age == 9)
        {
            if (isMale)
            {
                range[0] = 14.2f;
                range[1] = 19.2f;
                range[2] = 22.5f;
                range[3] = 22.6f;
            } else
            {
                range[0] = 13.2f;
                range[1] = 18.1f;
                range[2] = 23.0f;
                range[3] = 23.1f;
            }
        } else if (age == 10 || age == 11)
        {
            if (isMale)
            {
                range[0] = 14.6f;
                range[1] = 21.3f;
                range[2] = 24.9f;
                range[3] = 25.0f;
            } else
            {
                range[0] = 14.2f;
                range[1] = 20.6f;
                range[2] = 23.3f;
                range[3] = 23.4f;
            }
        } else if (age == 12)
        {
            if (isMale)
            {
                range[0] = 14.8f;
                range[1] = 21.9f;
                range[2] = 24.7f;
                range[3] = 24.8f;
            } else
            {
                range[0] = 15.0f;
                range[1] = 21.4f;
                range[2] = 23.3f;
                range[3] = 23.4f;
            }
        } else if (age == 13 || age == 14)
        {
            if (isMale)
            {
                range[0] = 16.2f;
                range[1] = 21.6f;
                range[2] = 24.4f;
                range[3] = 24.5f;
            } else
            {
                range[0] = 15.6f;
                range[1] = 21.9f;
                range[2] = 24.3f;
                range[3] = 24.4f;
            }
        } else if (age == 15)
        {
            if (isMale)
            {
                range[0] = 17.8f;
                range[1] = 23.0f;
                range[2] = 25.8f;
                range[3] = 25.9f;
            } else
            {
                range[0] = 17.6f;
                range[1] = 23.1f;
                range[2] = 27.5f;
                range[3] = 27.6f;
            }
        }

        else if (age == 16)
        {
            if (isMale)
            {
                range[0] = 18.5f;
                range[1] = 23.6f;
                range[2] = 25.9f;
                range[3] = 26.0f;
            } else
            {
                range[0] = 17.8f;
                range[1] = 22.7f;
                range[2] = 24.1f;
                range[3] = 24.2f;
            }
        }


        else if (age == 17)
        {
            if (isMale)
            {
                range[0] = 18.6f;
                range[1] = 23.6f;
                range[2] = 25.7f;
                range[3] = 25.8f;
            } else
            {
                range[0] = 17.8f;
                range[1] = 23.3f;
                range[2] = 25.6f;
                range[3] = 25.7f;
            }
        }


        else if (age == 18)
        {
            if (isMale)
            {
                range[0] = 18.6f;
                range[1] = 23.9f;
                range[2] = 26.7f;
                range[3] = 26.8f;
            } else
            {
                range[0] = 18.3f;
                range[1] = 23.4f;
                range[2] = 24.9f;
                range[3] = 25.0f;
            }
        }

        else if(age>=7)
        {
            if (isMale)
            {
                       range[0]= 20.0f;
                       range[1]= 25.0f;
                       range[2]= 30.0f;
                       range[3]= 40.0f;
            }
            else
            {
                range[0]= 19.0f;
                range[1]= 24.0f;
                range[2]= 30.0f;
                range[3]= 40.0f;
            }
        }

        return range;
    }

    /**
     * Rewrites all five value labels from the range, then gives one band its color and sets the
     * others to colorPrimary. It reads the age field, so calculateBMI must have set it first.
     */
    private void setColor(float bmi)
    {
        boolean isMale;
        // Gender position 0 is male; any other position is treated as female.
        if (spGender.getSelectedItemPosition() == 0)
        {
            isMale = true;
        } else
        {
            isMale = false;
        }
        float[] range = calculateBmiRange(age, isMale);
        // An all-zero range forces bmi to 0. That passes bmi <= range[1], so the normal band is
        // highlighted even when calculateBMI passed NaN.
        if (range[0] == 0)
            bmi = 0;
        // %.0f rounds each limit. A 7-year-old male gets "< 14", "14-19", "19-21" and "21-21" from
        // 13.6, 19.1, 21.0 and 21.1.
        tvUnderWeightValue.setText("< " + String.format("%.0f", (range[0])));
        tvNormalValue.setText(String.format("%.0f", range[0]) + "-" + String.format("%.0f", range[1]));
        tvOverWeightValue.setText(String.format("%.0f", range[1]) + "-" + String.format("%.0f", range[2]));
        tvObeseValue.setText(String.format("%.0f", range[2]) + "-" + String.format("%.0f", range[3]));
        tvMorbidlyObeseValue.setText("> " + String.format("%.0f", range[3]));
        // Tests run in ascending order, so each band's upper limit is inclusive. An adult male at
        // 22.74 is at least 20 and at most 25, so the normal band turns purple.
        if (bmi < range[0])
        {
            tvUnderWeight.setTextColor(resources.getColor(R.color.my_yellow));
            tvUnderWeightValue.setTextColor(resources.getColor(R.color.my_yellow));
            tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        } else if (bmi <= range[1])
        {
            tvUnderWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvUnderWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormal.setTextColor(resources.getColor(R.color.my_purple));
            tvNormalValue.setTextColor(resources.getColor(R.color.my_purple));
            tvOverWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        } else if (bmi <= range[2])
        {
            tvUnderWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvUnderWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeight.setTextColor(resources.getColor(R.color.my_yellow));
            tvOverWeightValue.setTextColor(resources.getColor(R.color.my_yellow));
            tvObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        } else if (bmi <= range[3])
        {
            tvUnderWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvUnderWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObese.setTextColor(resources.getColor(R.color.my_orange));
            tvObeseValue.setTextColor(resources.getColor(R.color.my_orange));
            tvMorbidlyObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        } else if (bmi > range[3])
        {
            tvUnderWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvUnderWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
            tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeight.setTextColor(resources.getColor(R.color.colorPrimary));
            tvOverWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObese.setTextColor(resources.getColor(R.color.colorPrimary));
            tvObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
            tvMorbidlyObese.setTextColor(resources.getColor(R.color.my_red));
            tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.my_red));
        }
    }

    /**
     * Every branch ends with calculateBMI, so the result and band colors follow the new selection
     * at once.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.spinnerHeight:
            {
                // Position 0 shows the single height field and any other position shows the feet
                // and inch row. Visibility must change before calculateBMI, which reads it to
                // choose the unit.
                if (position == 0)
                {
                    edHeight.setVisibility(View.VISIBLE);
                    tRawHeight.setVisibility(View.GONE);
                } else
                {
                    edHeight.setVisibility(View.GONE);
                    tRawHeight.setVisibility(View.VISIBLE);
                }
                calculateBMI();
            }
            break;
            case R.id.spinnerWeight:
            {
                calculateBMI();
            }
            break;
            case R.id.spinnerGender:
            {
                // Records the row id of the chosen gender.
                rowId = id;
                // These fixed labels last only until the calculateBMI call below, because setColor
                // rewrites all five value labels from calculateBmiRange.
                if (position == 0)
                {
                    tvResultIndicator.setText(R.string.male_logo);
                    tvUnderWeightValue.setText("< 20");
                    tvNormalValue.setText("20 - 25");
                    tvOverWeightValue.setText("24 - 30");
                    tvObeseValue.setText("30 - 40");
                    tvMorbidlyObeseValue.setText("> 40");
                } else
                {
                    tvResultIndicator.setText(R.string.female_logo);
                    tvUnderWeightValue.setText("< 19");
                    tvNormalValue.setText("19 - 24");
                    tvOverWeightValue.setText("24 - 30");
                    tvObeseValue.setText("30 - 40");
                    tvMorbidlyObeseValue.setText("> 40");
                }
                calculateBMI();
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The platform calls this only when the host activity handles configuration changes
        // itself. Otherwise the view is rebuilt and initControls applies the orientation.
        super.onConfigurationChanged(newConfig);
        Log.e("Config", "Changed:" + newConfig.orientation);
        changeConfig(newConfig.orientation);

    }

    /**
     * In landscape both panes get zero width and weight 0.5, so they split the width side by side,
     * and the analysis pane is padded on its left. Otherwise they get zero height and split the
     * height, with top padding.
     */
    private void changeConfig(int orientation)
    {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutMain.setOrientation(orientation);
            layoutParamsCalculator = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsAnalysis = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsAnalysis.weight = 0.5f;
            layoutParamsCalculator.weight = 0.5f;
            layoutAnalysis.setLayoutParams(layoutParamsAnalysis);
            layoutCalculator.setLayoutParams(layoutParamsAnalysis);
            layoutAnalysis.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0, 0);
            layoutMain.setOrientation(orientation);
        } else
        {
            layoutMain.setOrientation(orientation);
            layoutParamsCalculator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParamsAnalysis = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParamsAnalysis.weight = 0.5f;
            layoutParamsCalculator.weight = 0.5f;
            layoutAnalysis.setLayoutParams(layoutParamsAnalysis);
            layoutCalculator.setLayoutParams(layoutParamsAnalysis);
            layoutAnalysis.setPadding(0, getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0);
            layoutMain.setOrientation(orientation);
        }
        // Hiding and showing layoutMain again, then requestLayout, makes it measure once more with
        // the new layout parameters.
        layoutMain.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        layoutMain.requestLayout();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds the fragment's menu items; setHasOptionsMenu in onCreate is what makes the platform
        // call this.
        inflater.inflate(R.menu.fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Clears the inputs for any menu item. Each setText also fires the text watcher.
        edAge.setText("");
        edHeight.setText("");
        edHeightFeet.setText("");
        edHeightInch.setText("");
        edWeight.setText("");
        // With all fields empty, age is 0, so the zero range makes setColor highlight the normal
        // band. The resets below undo that, so no band is colored after clearing.
        calculateBMI();
        tvUnderWeight.setTextColor(resources.getColor(R.color.colorPrimary));
        tvUnderWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
        tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvOverWeight.setTextColor(resources.getColor(R.color.colorPrimary));
        tvOverWeightValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvObese.setTextColor(resources.getColor(R.color.colorPrimary));
        tvObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvMorbidlyObese.setTextColor(resources.getColor(R.color.colorPrimary));
        tvMorbidlyObeseValue.setTextColor(resources.getColor(R.color.colorPrimary));
        // Fragment's default returns false, so the item is not reported as handled here.
        return super.onOptionsItemSelected(item);
    }

    private int getPixelsFromDp(float dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        // The added 0.5 makes the int cast round to the nearest value for positive input: 11 dp at
        // density 1.5 is 16.5, plus 0.5 gives 17 px.
        return (int) (dp * scale + 0.5f);
    }
}
