/*
 * Builds a table on demand: pressing the calculate button appends four rows from rcc_table to
 * llAnalysisTable. The first row is filled with column headings and the other three are left as
 * the layout defines them.
 */
package selletor.bmicalculator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import selletor.bmicalculator.R;

public class MainFragment extends Fragment implements View.OnClickListener
{
	private Button				btnCalculate;
	private LinearLayout		llAnalysisTable;
	/**
	 * Saved from onCreateView so that calculate can inflate rows later.
	 */
	private LayoutInflater		layoutInflator;
	
	public static Fragment newInstance()
	{
		return new MainFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_rcc, container, false);
		btnCalculate = (Button) view.findViewById(R.id.btnCalculateRcc);
		llAnalysisTable = (LinearLayout) view.findViewById(R.id.llAnalysisTable);
		
		layoutInflator = inflater;
		btnCalculate.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCalculateRcc:
				calculate();
				break;
		}
	}
	
	private void calculate()
	{
		// Each press appends another four rows and nothing removes earlier ones, so two presses
		// leave eight rows, two of them header rows.
		for (int x = 0; x < 4; x++)
		{
			// Inflating with a null parent drops the row root's layout_ attributes, so addView
			// gives each row the default LinearLayout parameters of the table.
			View v = layoutInflator.inflate(R.layout.rcc_table, null);
			
			TextView tvMaterial = (TextView) v.findViewById(R.id.tvMaterial);
			TextView tvUnits = (TextView) v.findViewById(R.id.tvUnits);
			TextView tvQuantities = (TextView) v.findViewById(R.id.tvQuantities);
			TextView tvRatePerUnit = (TextView) v.findViewById(R.id.tvRatePerUnit);
			TextView tvTotal = (TextView) v.findViewById(R.id.tvTotal);
			
			// The first row is the table header
			if (x == 0)
			{
				tvMaterial.setText("Material    ");
				tvQuantities.setText("Quantities");
				tvRatePerUnit.setText("Rate/Unit");
				tvTotal.setText("Total");
				tvUnits.setText("Units");
			}
			
			llAnalysisTable.addView(v);
		}
	}
}
