/*
 * Collects a feedback form (type, name, email, phone and message), checks it on the device and
 * posts it as JSON to the server's addFeedback endpoint. onActivityCreated binds the inflated
 * views, sets the toolbar widgets shared through MainActivity, records the device's Wi-Fi IP
 * address and wires the spinner and submit listeners. The spinner listener keeps feedbackTypeId
 * current. The submit listener copies the inputs into the request strings, runs the empty checks,
 * then CheckValidation, then the network check, and only after all three calls addFeedback. A
 * successful reply returns to the More fragment, as the toolbar back icon does.
 */
package com.jalnenor.vivektextile.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Feedback extends Fragment {

    Button btn;
    Spinner spnFeed;
    TextView contact_form_title;
    EditText name, email, phone, msg;
    CustomProgressDialog dialog;

    /**
     * "0" means no type is chosen and blocks submission; the spinner listener overwrites it on
     * every selection.
     */
    String feedbackTypeId = "0";
    /**
     * These request values are copied from the inputs on every submit tap, so they hold only the
     * text of the latest attempt.
     */
    String nameAPI = "";
    String contactNo = "";
    String emailAPI = "";
    String message = "";
    String terminal = "";

    TinyDB db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up later in
        // onActivityCreated through getView().
        View view = inflater.inflate(R.layout.inquiry, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar widgets are static fields of MainActivity that every screen shares, so each
        // fragment sets the title and icon visibility itself.
        MainActivity.toolbar_title.setText("Feedback");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // The dialog and TinyDB are created here, before any listener can call addFeedback, which
        // uses both.
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());

        spnFeed = (Spinner) getView().findViewById(R.id.spnFeed);
        btn = (Button) getView().findViewById(R.id.btn);
        contact_form_title = (TextView) getView().findViewById(R.id.contact_form_title);
        name = (EditText) getView().findViewById(R.id.name);
        email = (EditText) getView().findViewById(R.id.email);
        phone = (EditText) getView().findViewById(R.id.phone);
        msg = (EditText) getView().findViewById(R.id.msg);


        // The application context is used to get the Wi-Fi service. The int address of the current
        // connection is turned into dotted IPv4 text and later sent as the terminal value.
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // The back icon is shared, so this replaces any listener a previous screen registered on
        // it.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // Runs after the views are bound because it sets fonts on them.
        Applyfont();


        spnFeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The type is chosen by comparing the selected item's text, so these strings must
                // match the spinner entries exactly. The prompt gives "0", "Report A Problem"
                // gives "4", "Suggestion" gives "5", and any other entry gives "6".
                if (spnFeed.getSelectedItem().equals("Select Feedback Type")) {
                    feedbackTypeId = "0";
                } else if (spnFeed.getSelectedItem().equals("Report A Problem")) {
                    feedbackTypeId = "4";
                } else if (spnFeed.getSelectedItem().equals("Suggestion")) {
                    feedbackTypeId = "5";
                } else {
                    feedbackTypeId = "6";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameAPI = name.getText().toString();
                emailAPI = email.getText().toString();
                contactNo = phone.getText().toString();
                message = msg.getText().toString();

                // Checks run in this order and stop at the first failure, each with its own toast.
                // Text is not trimmed, so a field holding only spaces passes these empty checks.
                if (feedbackTypeId.equalsIgnoreCase("0")) {
                    Toast.makeText(getActivity(), "Please Select Your Feedback Type.", Toast.LENGTH_SHORT).show();
                } else if (nameAPI.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Name.", Toast.LENGTH_SHORT).show();
                } else if (emailAPI.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Email.", Toast.LENGTH_SHORT).show();
                } else if (contactNo.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Contact Number.", Toast.LENGTH_SHORT).show();
                } else if (message.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Your Message.", Toast.LENGTH_SHORT).show();
                } else {
                    // Format checks come after the empty checks. The network check runs last, so
                    // no request is built for invalid input.
                    if (CheckValidation()) {

                        if (!AppConstant.isNetworkAvailable(getActivity())) {
                            AppConstant.showNetworkError(getActivity());
                        } else {
                            try {
                                addFeedback();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog, builds the request body and posts it asynchronously. The dialog
     * is dismissed in the response callbacks, not here. The user id and the bearer token are read
     * from TinyDB under "useridLogin" and "accessToken".
     */
    public void addFeedback() throws JSONException, UnsupportedEncodingException {
        dialog.show();

        // Every value is sent as a JSON string, including feedbackTypeId and isSeen, which is the
        // string "true" and not a boolean.
        final JSONStringer jsonStringer = new JSONStringer().object().key("userId").value(db.getString("useridLogin")).key("feedbackTypeId").value(feedbackTypeId)
                .key("name").value(nameAPI).key("contactNo").value(contactNo).key("email").value(emailAPI).key("message").value(message).key("terminal").value(terminal).key("isSeen").value("true")
                .endObject();

        AsyncHttpClient asycClient = new AsyncHttpClient();
        // The body is encoded as UTF-8 so names or messages with non-ASCII text are kept. This
        // constructor declares UnsupportedEncodingException, which the submit handler catches.
        StringEntity stringEntity = new StringEntity(jsonStringer.toString(), "UTF-8");


        asycClient.addHeader("Authorization", "Bearer " + db.getString("accessToken"));
        asycClient.post(getActivity(), VivekTexTileServer.BASE_URL1 + "addFeedback", stringEntity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("addFeedback API", response.toString());

                try {
                    // Success requires a "key" field whose string value equals "true", ignoring
                    // case. In that case "value" is shown as the message and the screen returns to
                    // More. Any other reply keeps the form filled so the user can retry.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        String value = response.getString("value");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                        More more = new More();
                        ((MainActivity) getActivity()).changeFragment(more);
                    } else {
                        Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Runs on every path through onSuccess, so the dialog closes even when the reply
                // reports failure or reading a field throws.
                dialog.dismiss();
            }


            // Used when the error body is not JSON; the raw text is logged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("addFeedback API", responseString.toString());
            }

            // Used when the error body parses as JSON; only the dialog is closed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }


    /**
     * Returns true only when the email matches isValidEmail and the phone is exactly ten digits.
     * On the first failure it shows a toast, moves focus to that field and returns false.
     */
    public boolean CheckValidation() {
        boolean b = false;
        if (email.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Fill Email.", Toast.LENGTH_SHORT).show();
            email.requestFocus();
        } else if (!isValidEmail(email.getText().toString())) //CHECK FOR VALID EMAIL FORMAT
        {
            Toast.makeText(getActivity(), "Invalid Email.", Toast.LENGTH_SHORT).show();
            email.requestFocus();
        } else if (phone.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Fill Mobile.", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
        } else if (!isIs_mob_number(phone.getText().toString())) //CHECK FOR VALID MOBILE NUMBER LENGTH
        {
            Toast.makeText(getActivity(), "Mobile should be 10 digit.", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
        } else {
            b = true;
        }
        return b;
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    public boolean isIs_mob_number(String mobileNumber) {
        // The whole input must be exactly ten digits 0-9. "9876543210" passes, while "98765 43210"
        // and "+919876543210" fail.
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matchr = pattern.matcher(mobileNumber);
        return matchr.matches();
    }

    /**
     * Loads the bundled font from assets on each call and applies it to the button and the four
     * input fields. The spinner and the title keep their layout font.
     */
    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        btn.setTypeface(typeFace);
        name.setTypeface(typeFace);
        email.setTypeface(typeFace);
        phone.setTypeface(typeFace);
        msg.setTypeface(typeFace);
    }


}
