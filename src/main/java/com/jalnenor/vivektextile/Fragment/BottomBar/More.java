/*
 * Builds the "More" menu screen, a column of text rows that each open another screen through
 * MainActivity.changeFragment, apart from one row that logs out. onActivityCreated retitles the
 * shared toolbar and reads the stored user values from TinyDB. It looks up every tvN label and llN
 * container, shows containers by role and payment flag, applies one font, and then attaches a
 * click listener to each label. The lookups must finish before the visibility checks, Applyfont
 * and the listeners, because all of them use these fields. Every listener casts the host activity
 * to MainActivity, so this fragment only works inside that activity.
 */
package com.jalnenor.vivektextile.Fragment.BottomBar;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.ChangePassword;
import com.jalnenor.vivektextile.Fragment.Feedback;
import com.jalnenor.vivektextile.Fragment.FeedbackHistory;
import com.jalnenor.vivektextile.Fragment.GetDailySale;
import com.jalnenor.vivektextile.Fragment.MasterCompany;
import com.jalnenor.vivektextile.Fragment.MasterCustomer;
import com.jalnenor.vivektextile.Fragment.MasterProduct;
import com.jalnenor.vivektextile.Fragment.MasterReOrderReport;
import com.jalnenor.vivektextile.Fragment.MasterUser;
import com.jalnenor.vivektextile.Fragment.OrderHistoryClient;
import com.jalnenor.vivektextile.Fragment.OrderListFragment;
import com.jalnenor.vivektextile.Fragment.PaymentHistory;
import com.jalnenor.vivektextile.Fragment.Profile;
import com.jalnenor.vivektextile.Fragment.StockViewApprovel;
import com.jalnenor.vivektextile.Fragment.StockviewRequest;
import com.jalnenor.vivektextile.Fragment.StockviewRight;
import com.jalnenor.vivektextile.Fragment.UpdateDashboard;
import com.jalnenor.vivektextile.Fragment.UpdateNews;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.TinyDB;

public class More extends Fragment {

    /**
     * Tappable labels of the menu. Each tvN sits in the container llN with the same number from
     * the same layout.
     */
    TextView tv1,tv2,tv3,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv15,tv16,tv17,tv18,tv19,tv20,tv22;
     /**
      * Containers whose visibility decides which menu rows appear. Containers this class never
      * switches keep the visibility set in the layout.
      */
     LinearLayout ll1,ll2,ll3,ll5,ll6,ll7,ll8,ll9,ll10,ll11,ll12,ll13,ll15,ll16,ll17,ll18,ll19,ll20,ll22;
    /**
     * Preference store read for "userRole" and "isPaymentMenu" and wiped on logout.
     */
    TinyDB db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MainActivity's toolbar views are static and shared, so each screen resets the title and
        // hides the icons it does not use.
        MainActivity.toolbar_title.setText("More");
        MainActivity.ivBack.setVisibility(View.GONE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // Created here rather than in a field initializer because getActivity() needs the fragment
        // to be attached.
        db = new TinyDB(getActivity());

        // getView() returns the layout inflated in onCreateView, which has already run by this
        // callback.
        tv1 = (TextView)getView().findViewById(R.id.tv1);
        tv2 = (TextView)getView().findViewById(R.id.tv2);
        tv3 = (TextView)getView().findViewById(R.id.tv3);
        tv5 = (TextView)getView().findViewById(R.id.tv5);
        tv6 = (TextView)getView().findViewById(R.id.tv6);
        tv7 = (TextView)getView().findViewById(R.id.tv7);
        tv8 = (TextView)getView().findViewById(R.id.tv8);
        tv9 = (TextView)getView().findViewById(R.id.tv9);
        tv10 = (TextView)getView().findViewById(R.id.tv10);
        tv11 = (TextView)getView().findViewById(R.id.tv11);
        tv12 = (TextView)getView().findViewById(R.id.tv12);
        tv13 = (TextView)getView().findViewById(R.id.tv13);
        tv15 = (TextView)getView().findViewById(R.id.tv15);
        tv16 = (TextView)getView().findViewById(R.id.tv16);
        tv17 = (TextView)getView().findViewById(R.id.tv17);
        tv18 = (TextView)getView().findViewById(R.id.tv18);
        tv19 = (TextView)getView().findViewById(R.id.tv19);
        tv20 = (TextView)getView().findViewById(R.id.tv20);
        tv22 = (TextView)getView().findViewById(R.id.tv22);


        ll1 = (LinearLayout)getView().findViewById(R.id.ll1);
        ll2 = (LinearLayout)getView().findViewById(R.id.ll2);
        ll3 = (LinearLayout)getView().findViewById(R.id.ll3);
        ll5 = (LinearLayout)getView().findViewById(R.id.ll5);
        ll6 = (LinearLayout)getView().findViewById(R.id.ll6);
        ll7 = (LinearLayout)getView().findViewById(R.id.ll7);
        ll8 = (LinearLayout)getView().findViewById(R.id.ll8);
        ll9 = (LinearLayout)getView().findViewById(R.id.ll9);
        ll10 = (LinearLayout)getView().findViewById(R.id.ll10);
        ll11 = (LinearLayout)getView().findViewById(R.id.ll11);
        ll12 = (LinearLayout)getView().findViewById(R.id.ll12);
        ll13 = (LinearLayout)getView().findViewById(R.id.ll13);
        ll15 = (LinearLayout)getView().findViewById(R.id.ll15);
        ll16 = (LinearLayout)getView().findViewById(R.id.ll16);
        ll17 = (LinearLayout)getView().findViewById(R.id.ll17);
        ll18 = (LinearLayout)getView().findViewById(R.id.ll18);
        ll19 = (LinearLayout)getView().findViewById(R.id.ll19);
        ll20 = (LinearLayout)getView().findViewById(R.id.ll20);
        ll22 = (LinearLayout)getView().findViewById(R.id.ll22);


        // A role of "ADMIN", in any case, turns on twelve containers: rows 1, 2, 3, 5, 6, 7, 8,
        // 15, 16, 17, 19 and 22. No branch hides them, so for other roles they keep their layout
        // visibility.
        if (db.getString("userRole").equalsIgnoreCase("ADMIN")) {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.VISIBLE);
            ll5.setVisibility(View.VISIBLE);
            ll6.setVisibility(View.VISIBLE);
            ll7.setVisibility(View.VISIBLE);
            ll8.setVisibility(View.VISIBLE);

            ll15.setVisibility(View.VISIBLE);
            ll16.setVisibility(View.VISIBLE);
            ll17.setVisibility(View.VISIBLE);
            ll19.setVisibility(View.VISIBLE);
            ll22.setVisibility(View.VISIBLE);
        }

        // Checked separately from the role. A non-admin whose stored flag is "TRUE" still gets
        // ll20, the payment history row.
        if (db.getString("isPaymentMenu").equalsIgnoreCase("true")) {
            ll20.setVisibility(View.VISIBLE);

        }

        // Called after every label lookup, since it sets the typeface on each of those fields.
        Applyfont();

        // Each tap builds a fresh fragment instance and hands it to MainActivity.changeFragment,
        // so no state carries over from an earlier visit.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterReOrderReport reOrderReport = new MasterReOrderReport();
                ((MainActivity) getActivity()).changeFragment(reOrderReport);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterCompany companyMaster = new MasterCompany();
                ((MainActivity) getActivity()).changeFragment(companyMaster);
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterProduct productMaster = new MasterProduct();
                ((MainActivity) getActivity()).changeFragment(productMaster);
            }
        });


        // Same pattern as the rows above: a new screen object per tap, passed to the host
        // activity.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockviewRight stockviewRight = new  StockviewRight();
                ((MainActivity) getActivity()).changeFragment(stockviewRight);
            }
        });

        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterUser userMaster = new MasterUser();
                ((MainActivity) getActivity()).changeFragment(userMaster);
            }
        });

        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListFragment orderListFragment = new  OrderListFragment();
                ((MainActivity) getActivity()).changeFragment(orderListFragment);
            }
        });

        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockViewApprovel stockViewApprovel = new StockViewApprovel();
                ((MainActivity) getActivity()).changeFragment(stockViewApprovel);
            }
        });

        // Rows 9, 10, 11, 12, 13 and 18 are never switched by the role or payment checks. Whether
        // they show depends only on the layout.
        tv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile profile = new Profile();
                ((MainActivity) getActivity()).changeFragment(profile);
            }
        });

        tv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Feedback feedback = new Feedback();
                ((MainActivity) getActivity()).changeFragment(feedback);
            }
        });

        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockviewRequest stockview = new StockviewRequest();
                ((MainActivity) getActivity()).changeFragment(stockview);
            }
        });

        tv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePassword changePassword = new ChangePassword();
                ((MainActivity) getActivity()).changeFragment(changePassword);
            }
        });

        // Logout row. It signs out instead of opening a fragment.
        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every stored value, including userRole and isPaymentMenu. The next
                // sign-in therefore decides the menu afresh.
                db.clear();
                // Login is started before this activity finishes, so the app never has no screen
                // to show.
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                // The signed-in screens close, so back on the login screen does not return to them.
                getActivity().finish();
            }
        });

        // Customer list row, shown by the admin branch above.
        tv15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterCustomer customerListFrag = new MasterCustomer();
                ((MainActivity) getActivity()).changeFragment(customerListFrag);
            }
        });

        tv16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateNews updateNews = new UpdateNews();
                ((MainActivity) getActivity()).changeFragment(updateNews);
            }
        });

        // Opens the screen for changing the dashboard picture, which the Dashboard fragment then
        // fetches by name from the server.
        tv17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDashboard updateDashboard = new UpdateDashboard();
                ((MainActivity) getActivity()).changeFragment(updateDashboard);
            }
        });

        tv18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryClient orderHistoryClient = new OrderHistoryClient();
                ((MainActivity) getActivity()).changeFragment(orderHistoryClient);
            }
        });

        tv19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackHistory feedbackHistory = new FeedbackHistory();
                ((MainActivity) getActivity()).changeFragment(feedbackHistory);
            }
        });

        // Payment history row, visible when isPaymentMenu is "true" or when the layout shows it.
        tv20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentHistory paymentHistory = new PaymentHistory();
                ((MainActivity) getActivity()).changeFragment(paymentHistory);
            }
        });

        // Daily sale row, shown by the admin branch.
        tv22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetDailySale getDailySale = new GetDailySale();
                ((MainActivity) getActivity()).changeFragment(getDailySale);
            }
        });
    }

    /**
     * Builds one Typeface from the bundled asset and gives it to every label, including labels
     * inside hidden containers. The asset name must match exactly, space included, or
     * createFromAsset throws.
     */
    void Applyfont() {
        Typeface font_type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        tv1.setTypeface(font_type);
        tv2.setTypeface(font_type);
        tv3.setTypeface(font_type);
        tv5.setTypeface(font_type);
        tv6.setTypeface(font_type);
        tv7.setTypeface(font_type);
        tv8.setTypeface(font_type);
        tv9.setTypeface(font_type);
        tv10.setTypeface(font_type);
        tv11.setTypeface(font_type);
        tv12.setTypeface(font_type);
        tv13.setTypeface(font_type);
        tv15.setTypeface(font_type);
        tv16.setTypeface(font_type);
        tv17.setTypeface(font_type);
        tv18.setTypeface(font_type);
        tv19.setTypeface(font_type);
        tv20.setTypeface(font_type);
        tv22.setTypeface(font_type);

    }
}
