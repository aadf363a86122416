/*
 * Computes a score from age, weight, height and gender, and refreshes it after every edit. All
 * five text fields share one TextWatcher and all three spinners report to this fragment, so any
 * edit or selection runs calculateBMR. calculateBMR reads the fields, converts weight to kilograms
 * and height to centimetres, applies the formula for the selected gender and passes the result to
 * setRanges, which fills five range labels. The height spinner also switches between a centimetre
 * field and a feet/inch row. changeConfig places the calculator and analysis panes side by side or
 * stacked, depending on screen orientation.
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

public class BMRCCFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private Spinner									spHeight, spWeight, spGender;
	private TextView								tvUnderWeight, tvNormal, tvOverWeight, tvObese, tvMorbidlyObese, tvResult, tvResultIndicator;
	private TextView								tvUnderWeightValue, tvNormalValue, tvOverWeightValue, tvObeseValue, tvMorbidlyObeseValue;
	private EditText								edHeight, edHeightFeet, edHeightInch, edWeight, edAge;
	/**
	 * These hold the last computed result and its inputs. calculateBMR overwrites all four on each
	 * run, with weight already in kilograms and height in centimetres.
	 */
	private float									bmr, weight, height;
	private int										age;
	private TableRow								tRawHeight;
	private Resources								resources;
	private LinearLayout							layoutMain;
	private LinearLayout							layoutCalculator;
	private LinearLayout							layoutAnalysis;
	private LinearLayout.LayoutParams				layoutParamsCalculator;
	private LinearLayout.LayoutParams				layoutParamsAnalysis;
	
	/**
	 * All five text fields share this watcher, and it recomputes after every change, so partial
	 * input such as "1" is evaluated as it stands.
	 */
	private TextWatcher								textChangeListener	= new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			calculateBMR();
		}
	};
	
	public static Fragment newInstance()
	{
		return new BMRCCFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Retaining the instance keeps these fields across activity recreation, but onCreateView
		// still inflates a new view tree and initControls rebinds every view field to it.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_bmr_cc, container, false);
		initControls(view);
		
		return view;
	}
	
	private void initControls(View v)
	{
		
		spHeight = (Spinner) v.findViewById(R.id.spinnerHeight);
		spWeight = (Spinner) v.findViewById(R.id.spinnerWeight);
		spGender = (Spinner) v.findViewById(R.id.spinnerGender);
		
		// Other methods read these spinners by position: gender 0 is taken as male, weight 1
		// triggers the pound conversion, and height 0 selects the centimetre field.
		ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_gender));
		spGender.setAdapter(adapterGender);
		
		ArrayAdapter<String> adapterWeight = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_weight_unit));
		spWeight.setAdapter(adapterWeight);
		ArrayAdapter<String> adapterHeight = new ArrayAdapter<String>(getActivity(), R.layout.item_text, R.id.tvItem, getResources().getStringArray(R.array.arr_height_unit));
		spHeight.setAdapter(adapterHeight);
		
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
		
		resources = getResources();
		
		edAge.addTextChangedListener(textChangeListener);
		edHeight.addTextChangedListener(textChangeListener);
		edHeightFeet.addTextChangedListener(textChangeListener);
		edHeightInch.addTextChangedListener(textChangeListener);
		edWeight.addTextChangedListener(textChangeListener);
		
		layoutMain = (LinearLayout) v.findViewById(R.id.llBMRCC);
		layoutCalculator = (LinearLayout) v.findViewById(R.id.llBMRCCCalculator);
		layoutAnalysis = (LinearLayout) v.findViewById(R.id.llBMRCCAnalysis);
		// This call comes last because changeConfig touches the three layouts and spGender, and
		// all of them must already be found.
		changeConfig(getResources().getConfiguration().orientation);
	}
	
	@Override
	public void onClick(View v)
	{
		// Every id falls to default, so a click does nothing.
		switch (v.getId())
		{
			default:
				break;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.fragment_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item clears all five fields and then recomputes, so the results show the
		// empty-input values. For male that is 66, with bounds 79, 102, 114 and 125.
		edAge.setText("");
		edHeight.setText("");
		edHeightFeet.setText("");
		edHeightInch.setText("");
		edWeight.setText("");
		calculateBMR();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each field must hold a number or nothing, because Float parsing throws NumberFormatException
	 * for any other text. The result goes to tvResult and then to setRanges.
	 */
	private void calculateBMR()
	{
		String strWeight = edWeight.getText().toString();
		String strHeight = edHeight.getText().toString();
		String strHeightFeet = edHeightFeet.getText().toString();
		String strHeightInch = edHeightInch.getText().toString();
		String strAge = edAge.getText().toString();
		
		// An empty field counts as 0. Weight and height may have a fraction; age is cut to a whole
		// number.
		if (strAge.length() <= 0)
			age = 0;
		else
			age = (int) Float.parseFloat(strAge);
		
		Log.e("Age:", "" + age);
		if (strWeight.length() <= 0)
			weight = 0;
		else
		{
			// The formula expects kilograms, so position 1 divides by 2.20462; an entry of 154
			// becomes about 69.85.
			weight = Float.valueOf(strWeight);
			if (spWeight.getSelectedItemPosition() == 1)
				weight = weight / 2.20462f;
		}
		Log.e("Weight:", "" + weight);
		// The visible height control decides which input counts. Text left in the hidden one is
		// ignored but not cleared.
		if (edHeight.getVisibility() == View.VISIBLE)
		{
			if (strHeight.length() <= 0)
				height = 0;
			else
			{
				float cm = Float.valueOf(strHeight);
				Log.e("CM:", "" + cm);
				height = cm;
			}
			Log.e("Height(Inches-From-CM):", "" + height);
		}
		else
		{
			float feet = 0, inch = 0;
			if (strHeightFeet.length() <= 0)
				feet = 0;
			else
				feet = Float.valueOf(strHeightFeet);
			if (strHeightInch.length() <= 0)
				inch = 0;
			else
				inch = Float.valueOf(strHeightInch);
			// Feet and inches become centimetres: 5 ft 9 in is 69 in, and 69 times 2.54 gives
			// 175.26.
			height = ((feet * 12) + (inch)) * 2.54f;
		}
		
		// 66+(13.8*WEIGHT IN KG)+(5*HEIGHT IN CM)-(6.8*age)
		// 665+(9.6*WEIGHT IN KG)+(1.8*HEIGHT IN CM)-(4.7*age)
		if (spGender.getSelectedItemPosition() == 0)
		{
			// male
			bmr = 66 + (13.8f * weight) + (5 * height) - (6.8f * age);
		}
		else
		{
			// female
			bmr = 665 + (9.6f * weight) + (1.8f * height) - (4.7f * age);
		}
		
		// Converting a float to text gives "NaN" or "Infinity" for undefined or overflowing
		// results, and both contain an n, so such a result is shown as 0.
		String strBmr = bmr + "";
		
		Log.e("Bmi(Raw):", bmr + "");
		if (strBmr.contains("N") || strBmr.contains("n"))
			strBmr = "0";
		
		tvResult.setText(strBmr);
		
		// Any ordinary value, including 0.0, is reformatted to two decimals in the default locale.
		// For example, a male of 70 kg, 175 cm and age 30 gives 66 + 966 + 875 - 204 = 1703.00.
		if (!strBmr.equalsIgnoreCase("0"))
		{
			tvResult.setText(String.format("%.2f", bmr));
		}
		
		// setRanges receives the raw float, not the displayed text. Math.round turns NaN into 0
		// and Infinity into Integer.MAX_VALUE, so the labels can differ from tvResult.
		setRanges(bmr);
	}
	
	/**
	 * Scales the result by four fixed factors and rounds each to a whole number. These become the
	 * bounds of five consecutive ranges, next to a male or female marker chosen by the same
	 * spinner position that calculateBMR uses.
	 */
	private void setRanges(float bmr)
	{
		
		boolean isMale = false;
		if (spGender.getSelectedItemPosition() == 0)
			isMale = true;
		
		// For 1703 the products are 2043.6, 2639.65, 2937.675 and 3235.7, which round to 2044,
		// 2640, 2938 and 3236. The labels then read < 2044, 2044 - 2640, 2640 - 2938, 2938 - 3236
		// and > 3236.
		int bmr1 = Math.round(bmr * 1.2f);
		int bmr2 = Math.round(bmr * 1.55f);
		int bmr3 = Math.round(bmr * 1.725f);
		int bmr4 = Math.round(bmr * 1.9f);
		
		if (isMale)
		{
			tvResultIndicator.setText(R.string.male_logo);
		}
		else
		{
			tvResultIndicator.setText(R.string.female_logo);
		}
		
		tvUnderWeightValue.setText("< " + bmr1);
		tvNormalValue.setText((bmr1) + " - " + (bmr2));
		tvOverWeightValue.setText((bmr2) + " - " + (bmr3));
		tvObeseValue.setText((bmr3) + " - " + (bmr4));
		tvMorbidlyObeseValue.setText("> " + bmr4);
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		switch (parent.getId())
		{
			// Gender and weight-unit changes only alter how calculateBMR reads the existing input,
			// so these cases just recompute.
			case R.id.spinnerGender:
				calculateBMR();
				break;
			case R.id.spinnerHeight:
				// Position 0 shows the single centimetre field; any other position shows the
				// feet/inch row. The recompute must follow the switch because calculateBMR reads
				// this visibility.
				if (position == 0)
				{
					edHeight.setVisibility(View.VISIBLE);
					tRawHeight.setVisibility(View.GONE);
				}
				else
				{
					edHeight.setVisibility(View.GONE);
					tRawHeight.setVisibility(View.VISIBLE);
				}
				calculateBMR();
				break;
			case R.id.spinnerWeight:
				calculateBMR();
				break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.e("Config", "Changed:" + newConfig.orientation);
		
		changeConfig(newConfig.orientation);
		
	}
	
	/**
	 * In landscape both panes get zero width and an equal 0.5 weight, so they share the row. Any
	 * other orientation gives them zero height and equal weight, so they split the column. The
	 * analysis pane gets the activity margin as left padding beside the calculator, or as top
	 * padding below it.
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
		}
		else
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
		
		// Hiding and then reshowing the root forces a fresh layout pass with the new parameters.
		layoutMain.invalidate();
		layoutMain.setVisibility(View.GONE);
		layoutMain.setVisibility(View.VISIBLE);
		// Cycle the gender selection so the results get recalculated and redrawn
		int selected = spGender.getSelectedItemPosition();
		spGender.setSelection(0);
		spGender.setSelection(1);
		spGender.setSelection(selected);
		
		layoutAnalysis.invalidate();
		layoutCalculator.invalidate();
	}
	
	/**
	 * Converts dp to pixels by multiplying by the display density and adding 0.5 before
	 * truncating, which rounds to the nearest pixel. For example, 11 dp at density 1.5 gives 16.5,
	 * plus 0.5 is 17.
	 */
	private int getPixelsFromDp(float dp)
	{
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
}
