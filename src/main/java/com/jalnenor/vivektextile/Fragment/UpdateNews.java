/*
 * Lets a user edit the shared news line. On opening it loads the current text in the background
 * and puts it in the field. The button sends the edited text with the stored access token and goes
 * back to More once the server answers key "true". Both requests share the one progress dialog:
 * each shows it at the start and dismisses it where it ends. onActivityCreated has to run before
 * either request, because it builds db, dialog and the views they use. The back icon always leads
 * to More without saving.
 */
package com.jalnenor.vivektextile.Fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Base64;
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
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Shows the current news line (GetNews) for editing and posts the new text to UpdateNews. Both ways
 * the text travels Base64 encoded (UTF-8), as Stock decodes it for its marquee.
 */
public class UpdateNews extends Fragment {
    /**
     * Source of the accessToken that NewsUpdate sends in its Bearer header.
     */
    TinyDB db;
    /**
     * Shared by GetNews and NewsUpdate; each shows it when it starts and dismisses it when its
     * result or failure arrives.
     */
    CustomProgressDialog dialog;
    TextInputLayout ipl1;
    EditText et1;
    /**
     * The send button, whatever its name says; a click on it runs NewsUpdate after two checks.
     */
    TextView getStock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updatenews, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar views are static fields of MainActivity, so this screen sets its own title
        // and hides the icons it does not use each time it opens.
        MainActivity.toolbar_title.setText("Update News");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        // Built before GetNews starts, because its onPostExecute writes to et1 and dismisses
        // dialog.
        db = new TinyDB(getActivity());
        dialog = new CustomProgressDialog(getActivity());
        ipl1 = (TextInputLayout) getView().findViewById(R.id.ipl1);
        et1 = (EditText) getView().findViewById(R.id.et1);
        getStock = (TextView) getView().findViewById(R.id.getStock);
        Applyfont();

        // With no network only the Toast shows and the field stays empty; nothing retries GetNews
        // later.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new GetNews().execute();
        }

        // Replaces any listener an earlier screen set on the shared back icon.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });
        getStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused; text made only of spaces passes and is
                // sent.
                if (et1.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter News.", Toast.LENGTH_SHORT).show();
                } else if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    // Both exceptions come from building the request body, before anything is
                    // sent; here they are only logged.
                    try {
                        NewsUpdate();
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
     * Encodes the field's text, wraps it as {"news": ...} and posts it as JSON without blocking.
     * The server's answer comes back through the handler below, on the main thread.
     */
    public void NewsUpdate() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        // UTF-8 bytes first, then Base64, the reverse of what GetNews does. For example "Hi" gives
        // bytes 48 69 and then "SGk=". DEFAULT mode ends the text with a newline, which
        // JSONStringer escapes.
        String news = Base64.encodeToString(et1.getText().toString().getBytes("UTF-8"), Base64.DEFAULT);
        JSONStringer jsonStringer = new JSONStringer().object()
                .key("news").value(news)
                .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        // The same stored key that JSONParser reads for GetNews, so both requests carry the same
        // token.
        client.addHeader("Authorization", "Bearer " + db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "UpdateNews", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("UpdateNews API", response.toString());
                try {
                    // The Toast shows value whatever key says, so the server's message appears on
                    // refusal too; if value is missing, the throw skips the Toast.
                    String value = response.getString("value");
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    // Only key "true", in any letter case, leaves the screen; any other key, or
                    // none, keeps the text in the field so the user can try again.
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        More more = new More();
                        ((MainActivity) getActivity()).changeFragment(more);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Reached on every path through onSuccess, so the dialog also closes when key is
                // not "true".
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("UpdateNews API", "" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the current news for et1. doInBackground hands its result to onPostExecute through
     * the fields key and text.
     */
    private class GetNews extends AsyncTask<Void, Void, Void> {
        String key, text;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetNews");
                Log.e("GetNews Url", VivekTexTileServer.BASE_URL1 + "GetNews");
                // json[0] is the status as text and json[1] the body, which JSONParser returns
                // even for error codes. A body that is not JSON throws here and jumps to the
                // catch, leaving key null.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                // For any status other than 200, key and text stay null, and onPostExecute then
                // handles it as a failure.
                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    // Base64 to bytes, then UTF-8 to text. For example "SGk=" gives bytes 48 69,
                    // which read as "Hi".
                    byte[] data = Base64.decode(jsonObject.getString("value"), Base64.DEFAULT);
                    text = new String(data, "UTF-8");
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
                // key stays null when the request failed; the catch then closes the dialog.
                if (key.equalsIgnoreCase("true")) {
                    // The field is filled only when key is "true"; otherwise it keeps what the
                    // layout gave it.
                    et1.setText(text);
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    void Applyfont() {
        // Loaded from the assets once, in onActivityCreated after the views are found, and set on
        // the input layout, the field and the button alike.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        ipl1.setTypeface(typeFace);
        et1.setTypeface(typeFace);
        getStock.setTypeface(typeFace);
    }
}
