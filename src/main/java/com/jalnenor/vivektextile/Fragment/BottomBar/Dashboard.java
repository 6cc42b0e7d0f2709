/*
 * Shows one zoomable picture that the server names as the dashboard photo. onActivityCreated sets
 * up the shared toolbar of MainActivity and gives the ImageView zoom support. If the network is
 * up, it then starts GetDashboardPhoto. That task shows the shared progress dialog and fetches the
 * photo name on a background thread into dashboardPhoto. On the UI thread it then loads that image
 * with Picasso or falls back to a bundled drawable.
 */
package com.jalnenor.vivektextile.Fragment.BottomBar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Dashboard extends Fragment {

    /**
     * Created in onActivityCreated before the task starts, then shown and dismissed from inside
     * GetDashboardPhoto.
     */
    CustomProgressDialog dialog;
    ImageView iv;
    /**
     * Stays empty unless a 200 reply supplies "value". An empty name makes onPostExecute show the
     * placeholder drawable.
     */
    String dashboardPhoto="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dashboard,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar views of MainActivity are static and shared by every screen, so this
        // fragment sets its own title and hides the back, WhatsApp and refresh icons.
        MainActivity.toolbar_title.setText("Dashboard");
        MainActivity.ivBack.setVisibility(View.GONE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        dialog = new CustomProgressDialog(getActivity());
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        iv = (ImageView)getView().findViewById(R.id.iv);

        PhotoViewAttacher photoView = new PhotoViewAttacher(iv);

        photoView.update();

        // Offline, no task runs, so the dialog never opens and iv keeps whatever the layout gives
        // it.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new GetDashboardPhoto().execute();
        }


    }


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
                // response[0] holds the status code as text and response[1] the body. A
                // non-numeric code or a non-JSON body throws into the catch below.
                String response[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetDashboardPhoto");
                Log.e("GetNews Url",VivekTexTileServer.BASE_URL1 + "GetDashboardPhoto");
                responseCode = Integer.parseInt(response[0]);
                JSONObject jsonObject = new JSONObject(response[1]);

                // key and dashboardPhoto are set only on a 200 reply. Otherwise key stays null.
                if (responseCode == 200) {
                    key = jsonObject.getString("key");

                    dashboardPhoto = jsonObject.getString("value");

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
                // Only a key of "true", in any case, leads to showing an image. A null key makes
                // this call throw, and the outer catch dismisses the dialog. Any other value goes
                // straight to the dismiss.
                if (key.equalsIgnoreCase("true")) {

                    if(!dashboardPhoto.equalsIgnoreCase("")){
                        // Stretches iv to fill its LinearLayout parent before the picture arrives.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        iv.setLayoutParams(lp);

                        try {
                            // Picasso loads asynchronously. The photo name is appended to the
                            // fixed path, so "a.jpg" is fetched from that path plus "a.jpg".
                            Picasso.with(getActivity())
                                    .load("http://res.cloudinary.com/example-cloud/image/upload/v1490264336/" + dashboardPhoto)
                                    .into(iv);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        iv.setImageResource(R.drawable.card);
                    }

                }dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

}
