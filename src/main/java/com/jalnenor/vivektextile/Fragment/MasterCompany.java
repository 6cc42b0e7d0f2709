/*
 * Shows the company master screen as a list fetched from the server. When the activity is ready,
 * it resets the toolbar views that MainActivity holds statically, binds the layout views, applies
 * the font and wires the add and back buttons. If the network is up, it then starts CompanyList.
 * That task clears the shared compnayList, fills it from the CompanyList endpoint on a worker
 * thread, and then, back on the UI thread, hands it to a CompanyAdapMaster or shows the empty-list
 * message.
 */
package com.jalnenor.vivektextile.Fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapMaster;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterCompany extends Fragment
{
    /**
     * Shared between the fragment and CompanyList: it is cleared at the start of each run, filled
     * in doInBackground and passed whole to the adapter in onPostExecute.
     */
    List<CompanyListPojo> compnayList;

    ListView lvReorder;
    TextView txtNoRecord, tv1, tv2, tv3, tv4;
    CustomProgressDialog dialog;
    FloatingActionMenu menu_float;
    FloatingActionButton fab_add;
    TinyDB db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.companymaster, container, false);

        return v;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // The toolbar views are static fields on MainActivity shared by every fragment, so each
        // screen sets its own title and button visibility here.
        MainActivity.toolbar_title.setText("Company Master");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        dialog = new CustomProgressDialog(getActivity());
        db =new TinyDB(getActivity());
        compnayList = new ArrayList<>();
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        menu_float = (FloatingActionMenu) getView().findViewById(R.id.menu_float);
        fab_add = (FloatingActionButton) getView().findViewById(R.id.fab_addUpdation);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);

        // Must come after the lookups above, because Applyfont sets the font on txtNoRecord and
        // tv1 to tv4.
        Applyfont();

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Overwrites whatever is stored under the "comid" key in TinyDB with "0" before
                // switching to CompanyRegistration.
                db.putString("comid", "0");

                CompanyRegistration companyRegistration = new CompanyRegistration();
                ((MainActivity) getActivity()).changeFragment(companyRegistration);
            }
        });

        // Replaces any click listener a previous fragment put on the shared back button, so that
        // back leads to More from this screen.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // Without a network no request is made, so compnayList stays empty and the list and
        // message keep their layout visibility.
        if (!AppConstant.isNetworkAvailable(getActivity()))
        {
            AppConstant.showNetworkError(getActivity());
        }

        else
        {
            new CompanyList().execute();
        }
    }

    void Applyfont()
    {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");

        txtNoRecord.setTypeface(typeFace);

        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread, so the list is filled before the adapter sees it.
     */
    private class CompanyList extends AsyncTask<Void, Void, Void>
    {
        /**
         * Holds the status parsed from the reply. It stays 0 when the request or parsing throws,
         * which matches neither branch in onPostExecute.
         */
        int responseCode;

        @Override
        protected void onPreExecute()
        {
            dialog.show();
            // Clearing first keeps a repeated run from adding every company a second time.
            compnayList.clear();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            JSONParser jsonParser = new JSONParser(getActivity());

            try
            {
                // Element 0 holds the HTTP status as text and element 1 holds the body, which is
                // parsed as JSON before the status is checked.
                String json[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CompanyList");

                Log.e("CompanyList url", VivekTexTileServer.BASE_URL1 + "CompanyList");

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200)
                {
                    // Every element must carry id, logo, name and shortCode as strings. If the
                    // third element lacks "logo", getString throws and the first two stay in the
                    // list, so onPostExecute still shows two rows because responseCode is already
                    // 200.
                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CompanyListPojo companyListPojo = new CompanyListPojo();
                        companyListPojo.setId(jsonObject1.getString("id"));
                        companyListPojo.setLogo(jsonObject1.getString("logo"));
                        companyListPojo.setName(jsonObject1.getString("name"));
                        companyListPojo.setShortCode(jsonObject1.getString("shortCode"));

                        compnayList.add(companyListPojo);
                    }
                }
            }

            catch (Exception e)
            {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Only a 200 status changes the view. Any other status just closes the dialog and
                // leaves the screen as laid out.
                if (responseCode == 200)
                {
                    if (compnayList.size() > 0)
                    {
                        // A new adapter is built over the shared list on each run rather than
                        // updating the old one.
                        CompanyAdapMaster adapter = new CompanyAdapMaster(getActivity(), compnayList);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else
                    {
                        // With zero companies, the message replaces the list.
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
            catch (Exception e)
            {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
