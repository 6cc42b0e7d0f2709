/*
 * Shows and edits the stored user's profile inside MainActivity. Fields are filled from TinyDB,
 * and state, city and landmark lists are fetched from the server into chained spinners, where each
 * state choice reloads the cities and each city choice reloads the landmarks. Saving runs a chain
 * of calls. The form is checked field by field, then CheckPhone runs if the phone number changed,
 * imageuplod sends a newly picked picture to Cloudinary, and UpdateUserInfo posts the profile as
 * JSON with the stored bearer token. If the upload or the update fails, deleteimage destroys the
 * ids collected in photo. All tasks share one progress dialog and the fields selectState,
 * selectCity, selectLandmark, profilePicture and publicId, which carry choices between the
 * listeners, the tasks and the save handler.
 */
package com.jalnenor.vivektextile.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.StateAdapter;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Pojo.StatePojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.NiceSpinner;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.camera.CameraModule;
import com.esafirm.imagepicker.features.camera.ImmediateCameraModule;
import com.esafirm.imagepicker.features.camera.OnImageReadyListener;
import com.esafirm.imagepicker.model.Image;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;


/**
 * Views are bound in onActivityCreated rather than onCreateView, so every listener and task below
 * relies on getView() already holding the inflated profile layout.
 */
public class Profile extends Fragment {

    /**
     * Form fields, as the save handler reads them and its toasts name them: et1 first name, et2
     * last name, et3 email, et4 phone, et5 address and et7 company name.
     */
    EditText et1, et2, et3, et4, et5, et7, etbirth, pincode;
    TextInputLayout ipl1, ipl2, ipl3, ipl4, ipl5, ipl7;
    TextView getStock, labeltv1, labeltv2;
    TinyDB db;
    CircleImageView profile_image;
    RadioButton male, female;
    String gender;
    CustomProgressDialog dialog;
    /**
     * Result map of the most recent Cloudinary upload; only its public_id entry is read.
     */
    Map uploadResult;

    /**
     * Request codes passed to the picker and camera; onActivityResult tells the two results apart
     * by these values.
     */
    private static final int RC_CODE_PICKER = 2000;
    private static final int RC_CAMERA = 3000;
    /**
     * Images from the last picker or camera result, handed back to the picker through origin so a
     * reopened picker starts from them.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private CameraModule cameraModule;
    /**
     * Form values are copied from the views when save is pressed and sent by UpdateUserInfo.
     * landmarka, citya and statea start as the stored keys, which the spinner loaders match to
     * preselect entries; a save overwrites them with the chosen keys.
     */
    String firstname, lastname, email, contactNo, address, landmarka, companyName, citya, pincodea, statea, apiKey, birthdate, terminal;
    /**
     * Default state and city keys. The first City and Landmark requests use the stored state and
     * city instead, where there are any.
     */
    String selectState = "12";
    String selectCity = "158";
    String selectLandmark = "";
    /**
     * Cloudinary public ids uploaded by this fragment. deleteimage destroys every id in it, and no
     * code here clears it between attempts.
     */
    ArrayList<String> photo;
    /**
     * profilePicture is empty when there is no picture, holds the stored value at start, and holds
     * the marker "true" after a pick. publicId is the id sent to the server and is replaced after
     * each upload.
     */
    String profilePicture = "", publicId;
    /**
     * Holds either the stored picture value split on commas or the file paths of the picked
     * images. The save handler compares its first entry with profilePicture to decide whether a
     * new picture must be uploaded.
     */
    private ArrayList<String> stringList;
    /**
     * Lists behind the three spinners. After a 200 reply each one has a placeholder with key "0"
     * at index 0, which the listeners detect by its text rather than its key.
     */
    ArrayList<StatePojo> state, city, landmark;
    NiceSpinner spState, spCity, spLandmark;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MainActivity exposes its toolbar views as static fields; this screen shows the back
        // arrow and hides the WhatsApp and refresh actions.
        MainActivity.toolbar_title.setText("Profile");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        // This one dialog instance is shared by every task and by UpdateUserInfo, so any of them
        // may show or dismiss it.
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        photo = new ArrayList<>();
        stringList = new ArrayList<>();
        state = new ArrayList<>();
        city = new ArrayList<>();
        landmark = new ArrayList<>();
        getStock = (TextView) getView().findViewById(R.id.getStock);
        profile_image = (CircleImageView) getView().findViewById(R.id.profile_image);
        ipl1 = (TextInputLayout) getView().findViewById(R.id.ipl1);
        ipl2 = (TextInputLayout) getView().findViewById(R.id.ipl2);
        ipl3 = (TextInputLayout) getView().findViewById(R.id.ipl3);
        ipl4 = (TextInputLayout) getView().findViewById(R.id.ipl4);
        ipl5 = (TextInputLayout) getView().findViewById(R.id.ipl5);


        ipl7 = (TextInputLayout) getView().findViewById(R.id.ipl7);
        et1 = (EditText) getView().findViewById(R.id.et1);
        et2 = (EditText) getView().findViewById(R.id.et2);
        et3 = (EditText) getView().findViewById(R.id.et3);
        // Email is shown but cannot be edited, so the email validated on save is the stored one.
        et3.setEnabled(false);
        et3.setClickable(false);
        et4 = (EditText) getView().findViewById(R.id.et4);
        et5 = (EditText) getView().findViewById(R.id.et5);


        et7 = (EditText) getView().findViewById(R.id.et7);
        etbirth = (EditText) getView().findViewById(R.id.etbirth);
        pincode = (EditText) getView().findViewById(R.id.pincode);
        spState = (NiceSpinner) getView().findViewById(R.id.spState);
        spCity = (NiceSpinner) getView().findViewById(R.id.spCity);
        spLandmark = (NiceSpinner) getView().findViewById(R.id.spLandmark);
        labeltv1 = (TextView) getView().findViewById(R.id.labeltv1);
        labeltv2 = (TextView) getView().findViewById(R.id.labeltv2);
        male = (RadioButton) getView().findViewById(R.id.male);
        female = (RadioButton) getView().findViewById(R.id.female);

        email = db.getString("email");
        firstname = db.getString("firstname");
        lastname = db.getString("lastname");
        profilePicture = db.getString("profilePicture");
        // publicId starts equal to the stored picture value, so a save without a new pick sends
        // the existing picture back unchanged.
        publicId = db.getString("profilePicture");
        contactNo = db.getString("phoneNo");
        address = db.getString("adresss");
        landmarka = db.getString("landmark");
        citya = db.getString("city");
        statea = db.getString("state");
        if (!statea.equals("")) selectState = statea;
        if (!citya.equals("")) selectCity = citya;
        pincodea = db.getString("pincode");
        companyName = db.getString("companyname");
        gender = db.getString("gender");
        birthdate = db.getString("birthdate");
        apiKey = "YOUR_API_KEY";

        // A stored value of "abc" gives the list ["abc"]. Its first entry equals profilePicture,
        // which the save handler reads as no new picture. An empty stored value gives [""].
        stringList = new ArrayList<String>(Arrays.asList(profilePicture.split(",")));

        et1.setText(firstname);
        et2.setText(lastname);
        et3.setText(email);
        et4.setText(contactNo);

        // A stored address that is the text "null", in any letter case, is shown as an empty
        // field.
        if (address.equalsIgnoreCase("null"))
            et5.setText("");
        else
            et5.setText(address);

        et7.setText(companyName);
        etbirth.setText(birthdate);
        pincode.setText(pincodea);


        // Anything other than M, including an empty value, checks the female button. The gender
        // field itself changes only when a button is clicked.
        if (gender.equalsIgnoreCase("M"))
            male.setChecked(true);
        else
            female.setChecked(true);


        // The stored value is appended to a fixed Cloudinary delivery path and loaded
        // asynchronously by Picasso. An empty value shows the bundled placeholder drawable
        // instead.
        if (!profilePicture.equalsIgnoreCase("")) {
            try {
                Picasso.with(getActivity())
                        .load("http://res.cloudinary.com/vivektextile/image/upload/v1490264336/" + profilePicture)
                        .into(profile_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            profile_image.setImageResource(R.drawable.profile);

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // The device's Wi-Fi IP address, in dotted form, is sent as terminal with the profile
        // update.
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        if (!AppConstant.isNetworkAvailable(getActivity()))
            AppConstant.showNetworkError(getActivity());
        else {
            // The three loads start together. City and Landmark use the stored state and city, or
            // the defaults when none is stored.
            new State().execute();
            new City().execute();
            new Landmark().execute();
        }


        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click updates gender directly; the radio group unchecks the other button.
                gender = "M";
                female.setSelected(false);
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "F";
                male.setSelected(false);
            }
        });

        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder clears selectState, so a save then asks for a state.
                // Choosing a real state refetches cities for its key. City.onPreExecute empties
                // the old list before the new one arrives.
                if (state.get(position).getValue().equalsIgnoreCase("Select State"))
                    selectState = "";
                else {
                    selectState = state.get(position).getKey();

                    if (!AppConstant.isNetworkAvailable(getActivity()))
                        AppConstant.showNetworkError(getActivity());
                    else
                        new City().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The landmark spinner is hidden while no city is chosen. A real city shows it and
                // fetches that city's landmarks, which Landmark then tries to preselect using
                // landmarka.
                if (city.get(position).getValue().equalsIgnoreCase("Select City")) {
                    selectCity = "";
                    spLandmark.setVisibility(View.GONE);
                } else {
                    selectCity = city.get(position).getKey();

                    spLandmark.setVisibility(View.VISIBLE);
                    if (!AppConstant.isNetworkAvailable(getActivity()))
                        AppConstant.showNetworkError(getActivity());
                    else
                        new Landmark().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spLandmark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the landmark key is recorded here; nothing reads it until save.
                if (landmark.get(position).getValue().equalsIgnoreCase("Select Landmark"))
                    selectLandmark = "";
                else
                    selectLandmark = landmark.get(position).getKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on today's date.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog datePickerDialog, int yr, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so the fourth month arrives as 3 and
                                // is written as 4. Day 9 of that month gives "4/9/" followed by
                                // the year, month first and without zero padding.
                                etbirth.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yr);
                                etbirth.setTextColor(Color.BLACK);
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(true);
                dpd.dismissOnPause(true);
                dpd.setAccentColor(Color.parseColor("#FF0000"));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        Applyfont();

        // Back replaces this screen with the More screen through MainActivity.changeFragment.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More m = new More();
                ((MainActivity) getActivity()).changeFragment(m);
            }
        });


        getStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text values are read again from the views at save time. Location values come
                // from the select fields, so a state or city the user never touched keeps its
                // stored or default key.
                firstname = et1.getText().toString();
                lastname = et2.getText().toString();
                email = et3.getText().toString();
                contactNo = et4.getText().toString();
                address = et5.getText().toString();
                companyName = et7.getText().toString();
                pincodea = pincode.getText().toString();
                birthdate = etbirth.getText().toString();
                landmarka = selectLandmark;
                citya = selectCity;
                statea = selectState;

                apiKey = "YOUR_API_KEY";

                // Checks run in order and stop at the first empty field, so each press shows at
                // most one toast. profilePicture is empty only when no picture was stored and none
                // has been picked.
                if (firstname.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your First Name.", Toast.LENGTH_SHORT).show();
                } else if (lastname.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Last Name.", Toast.LENGTH_SHORT).show();
                } else if (email.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Email.", Toast.LENGTH_SHORT).show();
                } else if (contactNo.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Phone Number.", Toast.LENGTH_SHORT).show();
                } else if (address.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Address.", Toast.LENGTH_SHORT).show();
                } else if (companyName.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Company Name.", Toast.LENGTH_SHORT).show();
                } else if (pincodea.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Pincode.", Toast.LENGTH_SHORT).show();
                } else if (birthdate.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Select Maintain Birthdate.", Toast.LENGTH_SHORT).show();
                } else if (landmarka.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Select Your Lanmark.", Toast.LENGTH_SHORT).show();
                } else if (citya.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Select Your City.", Toast.LENGTH_SHORT).show();
                } else if (statea.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Select Your State.", Toast.LENGTH_SHORT).show();
                } else if (profilePicture.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Select Your Profile Picture.", Toast.LENGTH_SHORT).show();
                } else if (CheckValidation()) {
                    // An unchanged phone number skips the server check. A changed one goes through
                    // CheckPhone, which then takes the same picture branch as below.
                    if (et4.getText().toString().equalsIgnoreCase(db.getString("phoneNo"))) {
                        // After a pick, profilePicture is "true" and the first entry is a file
                        // path, so the two differ and the picture is uploaded first. Otherwise the
                        // profile is posted with the existing publicId.
                        if (stringList.get(0).equalsIgnoreCase(profilePicture)) {
                            if (!AppConstant.isNetworkAvailable(getActivity()))
                                AppConstant.showNetworkError(getActivity());
                            else {
                                try {
                                    UpdateUserInfo();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (!AppConstant.isNetworkAvailable(getActivity()))
                                AppConstant.showNetworkError(getActivity());
                            else
                                new imageuplod().execute();
                        }
                    } else {
                        if (!AppConstant.isNetworkAvailable(getActivity()))
                            AppConstant.showNetworkError(getActivity());
                        else
                            new CheckPhone().execute();
                    }
                }
            }
        });
    }

    /**
     * Opens the image picker capped at one image, with a camera tile. The result comes back to
     * onActivityResult under RC_CODE_PICKER.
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
        // A picker result must be OK and carry an intent; a cancelled result or another request
        // code changes nothing.
        if (requestCode == RC_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            printImages(images);
            return;
        } else if (requestCode == RC_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera module reads the captured image from the intent and reports it through a
            // callback, so the preview updates inside onImageReady.
            getCameraModule().getImage(getActivity(), data, new OnImageReadyListener() {
                @Override
                public void onImageReady(List<Image> resultImages) {
                    images = (ArrayList<Image>) resultImages;
                    printImages(images);
                }
            });
            return;
        }
    }

    /**
     * Creates the camera module once, on first use, and reuses it for later results.
     */
    private ImmediateCameraModule getCameraModule() {
        if (cameraModule == null) {
            cameraModule = new ImmediateCameraModule();
        }
        return (ImmediateCameraModule) cameraModule;
    }

    /**
     * Replaces stringList with the picked paths and previews the first one. Setting profilePicture
     * to the marker "true" passes the non-empty check on save and differs from any path, which
     * forces an upload. A null list leaves everything unchanged.
     */
    private void printImages(List<Image> images) {
        if (images != null) {
            stringList.clear();
            int l = images.size();
            for (int i = 0; i < l; i++) {
                stringList.add(images.get(i).getPath());
            }
            profilePicture = "true";
            // The file is decoded at full size on the main thread for the preview.
            Bitmap bmp = BitmapFactory.decodeFile(stringList.get(0));
            profile_image.setImageBitmap(bmp);
        }
    }

    /**
     * Posts the form fields as JSON to UpdateUserInfo, with the stored access token as a bearer
     * token. A reply whose key is "true" opens the Stock screen. Any other reply shows an error
     * and starts deleteimage on the ids in photo. Transport failures only dismiss the dialog.
     * Callers must first copy the form into the fields, as the save handler does.
     */
    public void UpdateUserInfo() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        // profilePicture in the body is publicId: either the stored id or the id returned by the
        // last upload. Both aspUserId and apiKey carry the stored aspUserIdLogin value.
        JSONStringer result = new JSONStringer()
                .object()
                .key("aspUserId").value(db.getString("aspUserIdLogin"))
                .key("firstname").value(firstname)
                .key("lastname").value(lastname)
                .key("profilePicture").value(publicId)
                .key("contactNo").value(contactNo)
                .key("address").value(address)
                .key("landmark").value(landmarka)
                .key("city").value(citya)
                .key("state").value(statea)
                .key("pincode").value(pincodea)
                .key("companyName").value(companyName)
                .key("gender").value(gender)
                .key("terminal").value(terminal)
                .key("birthdate").value(birthdate)
                .key("apiKey").value(db.getString("aspUserIdLogin"))
                .endObject();


        AsyncHttpClient client = new AsyncHttpClient();
        // The JSON text is sent as a UTF-8 body; the post call gives its content type as
        // application/json.
        StringEntity entity = new StringEntity(result.toString(), "UTF-8");
        client.addHeader("Authorization", "Bearer " + db.getString("accessToken"));

        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "UpdateUserInfo", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("UpdateUserInfo API", response.toString());
                try {
                    // A reply with no key entry is handled the same way as a false key.
                    if (response.has("key")) {
                        if (response.getString("key").equalsIgnoreCase("true")) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Your profile updated successfully", Toast.LENGTH_SHORT).show();
                            Stock s = new Stock();
                            ((MainActivity) getActivity()).changeFragment(s);
                        } else {
                            Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                            if (!AppConstant.isNetworkAvailable(getActivity()))
                                AppConstant.showNetworkError(getActivity());
                            else
                                new deleteimage().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                        if (!AppConstant.isNetworkAvailable(getActivity()))
                            AppConstant.showNetworkError(getActivity());
                        else
                            new deleteimage().execute();
                    }

                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // This second dismiss covers every branch above, including the error branches that
                // only show a toast.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("UpdateUserInfo API", responseString.toString());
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
     * Format checks that run after the empty-field checks: the email must pass isValidEmail and
     * the phone must be exactly ten digits. The first failure shows a toast, focuses that field
     * and returns false.
     */
    public boolean CheckValidation() {

        boolean ret = true;
        if (et3.getText().toString().equals("")) {
            ret = false;
            Toast.makeText(getActivity(), "Please Fill Email.", Toast.LENGTH_SHORT).show();
            et3.requestFocus();
        } else if (!isValidEmail(et3.getText().toString())) {
            ret = false;
            Toast.makeText(getActivity(), "Invalid Email.", Toast.LENGTH_SHORT).show();
            et3.requestFocus();
        } else if (et4.getText().toString().equals("")) {
            ret = false;
            Toast.makeText(getActivity(), "Please Fill Mobile.", Toast.LENGTH_SHORT).show();
            et4.requestFocus();
        } else if (!isIs_mob_number(et4.getText().toString())) {
            ret = false;
            Toast.makeText(getActivity(), "Mobile should be 10 digit.", Toast.LENGTH_SHORT).show();
            et4.requestFocus();
        }

        return ret;
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }


    public boolean isIs_mob_number(String mobileNumber) {
        // matches() needs the whole string to be digits, so "0123456789" passes, while
        // "+910123456789" or a nine-digit number fails.
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matchr = pattern.matcher(mobileNumber);
        return matchr.matches();
    }


    void Applyfont() {

        // The font is loaded from the app's assets on every call; createFromAsset throws if the
        // file is missing.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        ipl1.setTypeface(typeFace);
        ipl2.setTypeface(typeFace);
        ipl3.setTypeface(typeFace);
        ipl4.setTypeface(typeFace);
        ipl5.setTypeface(typeFace);
        ipl7.setTypeface(typeFace);
        et1.setTypeface(typeFace);
        et2.setTypeface(typeFace);
        et3.setTypeface(typeFace);
        et4.setTypeface(typeFace);
        et5.setTypeface(typeFace);
        et7.setTypeface(typeFace);
        getStock.setTypeface(typeFace);
        etbirth.setTypeface(typeFace);
        pincode.setTypeface(typeFace);
        male.setTypeface(typeFace);
        female.setTypeface(typeFace);
        labeltv1.setTypeface(typeFace);
        labeltv2.setTypeface(typeFace);
    }

    //CheckPhone
    private class CheckPhone extends AsyncTask<Void, Void, Void> {

        /**
         * Checks, before saving, whether a changed phone number is already taken. key and value
         * are read only from a 200 reply. A key of "false" lets the save go on; any other key
         * shows the server's value text followed by a request for another number.
         */
        int responseCode;
        String key, value;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                // sendGetReq returns the status code at index 0 and the body at index 1, as they
                // are read below.
                String json[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CheckPhone/" + et4.getText().toString());
                Log.e("MobileRegister url", VivekTexTileServer.BASE_URL1 + "CheckPhone/" + et4.getText().toString());
                responseCode = Integer.parseInt(json[0]);

                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    value = jsonObject.getString("value");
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
                // If the request failed or the status was not a number, key stays null and this
                // call throws. The catch then dismisses the dialog and nothing is saved.
                if (key.equalsIgnoreCase("false")) {
                    // Same branch as in the save handler: post directly when no new picture was
                    // picked, otherwise upload it first.
                    if (stringList.get(0).equalsIgnoreCase(profilePicture)) {
                        if (!AppConstant.isNetworkAvailable(getActivity()))
                            AppConstant.showNetworkError(getActivity());
                        else {
                            try {
                                UpdateUserInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!AppConstant.isNetworkAvailable(getActivity()))
                            AppConstant.showNetworkError(getActivity());
                        else
                            new imageuplod().execute();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), value + "Please Use Another Number.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    //Image Uploading to Cloudinary
    private class imageuplod extends AsyncTask<Void, Void, Void> {

        /**
         * Uploads the picked files to Cloudinary, then posts the profile with the new public id.
         */
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The account settings are built again on each run; upload_prefix takes the upload
                // endpoint from VivekTexTileServer.
                Map config = new HashMap();
                config.put("cloud_name", "vivektextile");
                config.put("api_key", "YOUR_CLOUDINARY_API_KEY");
                config.put("upload_preset", "YOUR_UPLOAD_PRESET");
                config.put("api_secret", "YOUR_CLOUDINARY_API_SECRET");
                config.put("upload_prefix", VivekTexTileServer.UPLOAD_PREFIX);
                Cloudinary mobileCloudinary = new Cloudinary(config);

                // With one picked file the loop runs once. With several, publicId ends as the last
                // id while photo keeps all of them.
                for (int i = 0; i < stringList.size(); i++) {
                    uploadResult = mobileCloudinary.uploader().upload(stringList.get(i), ObjectUtils.emptyMap());
                    publicId = (String) uploadResult.get("public_id");
                    photo.add(publicId);
                }

                // Having no file to upload counts as a failure, which onPostExecute reports.
                if (stringList.size() == 0)
                    publicId = "";
            } catch (Exception e) {
                // A failed upload is a failure too, not a save of the old picture.
                publicId = "";
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // An empty id shows an error and destroys the ids in photo. A non-empty id posts
                // the profile, and UpdateUserInfo dismisses the dialog when its reply comes.
                if (publicId.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Something went to Wrong. Please try After Sometime.", Toast.LENGTH_SHORT).show();
                    if (!AppConstant.isNetworkAvailable(getActivity()))
                        AppConstant.showNetworkError(getActivity());
                    else
                        new deleteimage().execute();
                    dialog.dismiss();
                } else {
                    if (!AppConstant.isNetworkAvailable(getActivity()))
                        AppConstant.showNetworkError(getActivity());
                    else {
                        try {
                            UpdateUserInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    //Delete from Cloudinary
    private class deleteimage extends AsyncTask<Void, Void, Void> {

        /**
         * Destroys each Cloudinary id in photo with one call per id, after a failed upload or a
         * rejected profile update. An exception ends the loop at that id, so any later ids stay.
         */
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map config = new HashMap();
                config.put("cloud_name", "vivektextile");
                config.put("api_key", "YOUR_CLOUDINARY_API_KEY");
                config.put("upload_preset", "YOUR_UPLOAD_PRESET");
                config.put("api_secret", "YOUR_CLOUDINARY_API_SECRET");
                config.put("upload_prefix", VivekTexTileServer.UPLOAD_PREFIX);
                Cloudinary mobileCloudinary = new Cloudinary(config);

                for (int i = 0; i < photo.size(); i++) {
                    mobileCloudinary.uploader().destroy(photo.get(i), ObjectUtils.emptyMap());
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
            dialog.dismiss();
        }
    }

    //Get State
    private class State extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the state list once, at startup. responseCode stays 0 when the request fails, and
         * onPostExecute then leaves the spinner as it was. Unlike City and Landmark, this task
         * does not clear its list first.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "states";
                Log.e("URL", ServiceUrl);
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {

                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatePojo ap = new StatePojo();
                        ap.setKey(jsonArray.getJSONObject(i).getString("key"));
                        ap.setValue(jsonArray.getJSONObject(i).getString("value"));
                        state.add(ap);
                    }
                    StatePojo ap = new StatePojo();
                    ap.setKey("0");
                    ap.setValue("Select State");
                    // The placeholder is inserted in front after the server entries are added, so
                    // on a 200 reply it sits at index 0.
                    state.add(0, ap);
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
                // Only a 200 reply replaces the adapter and dismisses the dialog; for any other
                // code the dialog is not dismissed here.
                if (responseCode == 200) {
                    dialog.dismiss();
                    StateAdapter adapterd = new StateAdapter(getActivity(), R.layout.row_company, state);
                    spState.setAdapter(adapterd);
                    adapterd.notifyDataSetChanged();

                    // Preselects the entry whose key equals the stored statea. With keys 0, 5 and
                    // 7 and statea "7", index 2 is chosen and selectState becomes "7". An empty
                    // statea matches nothing and keeps the current selectState. The loop never
                    // stops early, so with duplicate keys the last match wins.
                    for(int i=0; i < state.size(); i++)
                    {
                        if(state.get(i).getKey().equalsIgnoreCase(statea))
                        {
                            spState.setSelectedIndex(i);
                            selectState = state.get(i).getKey();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Get City
    private class City extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the cities for selectState; it runs at startup and after every real state choice.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Clearing on the UI thread before the fetch keeps the previous state's cities out of
            // the new list.
            city.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "city/" + selectState;
                Log.e("URL", ServiceUrl);
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {

                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatePojo ap = new StatePojo();
                        ap.setKey(jsonArray.getJSONObject(i).getString("key"));
                        ap.setValue(jsonArray.getJSONObject(i).getString("value"));
                        city.add(ap);
                    }

                    StatePojo ap = new StatePojo();
                    ap.setKey("0");
                    ap.setValue("Select City");

                    city.add(0, ap);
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
                if (responseCode == 200) {
                    dialog.dismiss();
                    StateAdapter adapterd = new StateAdapter(getActivity(), R.layout.row_company, city);
                    spCity.setAdapter(adapterd);
                    adapterd.notifyDataSetChanged();

                    for(int i=0; i < city.size(); i++)
                    {
                        // Matching uses citya rather than selectCity. After a state change, the
                        // stored or last saved city is preselected only if the new list contains
                        // its key.
                        if(city.get(i).getKey().equalsIgnoreCase(citya))
                        {
                            spCity.setSelectedIndex(i);
                            selectCity = city.get(i).getKey();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Get Landmark
    private class Landmark extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the landmarks for selectCity, at startup and after each real city choice, and
         * preselects the entry whose key equals landmarka.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            landmark.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "landmark/" + selectCity;
                Log.e("URL", ServiceUrl);
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {

                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatePojo ap = new StatePojo();
                        ap.setKey(jsonArray.getJSONObject(i).getString("key"));
                        ap.setValue(jsonArray.getJSONObject(i).getString("value"));
                        landmark.add(ap);
                    }

                    StatePojo ap = new StatePojo();
                    ap.setKey("0");
                    ap.setValue("Select Landmark");

                    landmark.add(0, ap);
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
                if (responseCode == 200) {
                    dialog.dismiss();
                    StateAdapter adapterd = new StateAdapter(getActivity(), R.layout.row_company, landmark);
                    spLandmark.setAdapter(adapterd);
                    adapterd.notifyDataSetChanged();

                    for(int i=0; i < landmark.size(); i++)
                    {
                        // selectLandmark changes only on a key match here or on a user pick. With
                        // no stored landmark and no pick it stays empty, and save then asks for a
                        // landmark.
                        if(landmark.get(i).getKey().equalsIgnoreCase(landmarka))
                        {
                            spLandmark.setSelectedIndex(i);
                            selectLandmark = landmark.get(i).getKey();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
