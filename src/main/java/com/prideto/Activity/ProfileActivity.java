/*
 * Shows the logged-in user's profile read from the server and caches parts of it in the session.
 * loadProfile requests the profile for the stored user id and fills the text views. It stores the
 * image URL, the joined address and the phone in SessionManager, then loads the picture with
 * Glide. It runs from onCreate and again from onResume whenever the network is reported available,
 * so returning to this screen refreshes it. On first launch onResume follows onCreate, so two
 * requests go out. The back and edit icons are routed through onClick.
 */
package com.prideto.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.R;
import com.prideto.CommonClass.InputValidator;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;

import app.api.ServiceFactory;
import app.api.model.ProfileResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private UiHelper networkHelper;
    private RelativeLayout progressBar;
    private TextView nameView, emailView, contactView, address1View, address2View, countryView, stateView, cityView, pinCodeView;
    private ImageView backButton, registerButton;
    public SessionManager prefManager;
    private CircleImageView profileImage;

    public void loadProfile() {
        progressBar.setVisibility(View.VISIBLE);
        // The call is asynchronous and its callback arrives later on the main thread, so the views
        // and prefManager assigned in onCreate must exist before this runs.
        ServiceFactory.create().getProfile(prefManager.getUserId()).enqueue(new Callback<ProfileResponse>() {
            @SuppressLint("CheckResult")
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // HTTP success alone is not enough: the body's meta.code must also be 200,
                    // otherwise meta.message is shown as a toast. The body is read without a null
                    // check whenever the response is successful.
                    if (response.body().meta.code == 200) {

                        nameView.setText(response.body().data.name);
                        emailView.setText(response.body().data.email);
                        contactView.setText(response.body().data.contact);
                        address1View.setText(response.body().data.address1);
                        address2View.setText(response.body().data.address2);
                        cityView.setText(response.body().data.city);
                        stateView.setText(response.body().data.state);
                        countryView.setText(response.body().data.country);
                        pinCodeView.setText(response.body().data.pinCode);

                        prefManager.setProfileImage(response.body().data.imageUrl);

                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.user);
                        options.error(R.drawable.user);
                        // Joins the parts that pass InputValidator.isValid, each followed by " ,
                        // ", the last one included. With only address1 "Road 1" and city "Town"
                        // valid the result is "Road 1 , Town , ", and with none valid it is empty.
                        StringBuilder sb = new StringBuilder();
                        if (InputValidator.isValid(response.body().data.address1))
                            sb.append(response.body().data.address1 + " , ");
                        if (InputValidator.isValid(response.body().data.address2))
                            sb.append(response.body().data.address2 + " , ");
                        if (InputValidator.isValid(response.body().data.city))
                            sb.append(response.body().data.city + " , ");
                        if (InputValidator.isValid(response.body().data.state))
                            sb.append(response.body().data.state + " , ");
                        if (InputValidator.isValid(response.body().data.country))
                            sb.append(response.body().data.country + " , ");
                        if (InputValidator.isValid(response.body().data.pinCode))
                            sb.append(response.body().data.pinCode + " , ");

                        prefManager.setAddress(sb.toString());
                        prefManager.setPhone(response.body().data.contact);
                        Log.e("Address==>", "" + sb.toString());
                        // These default options show the user drawable while the image loads and
                        // again if the URL fails.
                        RequestManager requestManager = Glide.with(ProfileActivity.this);
                        requestManager.setDefaultRequestOptions(options);
                        requestManager.load(response.body().data.imageUrl).into(profileImage);
                    } else
                        networkHelper.showShortToast(response.body().meta.message);
                } else {
                    // Non-2xx responses and transport failures both end with the progress bar
                    // hidden and the same generic message.
                    progressBar.setVisibility(View.GONE);
                    networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two icon ids are handled; clicks from any other view do nothing.
        switch (v.getId()) {


            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivRegister:
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        networkHelper = new UiHelper(ProfileActivity.this);
        prefManager = new SessionManager(ProfileActivity.this);
        progressBar = findViewById(R.id.progressbar);
        nameView = findViewById(R.id.edtName);
        emailView = findViewById(R.id.edtEmail);
        contactView = findViewById(R.id.edtContactNo);
        address1View = findViewById(R.id.edtAddress1);
        address2View = findViewById(R.id.edtAddress2);
        countryView = findViewById(R.id.edtCountry);
        stateView = findViewById(R.id.edtState);
        cityView = findViewById(R.id.edtCity);
        pinCodeView = findViewById(R.id.edtCode);
        profileImage = findViewById(R.id.ivProfileImage);
        backButton = findViewById(R.id.ivBack);
        registerButton = findViewById(R.id.ivRegister);
        // Name, email and contact are made non-clickable so they act as display-only fields.
        nameView.setClickable(false);
        emailView.setClickable(false);
        contactView.setClickable(false);
        FrameLayout flCart = findViewById(R.id.flCart);
        flCart.setVisibility(View.GONE);
        // Offline, no request is made and the fields keep their layout defaults.
        if (networkHelper.isNetworkAvailable()) {
            loadProfile();
        } else networkHelper.showShortToast(getString(R.string.msg_no_internet));
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so each return to the screen starts a fresh profile request
        // when online.
        if (networkHelper.isNetworkAvailable()) {
            loadProfile();
        } else networkHelper.showShortToast(getString(R.string.msg_no_internet));
        super.onResume();
    }
}
