/*
 * Shows the customer list with a live name search. When the activity is ready, it sets the shared
 * MainActivity toolbar, binds the views, applies the font and, if the network is up, starts
 * CustomerList. That task fills customer from the CustomerList endpoint and then shows it, shows
 * the empty-list message, or shows a toast for a non-200 status. A TextWatcher on etProduct
 * filters customer on each keystroke into a new list and adapter, so the search only finds entries
 * once the fetch has filled customer.
 */
package com.jalnenor.vivektextile.Fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CustomerAdapMaster;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterCustomer extends Fragment
{
    CustomProgressDialog dialog;
    ListView lvReorder;
    TextView txtNoRecord, tv1, tv2, tv3, tv4, tv5;
    /**
     * Holds the full fetched result. The search filter only reads it and builds its own list, so
     * clearing the search text brings every entry back.
     */
    ArrayList<CustomerPojo> customer;
    EditText etProduct;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.customerlist, container, false);

        return v;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        MainActivity.toolbar_title.setText("Customer List");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        dialog = new CustomProgressDialog(getActivity());
        customer =new ArrayList<>();

        // Replaces any listener left on the shared back button by the previous screen, so back
        // leads to More.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        etProduct = (EditText) getView().findViewById(R.id.etProduct);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);

        // Must follow the lookups above, because Applyfont sets the font on etProduct and tv1 to
        // tv5.
        Applyfont();

       // Without a network no fetch runs, customer stays empty, and every search shows an empty
       // list.
       if (!AppConstant.isNetworkAvailable(getActivity()))
       {
            AppConstant.showNetworkError(getActivity());
       }
       else
       {
            new CustomerList().execute();
       }

       // Registered whether or not the fetch started, and it runs on every text change, including
       // deletions.
       etProduct.addTextChangedListener(new TextWatcher() {

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count)
           {
               System.out.println("Text [" + s + "]");
               // Both the query and each name are lowercased, so the match ignores case. For
               // example, "fab" matches "ABC Fabrics", and an empty query matches every name
               // because any string contains "".
               String text =  s.toString().toLowerCase();

               List<CustomerPojo> filteredList = new ArrayList<>();


               for (int y = 0; y < customer.size(); y++)
               {
                   String customerName = customer.get(y).getCustomerName().toLowerCase();

                   if (customerName.contains(text))
                   {
                       filteredList.add(customer.get(y));
                   }
               }
               // Each change gets a fresh adapter over a new list. Visibility is not touched here,
               // so if the fetch set lvReorder to GONE, the filtered rows stay hidden.
               CustomerAdapMaster adepter = new CustomerAdapMaster(getActivity(), filteredList);
               lvReorder.setAdapter(adepter);
               adepter.notifyDataSetChanged();
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after)
           {

           }

           @Override
           public void afterTextChanged(Editable s)
           {

           }
       });
    }

    void Applyfont()
    {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");

        etProduct.setTypeface(typeFace);
        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
        tv5.setTypeface(typeFace);
    }

    private class CustomerList extends AsyncTask<Void, Void, Void>
    {
        /**
         * Remains 0 if the request or the status parse throws. onPostExecute then leaves the view
         * unchanged and shows a general message.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Clearing first keeps a repeated run from listing every customer twice.
            customer.clear();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            JSONParser jsonParser = new JSONParser(getActivity());

            try
            {
                String serviceUrl = VivekTexTileServer.BASE_URL1 + "CustomerList";

                Log.e("CustomerList URL", serviceUrl);

                // Element 0 of the result holds the HTTP status as text and element 1 holds the
                // body. The body is parsed just below, before the status is checked, so a body
                // that is not JSON ends the try block.
                String json[] = jsonParser.sendGetReq(serviceUrl);

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        CustomerPojo item = new CustomerPojo();

                        // custId, customerName, personName and contactNo are all required. A
                        // missing key throws and stops the loop, but the items already added stay
                        // in customer.
                        item.setCustId(jsonObject1.getString("custId"));
                        item.setCustomerName(jsonObject1.getString("customerName"));
                        item.setPersonName(jsonObject1.getString("personName"));
                        item.setContactNo(jsonObject1.getString("contactNo"));

                        customer.add(item);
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
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            try
            {
                // A 200 status shows either the rows or the empty message. Any other status, such
                // as 404 or 500, leaves the view as it was and raises a short toast.
                if (responseCode == 200)
                {
                    if (customer.size() > 0)
                    {
                        CustomerAdapMaster adepter = new CustomerAdapMaster(getActivity(), customer);
                        lvReorder.setAdapter(adepter);
                        adepter.notifyDataSetChanged();

                    }

                    else
                    {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);
                    }

                }
                else
                {
                    Toast.makeText(getActivity(), "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed after both branches, and again in the catch, so it does not
                // stay open if building the adapter throws.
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
