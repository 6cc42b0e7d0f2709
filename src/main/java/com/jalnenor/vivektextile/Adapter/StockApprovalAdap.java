/*
 * Lists pending stock view requests, each row showing entry date, company, name and remark with an
 * approve and a disapprove icon. Approve opens a dialog whose customer picker is filled by the
 * CustomerList task; picking a customer sets custId, and confirming runs ApproveStockViewRequest
 * with isApprove "true". Disapprove confirms in a simpler dialog and runs the same task with
 * custId "null" and isApprove "false". The click handlers pass the chosen row to the tasks through
 * the adapter fields pos, reqId, custId and isApprove. On a reply whose key is "true", the row at
 * pos is removed.
 */
package com.jalnenor.vivektextile.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.Pojo.StockApprovalPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockApprovalAdap extends BaseAdapter {
	private Context mContext;
	private List<StockApprovalPojo> stockApprovalList;
	TinyDB db;
	/**
	 * One progress dialog shared by both background tasks; it is shown when each task starts and
	 * dismissed when it finishes or fails.
	 */
	CustomProgressDialog dialog;
	ArrayList<CustomerPojo> customerList;
	/**
	 * Picker of the approve dialog opened last; CustomerList attaches its results to whatever view
	 * this holds when the task finishes.
	 */
	AutoCompleteTextView spCustomer;
	/**
	 * Request parameters set by the click handlers and read later by ApproveStockViewRequest. An
	 * empty custId means no customer has been picked yet.
	 */
	String custId="",reqId="",isApprove="";
	/**
	 * Index of the row whose dialog was opened last; it is removed from the list once the server
	 * accepts the decision.
	 */
	int pos;

	public StockApprovalAdap(Context context, List<StockApprovalPojo> stockApprovalList) {
		mContext = context;
		this.stockApprovalList = stockApprovalList;
		db = new TinyDB(mContext);
		dialog = new CustomProgressDialog(mContext);
		customerList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return stockApprovalList.size();
	}

	@Override
	public Object getItem(int position) {
		return stockApprovalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_approval, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);

			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv1), "AmpleSoft Medium");
			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv2), "AmpleSoft Medium");
			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv3), "AmpleSoft Medium");
			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv4), "AmpleSoft Medium");

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv1.setText(stockApprovalList.get(position).getEntDate());
		holder.tv2.setText(stockApprovalList.get(position).getCompanyName());
		holder.tv3.setText(stockApprovalList.get(position).getName());
		holder.tv4.setText(stockApprovalList.get(position).getRemark());

		holder.iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is kept in adapter fields because the task reads it after this handler
				// returns. Clearing custId keeps a customer picked for an earlier row from being
				// sent for this one.
				pos = position;
				reqId=stockApprovalList.get(position).getReqId();
				custId="";
				// The fetch starts before the dialog exists. onPostExecute runs later on the main
				// thread, after this handler has assigned spCustomer below, so the results land in
				// this dialog's picker. Without a network the dialog still opens, with an empty
				// picker.
				if (!AppConstant.isNetworkAvailable(mContext))
					AppConstant.showNetworkError(mContext);
				else
					new CustomerList().execute();

				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
				dialogBuilder.setTitle("Stock Approve");
				// The buttons get null listeners here and real ones in onShow. The default button
				// handling would close the dialog on any press, while the replacements keep it
				// open when no customer is chosen.
				dialogBuilder.setPositiveButton("Approve", null);
				dialogBuilder.setNegativeButton("Cancel", null);
				final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View dialogView = inflater.inflate(R.layout.filter_dialog, null);

				dialogBuilder.setView(dialogView);
				TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
				TextView tv4 = (TextView) dialogView.findViewById(R.id.tv4);
				spCustomer = (AutoCompleteTextView) dialogView.findViewById(R.id.spCustomer);

				tv2.setText(stockApprovalList.get(position).getName());
				tv4.setText(stockApprovalList.get(position).getCompanyName());

				spCustomer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Opens the suggestion list on touch so customers can be browsed without
						// typing; returning false lets the field still take focus and place the
						// cursor.
						spCustomer.showDropDown();
						return false;
					}
				});

				spCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position is the index in the picker's filtered list, not the row
						// position, so the customer is read from the picker's own adapter rather
						// than from customerList.
						CustomerPojo selected = (CustomerPojo) parent.getAdapter().getItem(position);
						// custId is set only by choosing a suggestion. Text typed but not chosen
						// leaves it empty, and the Approve check below refuses it.
						custId = selected.getCustId().toString();

						hideSoftKeyboard((Activity) mContext);
					}
				});

				final AlertDialog mAlertDialog = dialogBuilder.create();
				mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {

						Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						b.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// With no customer chosen, the dialog stays open so the user can
								// pick one.
								if(custId.equalsIgnoreCase(""))
								{
									Toast.makeText(mContext,"Please Select Customer Name",Toast.LENGTH_SHORT).show();
								}
								else{
									isApprove="true";
									if (!AppConstant.isNetworkAvailable(mContext))
										AppConstant.showNetworkError(mContext);
									else
										new ApproveStockViewRequest().execute();
									// The dialog closes whether or not the request was sent;
									// without a network nothing is sent and the row stays.
									mAlertDialog.dismiss();
								}
							}
						});

						Button n = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
						n.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mAlertDialog.dismiss();
							}
						});
					}
				});
				mAlertDialog.show();
			}
		});

		holder.iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = position;
				reqId=stockApprovalList.get(position).getReqId();

				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
				dialogBuilder.setTitle("Stock Disapprove");
				dialogBuilder.setPositiveButton("DisApprove", null);
				dialogBuilder.setNegativeButton("Cancel", null);
				final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View dialogView = inflater.inflate(R.layout.filter_dialog1, null);

				dialogBuilder.setView(dialogView);
				final AlertDialog mAlertDialog = dialogBuilder.create();
				mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {

						Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						b.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Disapproval has no customer, so the literal text "null" fills
								// the customer segment of the request path.
								custId="null";
								isApprove="false";
								if (!AppConstant.isNetworkAvailable(mContext))
									AppConstant.showNetworkError(mContext);
								else
									new ApproveStockViewRequest().execute();
								mAlertDialog.dismiss();
							}
						});

						Button n = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
						n.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mAlertDialog.dismiss();
							}
						});
					}
				});
				mAlertDialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Uses the activity window's token: the picker lives in a dialog, so the activity may have no
	 * focused view.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager =
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public class ViewHolder {
		TextView tv1, tv2, tv3, tv4;
		ImageView iv1,iv2;
	}

	/**
	 * Fetches all customers with a GET request and binds them to spCustomer. onPreExecute clears
	 * customerList on the main thread before doInBackground refills it.
	 */
	private class CustomerList extends AsyncTask<Void, Void, Void> {
		private int responseCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			customerList.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			JSONParser jsonParser = new JSONParser(mContext);
			try {
				String ServiceUrl = VivekTexTileServer.BASE_URL1 + "CustomerList";
				Log.e("CustomerList URL", ServiceUrl);
				String[] json = jsonParser.sendGetReq(ServiceUrl);
				// json[0] holds the status code and json[1] the body. The body is parsed before
				// the status is checked, so a body that is not JSON falls into the catch block.
				responseCode = Integer.parseInt(json[0]);
				JSONObject jsonObject = new JSONObject(json[1]);
				if (responseCode == 200) {
					JSONArray jsonArray = jsonObject.getJSONArray("value");
					// Each element must have custId, customerName, personName and contactNo. A
					// missing key throws and stops the loop, keeping the customers already added.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						CustomerPojo customerPojo = new CustomerPojo();
						customerPojo.setCustId(jsonObject1.getString("custId"));
						customerPojo.setCustomerName(jsonObject1.getString("customerName"));
						customerPojo.setPersonName(jsonObject1.getString("personName"));
						customerPojo.setContactNo(jsonObject1.getString("contactNo"));
						customerList.add(customerPojo);
					}
				}
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				if (responseCode == 200) {
					if (customerList.size() > 0) {
						CustomerAdap adapter = new CustomerAdap(mContext, R.layout.spinner_row, customerList);
						// Threshold 1 starts suggesting after one typed character. With no
						// customers the picker gets no adapter.
						spCustomer.setThreshold(1);
						spCustomer.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the decision for reqId by POST and, when the reply's key is "true", removes the row at
	 * pos.
	 */
	private class ApproveStockViewRequest extends AsyncTask<Void, Void, Void> {
		int responseCode;
		String key,value;

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			JSONParser jsonParser = new JSONParser(mContext);
			try {
				// Path segments in order are request id, customer id, logged-in user id from
				// TinyDB, and decision. For example, reqId 12, custId 7, user 3 and an approval
				// give ApproveStockViewRequest/12/7/3/true.
				String[] json = jsonParser.sendPostReq(VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId + "/" + custId + "/" + db.getString("useridLogin") + "/" + isApprove);
				Log.e("GetStock Url", VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId + "/" + custId + "/" + db.getString("useridLogin") + "/" + isApprove);
				responseCode = Integer.parseInt(json[0]);
				JSONObject jsonObject = new JSONObject(json[1]);
				if (responseCode == 200) {
					key = jsonObject.getString("key");
					value = jsonObject.getString("value");
				}
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				// If the status was not 200 or the request failed, key stays null. The exception
				// from this call is then caught below, the progress dialog closes and the row
				// stays listed.
				if (key.equalsIgnoreCase("true")) {
					if(isApprove.equalsIgnoreCase("false"))
					{
						Toast.makeText(mContext, "User request disapprove successfully", Toast.LENGTH_SHORT).show();
						// Both branches remove the same row and refresh; they differ only in the
						// toast text.
						stockApprovalList.remove(pos);
						notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(mContext, "User request approved successfully", Toast.LENGTH_SHORT).show();
						stockApprovalList.remove(pos);
						notifyDataSetChanged();
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	}
}
