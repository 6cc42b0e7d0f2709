/*
 * Backs a list of user records in which each row shows the user's name, phone and company, plus
 * four icons that start admin actions for that user: change password, assign a role, link the user
 * to a customer, and view payment history. A click handler copies the row's IDs into adapter
 * fields and opens an AlertDialog. It then starts a matching AsyncTask, or for passwords posts
 * JSON through AsyncHttpClient. Each task reads those shared fields and the dialog widgets when it
 * runs, so a later click overwrites what an earlier one set. A single progress dialog is shown
 * when each request starts and dismissed when it ends. Requests go to paths under
 * VivekTexTileServer.BASE_URL1, and the logged-in user's id is read from TinyDB under
 * "useridLogin".
 */
package com.jalnenor.vivektextile.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.Pojo.PaymentDetailPojo;
import com.jalnenor.vivektextile.Pojo.UserMasterPojo;
import com.jalnenor.vivektextile.Pojo.UserTypePojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.NiceSpinner;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Keeps the caller's user list by reference, so changes the caller makes appear after
 * notifyDataSetChanged. All other state is per-dialog scratch data, shared by the four row
 * actions.
 */
public class UserDetailAdap extends BaseAdapter{
    private Context mContext;
    private List<UserMasterPojo> userList;
    /**
     * Read for "useridLogin" when requesting roles and when approving a customer link.
     */
    TinyDB db;
    /**
     * Shared by SetPassword and all five tasks. Each shows it before its request and dismisses it
     * on success and failure paths.
     */
    CustomProgressDialog dialog;
    /**
     * Filled by GetUserRoleByUser with a placeholder at index 0, so a comRole position is also an
     * index into this list.
     */
    ArrayList<UserTypePojo> userType;
    List<PaymentDetailPojo> paymentDetailPojos;
    ArrayList<CustomerPojo> customerList;
    /**
     * Rebound each time the password dialog opens. CheckValidation and SetPassword read whatever
     * dialog was opened last.
     */
    EditText newpsw,newpsw1;
    /**
     * An empty string means nothing chosen. The Assign buttons refuse to send while userRole or
     * custId is empty.
     */
    String userRole="",custId="",isApprove="";
    ListView lvReorder;
    TextView txtNoRecord;
    NiceSpinner comRole;
    Button submit;
    /**
     * aspUserIdLogin is set by the password action, userId by the role and customer actions, and
     * CustName and CompId by the payment action.
     */
    String aspUserIdLogin,userId,CustName,CompId;
    AutoCompleteTextView spCustomer;
    /**
     * The three working lists start empty and are cleared and refilled by their tasks. The
     * progress dialog is built once and reused for every request.
     */
    public UserDetailAdap(Context context, List<UserMasterPojo> userList) {
        this.mContext = context;
        this.userList = userList;
        db = new TinyDB(context);
        dialog = new CustomProgressDialog(context);
        userType = new ArrayList<UserTypePojo>();
        customerList = new ArrayList<CustomerPojo>();
        paymentDetailPojos = new ArrayList<PaymentDetailPojo>();
    }

    @Override
    public int getCount() {
        // One row per user record. There are no header or footer rows.
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the item ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View view, ViewGroup viewGroup) {
        // The holder pattern lets a recycled row skip the inflate and findViewById calls. Text and
        // listeners are still reset on every bind.
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fonts are applied only when a row is first inflated, since a recycled view keeps its
        // typeface.
        if (view == null) {
            view = inflater.inflate(R.layout.row_usermaster, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView)view.findViewById(R.id.tv1);
            holder.tv2 = (TextView)view.findViewById(R.id.tv2);
            holder.tv3 = (TextView)view.findViewById(R.id.tv3);
            holder.iv1 = (ImageView)view.findViewById(R.id.iv1);
            holder.iv2 = (ImageView)view.findViewById(R.id.iv2);
            holder.iv3 = (ImageView)view.findViewById(R.id.iv3);
            holder.iv4 = (ImageView)view.findViewById(R.id.iv4);

            AppConstant.applyFont(mContext, view.findViewById(R.id.tv1),"AmpleSoft Medium");
            AppConstant.applyFont(mContext, view.findViewById(R.id.tv2),"AmpleSoft Medium");
            AppConstant.applyFont(mContext, view.findViewById(R.id.tv3),"AmpleSoft Medium");

            // The holder is stored on the view so a later getView call for a recycled row can
            // fetch it from the tag.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Texts are set on every bind because a recycled view still shows the previous row's data.
        holder.tv1.setText(userList.get(position).getFirstname()+" "+userList.get(position).getLastname());
        holder.tv2.setText(userList.get(position).getPhoneNo());
        holder.tv3.setText(userList.get(position).getCompanyname());

        // Listeners are reattached on each bind so that the final position they capture matches
        // the row now shown.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setTitle("Change Password");
                // The null listener is replaced in onShow, so the dialog stays open while the
                // input is invalid instead of closing on the first tap.
                dialogBuilder.setPositiveButton("Change Password", null);
                dialogBuilder.setNegativeButton("Cancel", null);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.fd_changepsw, null);
                dialogBuilder.setView(dialogView);
                // Stored in fields rather than locals because CheckValidation and SetPassword read
                // them directly.
                newpsw = (EditText) dialogView.findViewById(R.id.newpsw);
                newpsw1 = (EditText) dialogView.findViewById(R.id.newpsw1);
                submit = (Button) dialogView.findViewById(R.id.submit);

                final AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Captured at click time so the request targets the user of this
                                // row, even if another row's dialog was used before.
                                aspUserIdLogin = userList.get(position).getAspUserId();
                                if (!AppConstant.isNetworkAvailable(mContext)) {
                                    AppConstant.showNetworkError(mContext);
                                } else {
                                    // CheckValidation shows its own toast on failure, and the
                                    // dialog then stays open for correction.
                                    if (CheckValidation()) {
                                        if (!AppConstant.isNetworkAvailable(mContext)) {
                                            AppConstant.showNetworkError(mContext);
                                        } else {
                                            try {
                                                SetPassword();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Reached only after validation passes. The dialog closes
                                        // even when the second network check fails and nothing is
                                        // sent.
                                        mAlertDialog.dismiss();
                                    }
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

        // Role flow: load the roles, let the admin pick one in comRole, then send the choice with
        // UpdateUserRole.
        holder.iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts empty, so a role picked for another row is not sent for this one.
                userRole = "";
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    // The task runs while the dialog is built. Its onPostExecute posts to the main
                    // thread and cannot run before this handler returns, so comRole is already
                    // assigned when the task fills it.
                    new GetUserRoleByUser().execute();
                }
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setTitle("Assign Role");
                dialogBuilder.setPositiveButton("Assign", null);
                dialogBuilder.setNegativeButton("Cancel", null);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.fd_rollasign, null);
                dialogBuilder.setView(dialogView);
                comRole = (NiceSpinner) dialogView.findViewById(R.id.comRole);
                // Position indexes into userType. The placeholder at index 0 has roleId "0" and
                // maps to an empty userRole, which the Assign button rejects.
                comRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (userType.get(position).getRoleId().equalsIgnoreCase("0")) {
                            userRole = "";
                        } else {
                            userRole = userType.get(position).getRoleId();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                final AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // userId is taken from the row when Assign is tapped, and
                                // UpdateUserRole reads it from the field.
                                userId = userList.get(position).getUserid();
                                // Empty means only the placeholder is selected, or the role load
                                // returned nothing marked as assigned.
                                if (userRole.equalsIgnoreCase("")) {
                                    Toast.makeText(mContext, "Please Assin Role", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!AppConstant.isNetworkAvailable(mContext)) {
                                        AppConstant.showNetworkError(mContext);
                                    } else {
                                        new UpdateUserRole().execute();
                                    }
                                    // The dialog closes once a role is chosen, even if the network
                                    // check failed and no request was made.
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

        // Customer flow: load all customers into an autocomplete field, let the admin pick one,
        // then send an approval with ApproveStockViewRequest.
        holder.iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the task runs, and cleared custId stops a customer chosen for an
                // earlier row from being sent for this one.
                userId = userList.get(position).getUserid();
                custId = "";
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    // As with the role flow, spCustomer is assigned below before this task's
                    // onPostExecute can run on the main thread.
                    new CustomerList().execute();
                }
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setTitle("User Detail");
                dialogBuilder.setPositiveButton("Assign", null);
                dialogBuilder.setNegativeButton("Cancel", null);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.filter_dialog, null);
                dialogBuilder.setView(dialogView);

                TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
                TextView tv4 = (TextView) dialogView.findViewById(R.id.tv4);
                spCustomer = (AutoCompleteTextView) dialogView.findViewById(R.id.spCustomer);
                tv2.setText(userList.get(position).getFirstname() + userList.get(position).getLastname());
                tv4.setText(userList.get(position).getCompanyname());

                // Opens the full drop-down on touch, even with no text typed. Returning false lets
                // the field still take focus and place the cursor.
                spCustomer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        spCustomer.showDropDown();
                        return false;
                    }
                });

                spCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The item is read from the adapter the view passes in, because while
                        // filtering the position refers to the filtered suggestions, not to
                        // customerList.
                        CustomerPojo selected = (CustomerPojo) adapterView.getAdapter().getItem(i);
                        custId = selected.getCustId().toString();
                        // The cast needs mContext to be an Activity. The keyboard is hidden so it
                        // does not cover the dialog once a customer is chosen.
                        hideSoftKeyboard((Activity) mContext);
                    }
                });


                final AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // custId stays empty until a suggestion is tapped. Typing a name
                                // without choosing one leaves it unset.
                                if (custId.equalsIgnoreCase("")) {
                                    Toast.makeText(mContext, "Please Select Customer Name", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Sent as the last path segment of the approval request, and
                                    // also read back by ApproveStockViewRequest to pick its toast.
                                    isApprove = "true";
                                    if (!AppConstant.isNetworkAvailable(mContext)) {
                                        AppConstant.showNetworkError(mContext);
                                    } else {
                                        new ApproveStockViewRequest().execute();
                                    }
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

        // Payment flow: no dialog is built here. GetPaymentDetail builds and shows it after the
        // data arrives.
        holder.iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment request is keyed by the user's company ID, while CustName is only
                // the heading shown in the dialog.
                CompId = userList.get(position).getCompId();
                CustName = userList.get(position).getFirstname() + " " + userList.get(position).getLastname();
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    new GetPaymentDetail().execute();
                }


            }
        });

        return view;
    }

    /**
     * Builds a JSON body and posts it to SetPassword. The handler's callbacks run on the main
     * thread, so they can show toasts directly. For example, newpsw "abc12345" gives
     * {"newPassword":"abc12345","confirmPassword":"abc12345","aspUserId":<row's aspUserId>}. It
     * must be called after the password dialog has bound newpsw and newpsw1. The JSONException
     * comes from the stringer and the UnsupportedEncodingException from the StringEntity.
     */
    public void SetPassword() throws JSONException, UnsupportedEncodingException {

        dialog.show();
        JSONStringer jsonStringer = new JSONStringer()
                .object()
                .key("newPassword").value(newpsw.getText().toString())
                .key("confirmPassword").value(newpsw1.getText().toString())
                .key("aspUserId").value(aspUserIdLogin)
                .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        // The charset is named explicitly so non-ASCII characters reach the server as UTF-8.
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        client.post(mContext, VivekTexTileServer.BASE_URL1 + "SetPassword", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("SetPassword API", response.toString());
                try {
                    // Success is a "key" whose string value is "true". Either way the server's
                    // "value" text is shown as the toast.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        String value = response.get("value").toString();
                        Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                    } else {
                        String value = response.get("value").toString();
                        Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Dismissed again here so the progress dialog also closes on the failure branch,
                // which does not dismiss it itself.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("SetPassword API", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }
    /**
     * Checks the fields in order and stops at the first failure, so the user sees one toast at a
     * time. For example, "abcdefgh" fails the pattern before the confirm field is examined, and
     * "abc12345" with confirm "abc12346" reaches the last check and fails there.
     */
    public boolean CheckValidation() {

        boolean ret = true;

        if (newpsw.getText().toString().equals("")) {
            Toast.makeText(mContext, "Please Fill Password.",Toast.LENGTH_SHORT).show();
            newpsw.requestFocus();
            ret = false;

        } else if (!isValidPassword(newpsw.getText().toString())) {
            Toast.makeText(mContext, "Password must have 8 characters at least 1 Alphabet and 1 number", Toast.LENGTH_SHORT).show();
            newpsw.requestFocus();
            ret = false;
        } else if (newpsw1.getText().toString().equals("")) {
            Toast.makeText(mContext, "Please Fill Confirm Password.",Toast.LENGTH_SHORT).show();
            newpsw1.requestFocus();
            ret = false;
        } else if (!newpsw1.getText().toString().equals(newpsw.getText().toString())) {
            Toast.makeText(mContext, "Your Confirm Password Not Match with Your Password",Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    /**
     * The lookaheads require at least one letter and one digit, and the body allows only ASCII
     * letters and digits, at least eight of them. For example, "pass1234" matches, "12345678"
     * fails for lacking a letter, and "pass_1234" fails on the underscore.
     */
    private boolean isValidPassword(final String psw) {

        String Password_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$";
        Pattern pattern = Pattern.compile(Password_PATTERN);
        Matcher matcher = pattern.matcher(psw);
        return matcher.matches();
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

    /**
     * Gets GetUserRoleByUser/id?id=<useridLogin> and fills userType with the roles and an isAssign
     * flag, then binds them to comRole and selects the one already assigned.
     */
    private class GetUserRoleByUser extends AsyncTask<Void, Void, Void> {
        int responseCode;


        @Override
        protected void onPreExecute() {
            dialog.show();
            // Cleared on the main thread before the background fill, so a reopened dialog does not
            // repeat the roles.
            userType.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsParser = new JSONParser(mContext);
            try {

               String[] json = jsParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetUserRoleByUser/id?id=" + db.getString("useridLogin"));
                Log.e("GetSetupvalueList url", VivekTexTileServer.BASE_URL1 + "GetUserRoleByUser/id?id=" + db.getString("useridLogin"));
                // sendGetReq returns the status code in slot 0 and the body in slot 1. If parsing
                // fails here, responseCode stays 0 and onPostExecute leaves the spinner alone.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {
                    JSONArray js = jsonObject.getJSONArray("value");
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jsonObject1 = js.getJSONObject(i);
                        UserTypePojo pojo = new UserTypePojo();
                        pojo.setRoleId(jsonObject1.getString("roleId"));
                        pojo.setRole(jsonObject1.getString("role"));
                        pojo.setIsAssign(jsonObject1.getString("isAssign"));
                        userType.add(pojo);
                    }

                    UserTypePojo pojo = new UserTypePojo();
                    pojo.setRoleId("0");
                    pojo.setRole("Assign Role");
                    pojo.setIsAssign("false");
                    // Inserted at the front after the loop, so server role k ends up at index k+1.
                    // For example, two roles from the server give a list of size 3, with the
                    // placeholder at 0.
                    userType.add(0, pojo);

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
                    if (userType.size() > 0) {
                        UserTypeAdap userTypeAdap = new UserTypeAdap(mContext, R.layout.spinner_row, userType);
                        comRole.setAdapter(userTypeAdap);
                        userTypeAdap.notifyDataSetChanged();
                        // The placeholder's isAssign is "false", so it never matches. With
                        // [placeholder, A:false, B:true], index 2 is selected and userRole becomes
                        // B's roleId. If several roles match, the last one wins. userRole is set
                        // directly rather than through the selection listener.
                        for (int i=0; i<userType.size(); i++){
                            if (userType.get(i).getIsAssign().equalsIgnoreCase("true")){
                                comRole.setSelectedIndex(i);
                                userRole = userType.get(i).getRoleId();
                            }
                        }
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
     * Posts UpdateUserRole/<userId>/<userRole>, with both IDs in the path and no body, and toasts
     * the server's "value" text on 200.
     */
    private class UpdateUserRole extends AsyncTask<Void, Void, Void> {
        int responseCode;
        String value;


        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsParser = new JSONParser(mContext);
            try {

                // userId and userRole are read from the adapter fields when the task runs, not
                // when it was created.
                String[] json = jsParser.sendPostReq(VivekTexTileServer.BASE_URL1 + "UpdateUserRole/"+ userId + "/" + userRole);
                Log.e("UpdateUserRole url", VivekTexTileServer.BASE_URL1 + "UpdateUserRole/"+ userId + "/" + userRole);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {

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
                if (responseCode == 200) {
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets CustomerList and binds the customers to spCustomer. The chosen entry's custId is what
     * the approval request sends.
     */
    private class CustomerList extends AsyncTask<Void, Void, Void> {
        private int responseCode;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Cleared before the fetch so each dialog shows one fresh copy of the list.
            customerList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsParser = new JSONParser(mContext);
            try {

                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "CustomerList";

                Log.e("CustomerList URL", ServiceUrl);
                final String[] json = jsParser.sendGetReq(ServiceUrl);

                responseCode = Integer.parseInt(json[0]);

                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {

                    JSONArray js = jsonObject.getJSONArray("value");
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jsonObject1 = js.getJSONObject(i);
                        CustomerPojo pojo = new CustomerPojo();
                        pojo.setCustId(jsonObject1.getString("custId"));
                        pojo.setCustomerName(jsonObject1.getString("customerName"));
                        pojo.setPersonName(jsonObject1.getString("personName"));
                        pojo.setContactNo(jsonObject1.getString("contactNo"));
                        customerList.add(pojo);

                    }

                }

            } catch (final Exception e) {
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
                        CustomerAdap customerAdap = new CustomerAdap(mContext, R.layout.spinner_row, customerList);
                        // Suggestions start after one typed character. The touch listener covers
                        // the empty field.
                        spCustomer.setThreshold(1);
                        spCustomer.setAdapter(customerAdap);
                        customerAdap.notifyDataSetChanged();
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
     * Posts ApproveStockViewRequest/<userId>/<custId>/<useridLogin>/<isApprove>, with all four
     * values in the path, and reads the "key" and "value" fields of the reply.
     */
    private class ApproveStockViewRequest extends AsyncTask<Void, Void, Void> {
        int responseCode;
        String value, key;


        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsParser = new JSONParser(mContext);
            try {

               String[] json = jsParser.sendPostReq(VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/"+ userId + "/" + custId+ "/" + db.getString("useridLogin")+ "/" +isApprove);

                Log.e("GetStock Url", VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/"+ userId + "/" + custId+ "/" + db.getString("useridLogin")+ "/" +isApprove );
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
                // A "key" of "true" means the server accepted the request, and the toast wording
                // follows isApprove. notifyDataSetChanged redraws the rows, though userList itself
                // is not changed here.
                if (key.equalsIgnoreCase("true")) {
                    if (isApprove.equalsIgnoreCase("false")) {
                        Toast.makeText(mContext, "User request disapprove successfully", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "User assign successfully", Toast.LENGTH_SHORT).show();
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

    /**
     * Gets GetPaymentDetail/id?id=<CompId>, parses one record per month, and only then builds and
     * shows the payment history dialog.
     */
    private class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        String key;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Cleared on the main thread so a second tap does not append to the previous user's
            // records.
            paymentDetailPojos.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsParser = new JSONParser(mContext);
            try {

                String[] json= jsParser.sendGetReq(VivekTexTileServer.BASE_URL1+"GetPaymentDetail/id?id="+CompId);
                Log.e("GetPaymentDetail no url", VivekTexTileServer.BASE_URL1 + "GetPaymentDetail/id?id="+CompId);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    // Read before the array. A "key" other than "true" later switches the dialog
                    // to its no-record view.
                    key = jsonObject.getString("key");
                    JSONArray js = jsonObject.getJSONArray("value");
                    for (int i=0; i<js.length(); i++) {
                        JSONObject jsonObject1 = js.getJSONObject(i);
                        PaymentDetailPojo pojo = new PaymentDetailPojo();
                        // All eight amounts are kept as strings, exactly as the server sends them,
                        // and are not parsed as numbers.
                        pojo.setMonthYear(jsonObject1.getString("monthYear"));
                        pojo.setSubTotal(jsonObject1.getString("subTotal"));
                        pojo.setDiscount(jsonObject1.getString("discount"));
                        pojo.setSaleTotal(jsonObject1.getString("saleTotal"));
                        pojo.setReturnTotal(jsonObject1.getString("returnTotal"));
                        pojo.setGrandTotal(jsonObject1.getString("grandTotal"));
                        pojo.setPending(jsonObject1.getString("pending"));
                        pojo.setPaid(jsonObject1.getString("paid"));

                        paymentDetailPojos.add(pojo);

                    }

                }

            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // The dialog is built only on a 200 reply. Other statuses just dismiss the
                // progress dialog.
                if (responseCode==200){
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                    dialogBuilder.setTitle("Payment History");
                    dialogBuilder.setPositiveButton("Close", null);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogView = inflater.inflate(R.layout.fd_payment, null);
                    dialogBuilder.setView(dialogView);
                    lvReorder = (ListView) dialogView.findViewById(R.id.lvReorder);
                    txtNoRecord = (TextView) dialogView.findViewById(R.id.txtNoRecord);
                    TextView name = (TextView) dialogView.findViewById(R.id.name);

                    name.setText(CustName);
                    // The typeface is loaded from the app's assets for the heading, separately
                    // from the fonts applied to the rows.
                    Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/AmpleSoft Medium.otf");
                    name.setTypeface(typeFace);

                    final AlertDialog mAlertDialog = dialogBuilder.create();
                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {
                            Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                }
                            });
                        }
                    });
                    // The dialog is shown before the list is filled. The views are looked up from
                    // dialogView, so they can be updated after show.
                    mAlertDialog.show();
                    // A "key" of "true" with records shows the list, and any other "key" shows the
                    // no-record text. A "key" of "true" with no records leaves both views as the
                    // layout sets them.
                    if (key.equalsIgnoreCase("true")){
                        if (paymentDetailPojos.size() > 0){
                            txtNoRecord.setVisibility(View.GONE);
                            lvReorder.setVisibility(View.VISIBLE);
                            PaymentDetailAdap paymentDetailAdap =new PaymentDetailAdap(mContext, paymentDetailPojos);
                            lvReorder.setAdapter(paymentDetailAdap);
                            paymentDetailAdap.notifyDataSetChanged();
                        }
                    }else {
                            txtNoRecord.setVisibility(View.VISIBLE);
                            lvReorder.setVisibility(View.GONE);
                        }
                    }
                dialog.dismiss();
                }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
            }
        }

    /**
     * Caches one row's views, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder{
        TextView tv1,tv2,tv3;
        ImageView iv1,iv2,iv3,iv4;
    }
}
