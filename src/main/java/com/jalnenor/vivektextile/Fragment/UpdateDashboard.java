/*
 * Shows the current dashboard photo and replaces it with a newly picked picture. On start,
 * GetDashboardPhoto fetches the stored photo id and Picasso loads it, or a bundled placeholder
 * appears when the id is empty. Tapping the image opens ImagePicker, and onActivityResult keeps
 * the chosen file path in imagePath. Submitting needs that path: imageuplod uploads the file on a
 * background thread and stores publicId. On the main thread, UpdateDashboardPhoto then posts
 * publicId with the bearer token and returns to More on a "true" key.
 */
package com.jalnenor.vivektextile.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Shows the current dashboard photo (GetDashboardPhoto) and lets the admin replace it: the picked
 * picture is uploaded to Cloudinary as Profile does, and its public_id is posted to
 * UpdateDashboardPhoto.
 */
public class UpdateDashboard extends Fragment {

    TinyDB db;
    CustomProgressDialog dialog;
    ImageView iv;
    TextView getStock;
    /**
     * photo holds the id from GetDashboardPhoto. An empty imagePath means nothing has been picked,
     * and an empty publicId means there is no upload result.
     */
    String photo = "", imagePath = "", publicId = "";

    /**
     * Tags the picker launch so onActivityResult can recognise its result.
     */
    private static final int RC_CODE_PICKER = 2000;
    /**
     * Passed to the picker as origin, so it reopens with the previous choice marked.
     */
    private ArrayList<Image> images = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updatedashboard, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.toolbar_title.setText("Update Dashboard");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        db = new TinyDB(getActivity());
        dialog = new CustomProgressDialog(getActivity());
        iv = (ImageView) getView().findViewById(R.id.iv);
        getStock = (TextView) getView().findViewById(R.id.getStock);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        getStock.setTypeface(typeFace);

        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new GetDashboardPhoto().execute();
        }

        // This replaces the shared back icon's listener; going back to More drops a picked but
        // unsent picture.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        getStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imagePath is set only after a successful pick, so submitting first shows a toast
                // and sends nothing.
                if (imagePath.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select Picture.", Toast.LENGTH_SHORT).show();
                } else if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new imageuplod().execute();
                }
            }
        });
    }

    /**
     * The result comes back to this fragment's onActivityResult under RC_CODE_PICKER. limit(1)
     * caps the selection at one image, and showCamera adds a camera option.
     */
    public void start() {
        ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .single()
                .multi()
                .limit(1)
                .showCamera(true)
                .imageDirectory("Camera")
                .origin(images)
                .start(RC_CODE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked image is kept and shown. A cancelled pick leaves the photo as it is.
        if (requestCode == RC_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            if (images != null && images.size() > 0) {
                imagePath = images.get(0).getPath();
                // decodeFile returns null for a file it cannot decode, and passing null clears the
                // image view.
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                iv.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Posts {"value": publicId} with the token stored at login. A "true" key returns to More, and
     * the server's message is toasted either way.
     */
    public void UpdateDashboardPhoto() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        JSONStringer jsonStringer = new JSONStringer().object()
                .key("value").value(publicId)
                .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        client.addHeader("Authorization", "Bearer " + db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "UpdateDashboardPhoto", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("UpdateDashboardPhoto", response.toString());
                try {
                    // The value is read before the key is checked, so a missing value skips
                    // navigation and goes to the catch.
                    String value = response.getString("value");
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    if (response.has("key") && response.getString("key").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        More more = new More();
                        ((MainActivity) getActivity()).changeFragment(more);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("UpdateDashboardPhoto", "" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }

    /**
     * key and photo are set only for a 200 response. Otherwise key stays null, and onPostExecute
     * ends in its outer catch, which dismisses the dialog and leaves the laid-out image.
     */
    private class GetDashboardPhoto extends AsyncTask<Void, Void, Void> {
        int responseCode;
        String key;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String response[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetDashboardPhoto");
                Log.e("GetDashboardPhoto Url", VivekTexTileServer.BASE_URL1 + "GetDashboardPhoto");
                responseCode = Integer.parseInt(response[0]);
                JSONObject jsonObject = new JSONObject(response[1]);
                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    photo = jsonObject.getString("value");
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (key.equalsIgnoreCase("true")) {
                    if (!photo.equalsIgnoreCase("")) {
                        try {
                            // The stored id is appended to a fixed delivery path. Picasso loads
                            // asynchronously, so the inner catch sees only errors raised while
                            // starting the load, not failed downloads.
                            Picasso.with(getActivity())
                                    .load("http://res.cloudinary.com/vivektextile/image/upload/v1490264336/" + photo)
                                    .into(iv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty id shows the bundled placeholder instead of loading anything.
                        iv.setImageResource(R.drawable.card);
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    //Image Uploading to Cloudinary
    private class imageuplod extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog shown here stays up through the upload and the following post, and each
         * failure branch dismisses it.
         */
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clearing this first means a failed upload leaves it empty, and onPostExecute treats
            // that as failure instead of reusing an earlier upload's id.
            publicId = "";
            try {
                Map config = new HashMap();
                config.put("cloud_name", "vivektextile");
                config.put("api_key", "YOUR_CLOUDINARY_API_KEY");
                config.put("upload_preset", "YOUR_UPLOAD_PRESET");
                config.put("api_secret", "YOUR_CLOUDINARY_API_SECRET");
                // upload_prefix comes from VivekTexTileServer and sets the base URL the Cloudinary
                // client uploads to.
                config.put("upload_prefix", VivekTexTileServer.UPLOAD_PREFIX);
                Cloudinary mobileCloudinary = new Cloudinary(config);
                // The upload blocks this background thread until it finishes. emptyMap keeps the
                // default upload options, and the result's "public_id" is the id later stored on
                // the server.
                Map uploadResult = mobileCloudinary.uploader().upload(imagePath, ObjectUtils.emptyMap());
                publicId = (String) uploadResult.get("public_id");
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
                // An empty publicId means the upload failed.
                if (publicId.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Something went to Wrong. Please try After Sometime.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (!AppConstant.isNetworkAvailable(getActivity())) {
                    dialog.dismiss();
                    AppConstant.showNetworkError(getActivity());
                } else {
                    // This runs on the main thread, and AsyncHttpClient sends the post
                    // asynchronously; its callbacks dismiss the dialog.
                    UpdateDashboardPhoto();
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
