/*
 * Shows a device's identifiers: the Android ID from secure settings, the build serial, and the
 * IMEI, IMSI, SIM serial, and SIM operator code and name from TelephonyManager. Under each value
 * is an explanation section that an arrow button opens and closes; four of these sections get
 * fixed text here. The context saved in onAttach is used in onCreateView, which the fragment
 * lifecycle calls afterwards. setIMEI runs only after the telephony TextViews are bound.
 */
package selletor.bmicalculator.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import selletor.bmicalculator.R;

public class HomeFragment extends Fragment
{
	
	/**
	 * Buttons and views pair by suffix: each button opens and closes only the view with the same
	 * suffix.
	 */
	ImageButton										btnShowID, btnShowIMEI, btnShowSerial, btnShowIMSI, btnShowSIM, btnShowOPID, btnShowOPNAME;
	View											viewID, viewIMEI, viewSerial, viewIMSI, viewSIM, viewOPID, viewOPNAME;
	TextView										tvIMEI, tvIMSI, tvSIM, tvOPID, tvOPNAME;
	
	/**
	 * onAttach runs again whenever the retained instance is reattached, so this always refers to
	 * the current host.
	 */
	private Context									mContext;
	
	@Override
	public void onAttach(Context ctx)
	{
		super.onAttach(ctx);
		this.mContext = ctx;
	}
	
	public static Fragment newInstance()
	{
		return new HomeFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The retained instance outlives activity recreation, while onCreateView rebuilds the
		// views and reattaches every listener.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		btnShowID = (ImageButton) view.findViewById(R.id.btnMoreID);
		btnShowIMEI = (ImageButton) view.findViewById(R.id.btnMoreIMEI);
		btnShowSerial = (ImageButton) view.findViewById(R.id.btnMoreSerial);
		btnShowIMSI = (ImageButton) view.findViewById(R.id.btnMoreIMSI);
		btnShowOPID = (ImageButton) view.findViewById(R.id.btnMoreOPID);
		btnShowOPNAME = (ImageButton) view.findViewById(R.id.btnMoreOPNAME);
		btnShowSIM = (ImageButton) view.findViewById(R.id.btnMoreSIM);
		viewID = view.findViewById(R.id.viewAboutID);
		viewIMEI = view.findViewById(R.id.viewAboutIMEI);
		viewSerial = view.findViewById(R.id.viewAboutSerial);
		viewIMSI = view.findViewById(R.id.viewAboutIMSI);
		viewOPNAME = view.findViewById(R.id.viewAboutOPNAME);
		viewOPID = view.findViewById(R.id.viewAboutOPID);
		viewSIM = view.findViewById(R.id.viewAboutSIM);
		
		// Each toggle treats only VISIBLE as open. A VISIBLE section becomes GONE with the down
		// arrow, while GONE or INVISIBLE becomes VISIBLE with the up arrow. The six listeners
		// below repeat this for their own pair, so each starting arrow has to match the starting
		// visibility set in the layout.
		btnShowID.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewID.getVisibility() == View.VISIBLE)
				{
					viewID.setVisibility(View.GONE);
					btnShowID.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewID.setVisibility(View.VISIBLE);
					btnShowID.setImageResource(R.drawable.ic_action_up);
				}
				
			}
		});
		
		btnShowIMEI.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewIMEI.getVisibility() == View.VISIBLE)
				{
					viewIMEI.setVisibility(View.GONE);
					btnShowIMEI.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewIMEI.setVisibility(View.VISIBLE);
					btnShowIMEI.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		btnShowSerial.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewSerial.getVisibility() == View.VISIBLE)
				{
					viewSerial.setVisibility(View.GONE);
					btnShowSerial.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewSerial.setVisibility(View.VISIBLE);
					btnShowSerial.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		btnShowIMSI.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewIMSI.getVisibility() == View.VISIBLE)
				{
					viewIMSI.setVisibility(View.GONE);
					btnShowIMSI.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewIMSI.setVisibility(View.VISIBLE);
					btnShowIMSI.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		btnShowOPID.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewOPID.getVisibility() == View.VISIBLE)
				{
					viewOPID.setVisibility(View.GONE);
					btnShowOPID.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewOPID.setVisibility(View.VISIBLE);
					btnShowOPID.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		btnShowOPNAME.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewOPNAME.getVisibility() == View.VISIBLE)
				{
					viewOPNAME.setVisibility(View.GONE);
					btnShowOPNAME.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewOPNAME.setVisibility(View.VISIBLE);
					btnShowOPNAME.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		btnShowSIM.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (viewSIM.getVisibility() == View.VISIBLE)
				{
					viewSIM.setVisibility(View.GONE);
					btnShowSIM.setImageResource(R.drawable.ic_action_down);
				}
				else
				{
					viewSIM.setVisibility(View.VISIBLE);
					btnShowSIM.setImageResource(R.drawable.ic_action_up);
				}
			}
		});
		
		TextView tvId = (TextView) view.findViewById(R.id.tvDeviceId);
		// A null result leaves the field empty, because TextView shows null text as an empty
		// string.
		tvId.setText(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		
		TextView tvSerial = (TextView) view.findViewById(R.id.tvDeviceSerial);
		tvSerial.setText(Build.SERIAL);
		
		tvOPID = (TextView) view.findViewById(R.id.tvDeviceOPID);
		tvOPNAME = (TextView) view.findViewById(R.id.tvDeviceOPNAME);
		tvSIM = (TextView) view.findViewById(R.id.tvDeviceSIM);
		
		tvIMSI = (TextView) view.findViewById(R.id.tvDeviceIMSI);
		
		TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
		// In code, only the ID, IMSI, IMEI and SIM sections receive fixed explanation text.
		tvDetail.setText("Android Device ID is a 64-bit number (as a hex string) that is randomly generated when the user first sets up the device and should remain constant for the lifetime of the user's device. The value may change if a factory reset is performed on the device.\nNote: When a device has multiple users (available on certain devices running Android 4.2 or higher), each user appears as a completely separate device, so this Android Device ID value is unique to each user.");
		
		TextView tvDetailIMSI = (TextView) view.findViewById(R.id.tvDetailIMSI);
		tvDetailIMSI.setText("IMSI - International mobile Subscriber Identity is used to identify the user of a cellular network and is a unique identification associated with all cellular networks.\nIt is stored as a 64 bit field and is sent by the phone to the network.");
		
		tvIMEI = (TextView) view.findViewById(R.id.tvDeviceIMEI);
		
		TextView tvDetailIMEI = (TextView) view.findViewById(R.id.tvDetailIMEI);
		tvDetailIMEI.setText("The International Mobile Equipment Identity or IMEI is a number, usually unique, to identify 3GPP (i.e., GSM, UMTS and LTE) and iDEN mobile phones, as well as some satellite phones. \nThe IMEI number is used by a GSM network to identify valid devices and therefore can be used for stopping a stolen phone from accessing that network. For example, if a mobile phone is stolen, the owner can call his or her network provider and instruct them to \"blacklist\" the phone using its IMEI number. This renders the phone useless on that network and sometimes other networks too, whether or not the phone's SIM is changed.");
		
		TextView tvDetailSIM = (TextView) view.findViewById(R.id.tvDetailSIM);
		tvDetailSIM.setText("SIM serial number is a long number that uniquely identifies your SIM card (and is linked to a specific mobile number and account).\nIt's the long number that is printed on the back of your SIM card.");
		
		// setIMEI writes to tvOPID, tvOPNAME, tvSIM, tvIMSI and tvIMEI, so it has to run after all
		// five are found above.
		setIMEI();
		return view;
	}
	
	/**
	 * Reads five values from TelephonyManager through the host activity, so it runs only while the
	 * fragment is attached. These getters need the phone-state permission at run time; without it
	 * the platform throws SecurityException. Any value the platform returns as null, such as when
	 * there is no SIM, shows as blank.
	 */
	private void setIMEI()
	{
		TelephonyManager m_telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = m_telephonyManager.getDeviceId();
		String IMSI = m_telephonyManager.getSubscriberId();
		tvOPID.setText(m_telephonyManager.getSimOperator());
		tvOPNAME.setText(m_telephonyManager.getSimOperatorName());
		tvSIM.setText(m_telephonyManager.getSimSerialNumber());
		tvIMSI.setText(IMSI);
		tvIMEI.setText(IMEI);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only logs the new orientation and leaves the layout as it is.
		super.onConfigurationChanged(newConfig);
		Log.e("Config", "Changed:" + newConfig.orientation);
	}
	
}
