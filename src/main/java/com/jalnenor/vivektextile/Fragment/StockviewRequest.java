/*
 * Lets a user ask for stock-view access by entering a company name and a remark, then posts them
 * as JSON to the server's StockViewRequest endpoint. onCreateView inflates the form.
 * onActivityCreated must run after it, because it reads views through getView(), sets up the
 * shared MainActivity toolbar and wires the buttons. The send button checks both fields and
 * connectivity before calling StockViewRequest, which reads the compName, remark and terminal
 * fields that the click handler and setup have just filled. A success whose key is "true" takes
 * the user back to the More screen.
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

public class StockviewRequest extends Fragment {
    EditText etComName, etRemark;
    TextView sendReq,tvRemark,tv;

    /**
     * compName and remark are overwritten from the inputs on each send click; terminal holds the
     * device's Wi‑Fi IPv4 address as dotted text, gathered once at setup.
     */
    String userId,compName="",terminal="",remark="";
    String value;
    CustomProgressDialog dialog;
    TinyDB db;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.stockview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar belongs to MainActivity and is shared by screens, so each screen sets its
        // own title and icon visibility; here only the back icon shows.
        MainActivity.toolbar_title.setText("Stockview Request");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        db=new TinyDB(getActivity());
        dialog=new CustomProgressDialog(getActivity());
        etComName=(EditText)getView().findViewById(R.id.etComName);
        etRemark=(EditText)getView().findViewById(R.id.etRemark);
        sendReq=(TextView)getView().findViewById(R.id.sendReq);
        tvRemark=(TextView)getView().findViewById(R.id.tvRemark);
        tv=(TextView)getView().findViewById(R.id.tv);
        Applyfont();
        userId=db.getString("userid");
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress gives the address as an int, which formatIpAddress turns into dotted form;
        // with no Wi‑Fi address the int is zero and becomes 0.0.0.0.
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Back swaps in a new More fragment through MainActivity.changeFragment.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more=new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        sendReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compName = etComName.getText().toString();
                remark=etRemark.getText().toString();
                // equalsIgnoreCase("") is a plain emptiness test, so a value of only spaces
                // passes; the company name is checked first, so at most one toast shows per click.
                if (compName.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Plese enter your company name.", Toast.LENGTH_SHORT).show();
                }else if (remark.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Plese enter remark.", Toast.LENGTH_SHORT).show();
                }else {
                    if (!AppConstant.isNetworkAvailable(getActivity())) {
                        AppConstant.showNetworkError(getActivity());
                    } else {
                        // Both checked exceptions can only come from building the JSON or the
                        // UTF-8 entity, before any request is sent; they are just logged.
                        try {
                            StockViewRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
    }

    public void StockViewRequest() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        JSONStringer jsonStringer=new JSONStringer()
                .object()
                .key("userId").value(db.getString("useridLogin"))
                .key("remark").value(remark)
                .key("compName").value(compName)
                .key("terminal").value(terminal)
                .endObject();
        AsyncHttpClient client=new AsyncHttpClient();
        StringEntity entity=new StringEntity(jsonStringer.toString(), "UTF-8");
        client.addHeader("Authorization","Bearer " + db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "StockViewRequest", entity, "application/json", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("StockViewRequest API",response.toString());
                try {
                    // Only a "key" of "true" in any letter case counts as success, and then
                    // "value" holds the message shown to the user; a missing key or any other
                    // value shows the generic toast.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")){
                        dialog.dismiss();
                        String value =response.getString("value");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                        More more=new More();
                        ((MainActivity) getActivity()).changeFragment(more);
                    }else {
                        Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Runs after both branches and after a caught exception, so the dialog closes
                // whatever the response body held.
                dialog.dismiss();
            }

            // The two onFailure overloads cover an error body that arrives as plain text or as
            // JSON; both close the dialog and show the user no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("StockViewRequest API",String.valueOf(responseString));
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }

        });
    }

    /**
     * Loads the bundled font from assets and applies it to the form's five text views; it needs
     * the views found first, so it runs after the findViewById calls.
     */
    void Applyfont(){
        Typeface typeFace= Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        sendReq.setTypeface(typeFace);
        tv.setTypeface(typeFace);
        etComName.setTypeface(typeFace);
        etRemark.setTypeface(typeFace);
        tvRemark.setTypeface(typeFace);
    }

}
