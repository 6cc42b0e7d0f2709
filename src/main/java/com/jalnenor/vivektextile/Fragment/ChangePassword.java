/*
 * Screen for a logged-in user to change their password. It inflates its layout, points the static
 * toolbar views held by MainActivity at this screen, and applies a custom font. A click on the
 * button passes through CheckValidation and a network check before ResetPassword posts a JSON
 * request with a bearer token read from TinyDB. A response whose "key" reads true shows the
 * server's message and goes back to More. Any other response shows the message and stays on this
 * screen.
 */
package com.jalnenor.vivektextile.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChangePassword extends Fragment {

    /**
     * Holds login data; ResetPassword reads "aspUserIdLogin" and "accessToken" from it, so it must
     * be created in onActivityCreated before any click.
     */
    TinyDB db;
    /**
     * Wrappers for et1 to et3; here they are only given the font.
     */
    TextInputLayout ipl1, ipl2, ipl3;
    /**
     * By the JSON keys they feed: et1 is the old password, et2 the new one and et3 its
     * confirmation.
     */
    EditText et1, et2, et3;
    TextView changepsw;
    /**
     * Shown when a request starts and dismissed in each response callback.
     */
    CustomProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The views below are found through getView(), which returns this inflated view, so they
        // can only be looked up after this method.
        View view = inflater.inflate(R.layout.forgetpsw, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar views are static fields on MainActivity shared by every screen, so each
        // screen resets their title, visibility and back listener.
        MainActivity.toolbar_title.setText("Change Password");
        db = new TinyDB(getActivity());
        dialog = new CustomProgressDialog(getActivity());
        changepsw = (TextView)getView().findViewById(R.id.changepsw);
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // These lookups must come before Applyfont, which dereferences every one of these fields.
        ipl1 = (TextInputLayout) getView().findViewById(R.id.ipl1);
        ipl2 = (TextInputLayout) getView().findViewById(R.id.ipl2);
        ipl3 = (TextInputLayout) getView().findViewById(R.id.ipl3);
        et1 = (EditText) getView().findViewById(R.id.et1);
        et2 = (EditText) getView().findViewById(R.id.et2);
        et3 = (EditText) getView().findViewById(R.id.et3);

        Applyfont();

        // Replaces whatever back listener the previous screen set, so back leads to a new More
        // fragment.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity)getActivity()).changeFragment(more);
            }
        });
        changepsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network state is checked only once the fields pass. When offline, an error is
                // shown and no request is sent.
                if (CheckValidation()) {
                    if (!AppConstant.isNetworkAvailable(getActivity())) {
                        AppConstant.showNetworkError(getActivity());
                    } else {
                        if (!AppConstant.isNetworkAvailable(getActivity())) {
                            AppConstant.showNetworkError(getActivity());
                        } else {
                            // Any JSON or encoding exception from building the request is only
                            // printed; the user sees nothing.
                            try {
                                ResetPassword();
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

    public void ResetPassword() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        // The body looks like
        // {"oldPassword":"old1","newPassword":"abcdef","confirmPassword":"abcdef","aspUserId":"<stored
        // id>"}.
        JSONStringer jsonStringer=
                new JSONStringer().object()
                        .key("oldPassword").value(et1.getText().toString())
                        .key("newPassword").value(et2.getText().toString())
                        .key("confirmPassword").value(et3.getText().toString())
                        .key("aspUserId").value(db.getString("aspUserIdLogin"))
                        .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        // Encoded as UTF-8 text; the post below labels it application/json.
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        // The stored access token is sent as a Bearer credential.
        client.addHeader("Authorization", "Bearer "+ db.getString("accessToken"));
        client.post(getActivity(),VivekTexTileServer.BASE_URL1+"ResetPassword",entity,"application/json",new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.e("SetPassword API",""+response.toString());
                try {
                    // getString also turns a JSON boolean true into "true", so true, "true" and
                    // "TRUE" all count as success.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        String value = response.get("value").toString();
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                        More more = new More();
                        ((MainActivity)getActivity()).changeFragment(more);
                    } else {
                        // If "value" is missing, get throws a JSONException and the catch below
                        // handles it, so no message is shown.
                        String value = response.get("value").toString();
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Runs after both branches, so the dialog also closes when the server reports
                // failure.
                dialog.dismiss();
            }

            // Called when the error body is not JSON; only logged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("SetPassword API",responseString);
            }

            // Called when the error body is JSON; the dialog closes with no message to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }

    /**
     * The font file is loaded from assets again on each call.
     */
    void Applyfont() {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        ipl1.setTypeface(typeFace);
        ipl2.setTypeface(typeFace);
        ipl3.setTypeface(typeFace);
        et1.setTypeface(typeFace);
        et2.setTypeface(typeFace);
        et3.setTypeface(typeFace);
        changepsw.setTypeface(typeFace);

    }

    /**
     * Checks only et2 and et3, in order, and toasts just the first rule that fails. For example,
     * "abc12" fails the six-character rule, and "abcdef" against "abcdeg" fails the match. Empty
     * fields also take focus.
     */
    public boolean CheckValidation() {
        Boolean ret = false;

        if (et2.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Fill Password.", Toast.LENGTH_SHORT).show();
            et2.requestFocus();
            return ret;
        } else if (et2.getText().toString().length() < 6) {
            Toast.makeText(getActivity(), "You must have 6 characters in your password.", Toast.LENGTH_SHORT).show();
        } else if (et3.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Fill Confirm Password.", Toast.LENGTH_SHORT).show();
            et3.requestFocus();
            return ret;
        } else if (et3.getText().toString().length() < 6) {
            Toast.makeText(getActivity(), "You must have 6 characters in your password.", Toast.LENGTH_SHORT).show();
        } else if (!et3.getText().toString().equals(et2.getText().toString())) {
            Toast.makeText(getActivity(), "Your Confirm Password Not Match with Your Password", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        // Stays false unless every rule passed and the final else ran.
        return ret;

    }

}
