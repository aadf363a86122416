/*
 * Runs a body-fat calculator screen. Spinners pick the gender and the length units, and text
 * fields take age, height, waist, neck and hip. onCreateView calls initControls, which binds the
 * views, fills the spinners, attaches the shared TextWatcher and the spinner listener, then lays
 * out the panes through changeConfig. After that, each length edit or spinner change calls
 * calculateBFP. It converts the inputs to centimetres, applies a log10 formula chosen by the
 * gender spinner, shows the value and passes it to setColor, which lights one of four range rows.
 * The range labels written in onItemSelected must stay in step with the bounds in setColor.
 */
package selletor.bmicalculator.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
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

public class BFPFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Both are rebuilt on every changeConfig call and then assigned to the calculator and analysis
     * panes.
     */
    private LinearLayout.LayoutParams layoutParamsCalculator, layoutParamsAnalysis;
    private LinearLayout layoutCalculator, layoutAnalysis, layoutMain;

    /**
     * Returns a fresh fragment with no arguments; all state comes from the views it inflates.
     */
    public static Fragment newInstance() {
        return new BFPFragment();
    }

    public BFPFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setRetainInstance(true), the instance survives activity recreation, so the float
        // and view fields persist while onCreateView runs initControls again on the new views.
        setRetainInstance(true);
        // Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected are never
        // called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bfp, container, false);
        // initControls has to finish before the view is returned, because the listeners it
        // attaches read the fields it assigns.
        initControls(view);

        return view;
    }

    /**
     * Looks up all views before attaching any listener, because calculateBFP and setColor read
     * every field, including resources.
     */
    private void initControls(View v) {
        spHeight = (Spinner) v.findViewById(R.id.spinnerHeight);
        spWaist = (Spinner) v.findViewById(R.id.spinnerWaist);
        spHip = (Spinner) v.findViewById(R.id.spinnerHip);
        spNeck = (Spinner) v.findViewById(R.id.spinnerNeck);
        spGender = (Spinner) v.findViewById(R.id.spinnerGender);

        // The neck, hip and waist spinners share arr_waist_unit, where calculateBFP treats
        // position 1 as inches. The height spinner uses arr_height_unit, where position 0 shows
        // the single centimetre field.
        ArrayAdapter adapterGender = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources()
                .getStringArray(R.array.arr_gender));
        spGender.setAdapter(adapterGender);

        ArrayAdapter adapterNeck = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources()
                .getStringArray(R.array.arr_waist_unit));
        spNeck.setAdapter(adapterNeck);

        ArrayAdapter adapterHip = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources()
                .getStringArray(R.array.arr_waist_unit));
        spHip.setAdapter(adapterHip);

        ArrayAdapter adapterWaist = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources()
                .getStringArray(R.array.arr_waist_unit));
        spWaist.setAdapter(adapterWaist);

        ArrayAdapter adapterHeight = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources()
                .getStringArray(R.array.arr_height_unit));
        spHeight.setAdapter(adapterHeight);

        // One listener object serves all five spinners, and onItemSelected tells them apart by
        // view id.
        spHeight.setOnItemSelectedListener(this);
        spWaist.setOnItemSelectedListener(this);
        spGender.setOnItemSelectedListener(this);
        spHip.setOnItemSelectedListener(this);
        spNeck.setOnItemSelectedListener(this);

        tvLow = (TextView) v.findViewById(R.id.tvLowTitle);
        tvLowValue = (TextView) v.findViewById(R.id.tvLowValue);
        tvNormal = (TextView) v.findViewById(R.id.tvNormalTitle);
        tvNormalValue = (TextView) v.findViewById(R.id.tvNormalValue);
        tvHigh = (TextView) v.findViewById(R.id.tvHighTitle);
        tvHighValue = (TextView) v.findViewById(R.id.tvHighValue);
        tvVeryHigh = (TextView) v.findViewById(R.id.tvVeryHighTitle);
        tvVeryHighValue = (TextView) v.findViewById(R.id.tvVeryHighValue);
        tvWaistHint = (TextView) v.findViewById(R.id.tvWaistHint);
        tvResult = (TextView) v.findViewById(R.id.tvResult);
        tvResultIndicator = (TextView) v.findViewById(R.id.tvResultIndicator);
        edAge = (EditText) v.findViewById(R.id.edAge);
        edHeight = (EditText) v.findViewById(R.id.edHeight);
        edHeightFeet = (EditText) v.findViewById(R.id.edHeightFeet);
        edHeightInch = (EditText) v.findViewById(R.id.edHeightInch);
        edWaist = (EditText) v.findViewById(R.id.edWaist);
        edNeck = (EditText) v.findViewById(R.id.edNeck);
        edHip = (EditText) v.findViewById(R.id.edHip);

        // The hip hint is shown at half its normal text size. The span covers the whole hint, from
        // 0 to its length.
        String strHint = edHip.getHint().toString();

        SpannableString span = new SpannableString(strHint);
        span.setSpan(new RelativeSizeSpan(0.5f), 0, strHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edHip.setHint(span);

        tRawHeight = (TableRow) v.findViewById(R.id.tRawHeight);

        // The Resources object is cached here for setColor and the menu reset, which call getColor
        // many times per recompute.
        resources = getResources();

        // Only the six length fields get the watcher. Any change to them, including the
        // setText("") calls in the menu handler, leads to a full recompute.
        edHeight.addTextChangedListener(textChangeListener);
        edHeightFeet.addTextChangedListener(textChangeListener);
        edHeightInch.addTextChangedListener(textChangeListener);
        edWaist.addTextChangedListener(textChangeListener);
        edNeck.addTextChangedListener(textChangeListener);
        edHip.addTextChangedListener(textChangeListener);

        layoutMain = (LinearLayout) v.findViewById(R.id.llBFP);
        layoutCalculator = (LinearLayout) v.findViewById(R.id.llBFPCalculator);
        layoutAnalysis = (LinearLayout) v.findViewById(R.id.llBFPAnalysis);

        // changeConfig runs last because it reads spGender and the three layouts, all of which are
        // assigned above.
        changeConfig(getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    /**
     * Recomputes body fat from the current fields and spinners, with every length in centimetres.
     * An empty field counts as 0. Lengths may have a fraction; age is cut to a whole number.
     */
    private void calculateBFP() {
        String strWaist = edWaist.getText().toString();
        String strHeight = edHeight.getText().toString();
        String strHeightFeet = edHeightFeet.getText().toString();
        String strHeightInch = edHeightInch.getText().toString();
        String strAge = edAge.getText().toString();
        String strNeck = edNeck.getText().toString();
        String strHip = edHip.getText().toString();

        // Age is parsed as a float and then cut toward zero, so "30.7" becomes 30.
        if (strAge.length() <= 0)
            age = 0;
        else
            age = (int) Float.parseFloat(strAge);
        Log.e("Age:", "" + age);

        // The visibility of edHeight is the unit switch here. onItemSelected makes it visible for
        // height spinner position 0 and otherwise shows the feet/inch row.
        if (edHeight.getVisibility() == View.VISIBLE) {
            if (strHeight.length() <= 0)
                height = 0;
            else {
                float cm = Float.valueOf(strHeight);
                Log.e("CM:", "" + cm);
                height = cm;
            }
            Log.e("Height(CM-From-Centis):", "" + height);
        } else {
            // Each part counts as 0 when empty, so feet alone or inches alone still give a height.
            float feet, inch;
            if (strHeightFeet.length() <= 0)
                feet = 0;
            else
                feet = Float.valueOf(strHeightFeet);

            if (strHeightInch.length() <= 0)
                inch = 0;
            else
                inch = Float.valueOf(strHeightInch);

            // The height is converted to total inches, then to centimetres. For example, 5 ft 10
            // in gives (5 × 12 + 10) × 2.54 = 177.8 cm.
            height = (feet * 12 + inch) * 2.54f;
            Log.e("Height(CM-From-Feet):", "" + height);
        }

        // Position 0 of the gender spinner (the male_logo case in onItemSelected) uses waist, neck
        // and height only. The hip field is not read on this path.
        if (spGender.getSelectedItemPosition() == 0) {
            if (strWaist.length() <= 0)
                waist = 0;
            else {
                waist = Float.valueOf(strWaist);
                // Position 1 of the unit spinner means inches, so 34 becomes 86.36 cm; any other
                // position keeps the value as centimetres.
                if (spWaist.getSelectedItemPosition() == 1)
                    waist *= 2.54f;
            }
            Log.e("Waist:", "" + waist);

            if (strNeck.length() <= 0)
                neck = 0;
            else {
                neck = Float.valueOf(strNeck);
                if (spNeck.getSelectedItemPosition() == 1)
                    neck *= 2.54f;
            }
            Log.e("Neck:", "" + neck);

            // Worked case: waist 90, neck 40, height 180 gives 86.01 × log10(50) − 70.041 ×
            // log10(180) + 30.3 ≈ 146.13 − 157.96 + 30.3 ≈ 18.47. When waist ≤ neck or height is
            // 0, log10 returns NaN or an infinity.
            bfp = (float) (86.01 * Math.log10(waist - neck)
                    - 70.041 * Math.log10(height) + 30.3);
        } else {
            // Waist and neck are converted exactly as in the other branch, and the hip is added
            // with its own unit spinner.
            if (strWaist.length() <= 0)
                waist = 0;
            else {
                waist = Float.valueOf(strWaist);
                if (spWaist.getSelectedItemPosition() == 1)
                    waist *= 2.54f;
            }
            Log.e("Waist:", "" + waist);

            if (strNeck.length() <= 0)
                neck = 0;
            else {
                neck = Float.valueOf(strNeck);
                if (spNeck.getSelectedItemPosition() == 1)
                    neck *= 2.54f;
            }
            Log.e("Neck:", "" + neck);

            if (strHip.length() <= 0)
                hip = 0;
            else {
                hip = Float.valueOf(strHip);
                if (spHip.getSelectedItemPosition() == 1)
                    hip *= 2.54f;
            }
            Log.e("Hip:", "" + hip);

            // Worked case: waist 75, hip 95, neck 33, height 165 gives 163.205 × log10(137) −
            // 97.684 × log10(165) − 104.912 ≈ 348.72 − 216.61 − 104.91 ≈ 27.20, which falls in the
            // 21–33 row.
            bfp = (float) (163.205 * Math.log10(waist + hip - neck)
                    - 97.684 * Math.log10(height) - 104.912);
        }

        // Float-to-string gives "NaN", "Infinity" or "-Infinity" for non-finite values, which is
        // what the letter check below relies on.
        String strBfp = bfp + "";
        Log.e("Bfp(Raw):", "" + bfp);

        // NaN and Infinity results are shown as 0 and count as NaN
        if (strBfp.contains("N") || strBfp.contains("n")) {
            strBfp = "0";
            bfp = Float.NaN;
        }

        tvResult.setText(strBfp);

        // Finite values are shown with two decimals. An exact 0.0 becomes the string "0.0", which
        // is not "0", so it shows as "0.00".
        if (!strBfp.equalsIgnoreCase("0"))
            tvResult.setText(String.format("%.2f", bfp));

        // A NaN matches no range in setColor and leaves the colours as they were.
        setColor(bfp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item clears all inputs, whichever item was picked.
        edAge.setText("");
        edHeight.setText("");
        edHeightFeet.setText("");
        edHeightInch.setText("");
        edHip.setText("");
        edNeck.setText("");
        edWaist.setText("");
        // With every field empty, height is 0 and waist − neck is 0, so both log10 terms are
        // negative infinity. Their difference is NaN, and the result shows 0.
        calculateBFP();

        // The colours are reset by hand because the NaN from the recompute above leaves setColor's
        // colours unchanged.
        tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
        tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
        tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
        tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
        tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
        tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Highlights the one range row that holds the value and returns the others to the primary
     * colour. The bounds match the range labels set in onItemSelected. A value exactly on a shared
     * bound, such as 20 for position 0, goes to the lower row.
     */
    private void setColor(float bodyFat) {
        // The same four-branch shape serves both genders, and only the bounds differ. Each branch
        // colours exactly one title/value pair and sets the other three to colorPrimary.
        boolean isMale = spGender.getSelectedItemPosition() == 0;
        if (isMale) {
            if (bodyFat < 8) {
                tvLow.setTextColor(resources.getColor(R.color.my_yellow));
                tvLowValue.setTextColor(resources.getColor(R.color.my_yellow));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat <= 20) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.my_purple));
                tvNormalValue.setTextColor(resources.getColor(R.color.my_purple));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat <= 25) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.my_orange));
                tvHighValue.setTextColor(resources.getColor(R.color.my_orange));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat > 25) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.my_red));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.my_red));
            }
        } else {
            // Here the bounds are 21, 33 and 39. For example, 27.2 falls in the second branch and
            // turns the Normal row purple.
            if (bodyFat < 21) {
                tvLow.setTextColor(resources.getColor(R.color.my_yellow));
                tvLowValue.setTextColor(resources.getColor(R.color.my_yellow));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat <= 33) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.my_purple));
                tvNormalValue.setTextColor(resources.getColor(R.color.my_purple));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat <= 39) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.my_orange));
                tvHighValue.setTextColor(resources.getColor(R.color.my_orange));
                tvVeryHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
            } else if (bodyFat > 39) {
                tvLow.setTextColor(resources.getColor(R.color.colorPrimary));
                tvLowValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormal.setTextColor(resources.getColor(R.color.colorPrimary));
                tvNormalValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHigh.setTextColor(resources.getColor(R.color.colorPrimary));
                tvHighValue.setTextColor(resources.getColor(R.color.colorPrimary));
                tvVeryHigh.setTextColor(resources.getColor(R.color.my_red));
                tvVeryHighValue.setTextColor(resources.getColor(R.color.my_red));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner is recognised by its view id, and every handled case ends in a recompute.
        switch (parent.getId()) {
            case R.id.spinnerGender:
                // The gender choice rewrites the range labels, the waist hint and the result
                // symbol. The label text must match the bounds tested in setColor for the same
                // position.
                if (position == 0) {
                    tvResultIndicator.setText(R.string.male_logo);
                    tvLowValue.setText("< 8");
                    tvNormalValue.setText("8 - 20");
                    tvHighValue.setText("20 - 25");
                    tvVeryHighValue.setText("> 25");
                    tvWaistHint.setText("Navel");
                    // The hip field is disabled for position 0, because that formula ignores the
                    // hip.
                    edHip.setEnabled(false);
                } else {
                    tvResultIndicator.setText(R.string.female_logo);
                    tvLowValue.setText("< 21");
                    tvNormalValue.setText("21 - 33");
                    tvHighValue.setText("33 - 39");
                    tvVeryHighValue.setText("> 39");
                    tvWaistHint.setText("Narrow");
                    edHip.setEnabled(true);
                }

                calculateBFP();
                break;

            case R.id.spinnerWeight:
                calculateBFP();
                break;

            case R.id.spinnerHeight:
                // The visibility must be set before calculateBFP, since that method picks the
                // centimetre or feet/inch input by checking edHeight's visibility.
                if (position == 0) {
                    edHeight.setVisibility(View.VISIBLE);
                    tRawHeight.setVisibility(View.GONE);
                } else {
                    edHeight.setVisibility(View.GONE);
                    tRawHeight.setVisibility(View.VISIBLE);
                }

                calculateBFP();
                break;

            // A unit change alone rescales the stored value, because calculateBFP reads the unit
            // positions fresh each time.
            case R.id.spinnerHip:
                calculateBFP();
                break;

            case R.id.spinnerNeck:
                calculateBFP();
                break;

            case R.id.spinnerWaist:
                calculateBFP();
                break;

            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("Config", "Changed:" + newConfig.orientation);
        // The same layout routine that initControls uses at start-up is applied to the new
        // orientation.
        changeConfig(newConfig.orientation);
    }

    /**
     * Rebuilds the calculator and analysis panes for the given orientation. Each pane gets weight
     * 0.5 and a 0 size along the main axis, so the two split the space evenly.
     */
    private void changeConfig(int config) {
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
            layoutMain.setOrientation(config);
            // In landscape, the panes sit side by side, so width is the weighted axis and height
            // fills the parent.
            layoutParamsCalculator = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsAnalysis = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            layoutParamsAnalysis.weight = 0.5f;
            layoutParamsCalculator.weight = 0.5f;

            layoutAnalysis.setLayoutParams(layoutParamsAnalysis);
            layoutCalculator.setLayoutParams(layoutParamsCalculator);

            // The analysis pane gets left padding in landscape and top padding in portrait, using
            // the same activity_vertical_margin dimension to separate it from the calculator.
            layoutAnalysis.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin),
                    0, 0, 0);

            layoutMain.setOrientation(config);
        } else {
            layoutMain.setOrientation(config);
            // In portrait, the panes stack, so height is the weighted axis and width fills the
            // parent.
            layoutParamsCalculator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParamsAnalysis = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

            layoutParamsAnalysis.weight = 0.5f;
            layoutParamsCalculator.weight = 0.5f;

            layoutAnalysis.setLayoutParams(layoutParamsAnalysis);
            layoutCalculator.setLayoutParams(layoutParamsCalculator);
            layoutAnalysis.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin),
                    0, 0);

            layoutMain.setOrientation(config);
        }

        layoutMain.invalidate();

        // Hiding and then showing the main layout makes the whole tree go through a fresh layout
        // pass with the new parameters.
        layoutMain.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);

        // The gender spinner passes through positions 0 and 1 and ends on the position it held
        // before, so the user's choice is kept.
        int selected = spGender.getSelectedItemPosition();
        spGender.setSelection(0);
        spGender.setSelection(1);
        spGender.setSelection(selected);

        layoutAnalysis.invalidate();
        layoutCalculator.invalidate();
    }

    private int getPixelsFromDp(float dpVal) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * All view fields are reassigned by initControls each time the view is created, so they always
     * refer to the current layout.
     */
    private TextView tvResult, tvResultIndicator, tvLow, tvLowValue, tvNormal, tvNormalValue,
            tvHigh, tvHighValue, tvVeryHigh, tvVeryHighValue, tvWaistHint;

    private EditText edAge, edHeight, edHeightFeet, edHeightInch, edWaist, edNeck, edHip;

    private Spinner spGender, spHeight, spWaist, spHip, spNeck;

    /**
     * All lengths are in centimetres after calculateBFP, whatever units were entered. bfp holds
     * the last raw result, which may be NaN or infinite.
     */
    private float bfp, height, waist, neck, hip;
    /**
     * Whole years, cut from the age field, and 0 when the field is empty.
     */
    private int age;

    /**
     * Cached in initControls and read by setColor and the menu reset for colour lookups.
     */
    private Resources resources;

    /**
     * The row holding the feet and inch fields. It is visible only when the height spinner is not
     * at position 0.
     */
    private TableRow tRawHeight;

    /**
     * One watcher is shared by all six length fields. Only afterTextChanged acts, so each
     * keystroke or setText call runs calculateBFP once the text has changed.
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            calculateBFP();
        }
    };

}
