/*
 * Collects a user name and password, checks them locally, and posts them as JSON to the Login
 * endpoint. When the response key is "true", each field of the response's value object is copied
 * into TinyDB, where later screens read the access token and user ids. MainActivity then replaces
 * this screen. Any other key shows the server's value text as a toast. Transport failures only
 * dismiss the progress dialog and log the error.
 */
package com.jalnenor.vivektextile.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginActivity extends AppCompatActivity {

    /**
     * Receives the session fields on a successful login; every view here is bound in onCreate
     * before the click listener can fire.
     */
    TinyDB db;
    EditText etUser, etPassword;
    TextView btnLogin;
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        db = new TinyDB(this);
        dialog = new CustomProgressDialog(this);
        etUser = (EditText) findViewById(R.id.etUser);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (TextView) findViewById(R.id.btnLogin);

        // The password is not trimmed, so a password made only of spaces passes this check and is
        // sent exactly as typed.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before the network, so an empty field never sends a
                // request.
                if (etUser.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter User Name or Phone No.", Toast.LENGTH_SHORT).show();
                    etUser.requestFocus();
                } else if (etPassword.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Fill Password.", Toast.LENGTH_SHORT).show();
                    etPassword.requestFocus();
                } else if (!AppConstant.isNetworkAvailable(LoginActivity.this)) {
                    AppConstant.showNetworkError(LoginActivity.this);
                } else {
                    // Errors while building the request body are only printed; no toast tells the
                    // user.
                    try {
                        Login();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the credentials without an Authorization header (there is no token yet). On "true" the
     * login keys are stored in TinyDB and MainActivity replaces this screen.
     */
    public void Login() throws JSONException, UnsupportedEncodingException {
        // Every response callback below dismisses this dialog, whether the request succeeds or
        // fails.
        dialog.show();
        // For input "  admin " the body is {"userName":"admin","password":...}; only the user name
        // is trimmed.
        JSONStringer jsonStringer =
                new JSONStringer().object()
                        .key("userName").value(etUser.getText().toString().trim())
                        .key("password").value(etPassword.getText().toString())
                        .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        client.post(this, VivekTexTileServer.BASE_URL1 + "Login", entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.e("Login API", "" + response.toString());
                dialog.dismiss();
                try {
                    // The key is compared case-insensitively, so "True" also succeeds. A missing
                    // key takes the else branch.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        // Each getString throws if its field is absent. Keys stored before the
                        // missing one stay in TinyDB, and the screen stays open.
                        JSONObject value = response.getJSONObject("value");
                        db.putString("accessToken", value.getString("accessToken"));
                        db.putString("useridLogin", value.getString("userid"));
                        db.putString("aspUserIdLogin", value.getString("aspUserId"));
                        db.putString("firstnameLogin", value.getString("firstname"));
                        db.putString("lastnameLogin", value.getString("lastname"));
                        db.putString("userRole", value.getString("userRole"));
                        db.putString("compId", value.getString("compId"));
                        db.putString("isPaymentMenu", value.getString("isPaymentMenu"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes this activity from the back stack, so Back from
                        // MainActivity does not return to the login form.
                        finish();
                    } else {
                        // get("value") accepts any JSON type for the message. If value is missing,
                        // the exception is printed and no toast appears.
                        String value = response.get("value").toString();
                        Toast.makeText(LoginActivity.this, value, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("Login API", "" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }
}
