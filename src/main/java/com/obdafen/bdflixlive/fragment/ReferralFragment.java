/*
 * Fetches the user's past referrals from a server, lists them, and lets the user refer a new
 * number. onCreateView binds the views and calls InvokeReferral, which shows a progress bar and
 * starts RequestThread. That thread stores the raw list text in referlist_data and signals
 * handler, which parses it into static parallel arrays read by ReferredAdapter. The send button
 * builds a 13-digit number, checks it against the user's own number and the loaded list, then
 * Invoke starts RequestThreadRefer. Its reply in response is handled by referral_handler, and a
 * reply containing "success" reloads the list. The threads only write fields, and all view changes
 * happen inside the two handlers.
 */
package com.obdafen.bdflixlive.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.bean.Referral_DataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReferralFragment extends Fragment {

	public static final String FRAGMENT_TAG = "ReferralFragment";
	private Animation anim;
	private ProgressBar splashbar;
	private EditText et_referral;
	private TextView tv_send_referral;
	private List<Referral_DataModel> reffered_Data;
	/**
	 * Static, so these arrays outlive the fragment instance and are shared by every instance;
	 * index i in each one describes the same referral record.
	 */
	private static String[] refDateArray;
	private static String[] refReferredArray;
	private static String[] refPointArray;
	private static String[] refPurposeArray;
	private static String[] booksNameArray;
	private static String[] booksTimesArray;
	private static String[] booksPriceArray;
	private ListView referredList;
	/**
	 * referlist_data starts empty, so the handler treats a list request that never assigned it as
	 * having no list.
	 */
	private String referlist_data = "",response,referral_msisdn;
	private ProgressDialog pd;
	private TextView txtStatus;
	private TableLayout refTable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_referral, container,
				false);
		CheckUserInfo.setCurrentSection(getActivity(), "video");
		getActivity().setTitle("Referral Contest");
		
		
		splashbar = (ProgressBar) rootView.findViewById(R.id.referProgress);
		et_referral = (EditText) rootView.findViewById(R.id.et_bflix_number);
		tv_send_referral = (TextView) rootView.findViewById(R.id.btnBflixReferral);
		referredList = (ListView) rootView.findViewById(R.id.listview_referral);
		txtStatus = (TextView) rootView.findViewById(R.id.top_header_referral_list);
		refTable = (TableLayout) rootView.findViewById(R.id.table_referral);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
		
		InvokeReferral();
		
		tv_send_referral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The fixed five-character prefix is added to the typed digits, so typing
				// "12345678" gives "8801912345678", which is 13 characters and passes
				// isValidPhoneNumber.
				referral_msisdn = "88019"+et_referral.getText().toString().trim();
				if (referral_msisdn.equals(CheckUserInfo.getUserMsisdn())) {
					Toast.makeText(getActivity(), "You Can't Refer Your Own Number", Toast.LENGTH_LONG).show();
				} else if (!isValidPhoneNumber(referral_msisdn)) {
					Toast.makeText(getActivity(), "Please enter valid mobile number", Toast.LENGTH_LONG).show();
				} else if (isValidPhoneNumber(referral_msisdn)) {
					// The duplicate check uses only the list from the last successful load; before
					// any load, every number is allowed.
					if (isNotReferred(referral_msisdn)) {
						Invoke();
					} else {
						Toast.makeText(getActivity(), "You Already Reffered This Number", Toast.LENGTH_LONG).show();

					}
				}
			}
		});
		
		return rootView;
	}

	public void InvokeReferral() {
		try {
			splashbar.setVisibility(View.VISIBLE);
			new RequestThread().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in request thread");
		}
	}
	
	/**
	 * Requires exactly 13 digits and nothing else, so input with spaces, a plus sign or a wrong
	 * length fails.
	 */
	private static boolean isValidPhoneNumber(String mobileNo) {
		return mobileNo.matches("^[0-9]{13}$");
	}
	
	private static boolean isNotReferred(String mobileNo) {
		if (refReferredArray == null) {
			return true;
		} else {
			for (int i = 0; i < refReferredArray.length; i++) {
				// Uses contains rather than equals, so an entry that holds the number inside
				// longer text still counts as already referred.
				if (refReferredArray[i].contains(mobileNo)) {
					return false;
				}
			}
			return true;
		}
	}
	
	public void Invoke() {
		try {
			// Made non-cancelable so the user cannot send a second request while one is running;
			// referral_handler dismisses it.
			pd = new ProgressDialog(getActivity(), 0);
			pd.setMessage("Sending Request ...");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
			new RequestThreadRefer().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			splashbar.setVisibility(View.GONE);
			try {
				// A reply of 30 or fewer characters is treated the same as no list and shows the
				// Snackbar.
				if (null != referlist_data && referlist_data.length() > 30) {
					reffered_Data = HTTPGateway
							.getDynamicReferral_DataModel(referlist_data);
					txtStatus.setText("Referred List of "+CheckUserInfo.getUserMsisdn());
					refTable.setVisibility(View.VISIBLE);
					// If parsing yields null, the table is shown but the previous adapter and
					// arrays stay in place.
					if (reffered_Data != null) {
						List<String> ref_time = new ArrayList<String>();
						List<String> ref_referred = new ArrayList<String>();
						List<String> ref_purpose = new ArrayList<String>();
						List<String> ref_point = new ArrayList<String>();
						
						for (int i = 0; i < reffered_Data.size(); i++) {
							Referral_DataModel dm = reffered_Data.get(i);
							ref_time.add(dm.getDate_time());
							ref_referred.add(dm.getReferred());
							ref_purpose.add(dm.getCharge_type());
							ref_point.add(dm.getReferredPoint());
						}
						// All four arrays are filled in the same loop order, which keeps the
						// per-position pairing the adapter depends on.
						refDateArray = ref_time.toArray(new String[ref_time.size()]);
						refReferredArray = ref_referred.toArray(new String[ref_referred.size()]);
						refPurposeArray = ref_purpose.toArray(new String[ref_purpose.size()]);
						refPointArray = ref_point.toArray(new String[ref_point.size()]);
						referredList.setAdapter(new ReferredAdapter());
					}
				} else {
					Snackbar.make(getView(), "No Reffered List Found", Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			} catch (Exception e) {
				Log.d("TAG", "Error in request thread");
			}
		}
	};
	
	public class ReferredAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from refDateArray, which handler always assigns before it attaches
			// an adapter.
			return refDateArray.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a record; callers must index the static
			// arrays directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder stored in the row's tag lets a recycled row skip the findViewById
			// lookups.
			ViewHolder holder = null;
			View rowView = convertView;
			LayoutInflater mInflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.ref_list_single_row, parent, false);
				holder = new ViewHolder();
				
				holder.ref_time = (TextView) rowView.findViewById(R.id.ref_time);
				holder.ref_ref = (TextView) rowView.findViewById(R.id.ref_referred);
				holder.ref_point = (TextView) rowView.findViewById(R.id.ref_point);
				
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			
			holder.ref_time.setText(refDateArray[position]);
			holder.ref_ref.setText(refReferredArray[position]);
			// Purpose values are collected but not shown in a row; only time, number and points
			// are displayed.
			holder.ref_point.setText(refPointArray[position]);

			return rowView;
		}

		private class ViewHolder {
			public TextView ref_time;
			public TextView ref_ref;
			public TextView ref_point;
		}

	}
	
	Handler referral_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the activity check, so it closes even when the rest
			// is skipped.
			pd.dismiss();
			// A fragment that has left its activity shows nothing.
			if (getActivity() == null) {
				return;
			}
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					String incoming_referKey = obj
							.getString("referralcode");
					String referral_msg = obj.getString("referralstatusmsg");
					int referral_popup_status = obj
							.getInt("showprompt");
					// The server's message is shown only when showprompt is 1; any other value
					// keeps the result silent.
					if (referral_popup_status == 1) {
						Toast.makeText(getActivity(),
								referral_msg, Toast.LENGTH_LONG)
								.show();
					}
					// Reloading after a success refreshes refReferredArray, so the number just
					// sent is then caught by isNotReferred.
					if (incoming_referKey.contains("success")) {
						InvokeReferral();
					}
				} catch (Exception e) {
					Log.d("TAG", "Error in referral response");
				}
			} else {
				// Reached when response is null, for example when requestForReferral threw before
				// assigning it.
				Toast.makeText(
						getActivity(),
						"Can not process your request, Please Try Again Later.",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	public class RequestThreadRefer extends Thread {
		@Override
		public void run() {
			synchronized (this) {
				try {
					response = ServerUtilities
							.requestForReferral(getActivity(),
									CheckUserInfo.getUserMsisdn(),
									referral_msisdn);
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}
			}

			// Sent after the try/catch, so the handler runs and dismisses the dialog even when the
			// request throws.
			referral_handler.sendEmptyMessage(0);
		}
	}
	
	public class RequestThread extends Thread {
		@Override
		public void run() {
			synchronized (this) {
				try {
					referlist_data = ServerUtilities
							.requestForReferralList(getActivity(),
									CheckUserInfo.getUserMsisdn());
				} catch (Exception e) {
					Log.d("TAG", "Error in request thread");
				}
			}

			// Sent even after a failed request, in which case referlist_data keeps its previous
			// value and the handler uses that.
			handler.sendEmptyMessage(0);
		}
	}
}
