/*
 * Shows the static help page: newInstance returns a new fragment with no arguments, and
 * onCreateView inflates the help layout without attaching it, because the fragment manager adds
 * the returned view to the container itself.
 */
package selletor.bmicalculator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selletor.bmicalculator.R;

/**
 * A plain help page: what each drawer item does.
 */
public class HelpFragment extends Fragment
{
	
	public static Fragment newInstance()
	{
		return new HelpFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_help, container, false);
	}
}
