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

import d.b.a.c_2;
import d.b.a.k;
import d.b.a.s.g_2;

import de.hdodenhof.circleimageview.CircleImageView;

import h.b_2;
import h.d_2;
import h.l;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private UiHelper networkHelper;
    private RelativeLayout progressBar;
    private TextView nameView, emailView, contactView, address1View, address2View, countryView, stateView, cityView, pinCodeView;
    private ImageView backButton, registerButton;
    public SessionManager prefManager;
    private CircleImageView profileImage;

    public void loadProfile() {
        progressBar.setVisibility(View.VISIBLE);
        ServiceFactory.create().getProfile(prefManager.getUserId()).a(new d_2<ProfileResponse>() {
            @SuppressLint("CheckResult")
            @Override
            public void a(b_2<ProfileResponse> call, l<ProfileResponse> response) {

                if (response.c()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.a().meta.code == 200) {

                        nameView.setText(response.a().data.name);
                        emailView.setText(response.a().data.email);
                        contactView.setText(response.a().data.contact);
                        address1View.setText(response.a().data.address1);
                        address2View.setText(response.a().data.address2);
                        cityView.setText(response.a().data.city);
                        stateView.setText(response.a().data.state);
                        countryView.setText(response.a().data.country);
                        pinCodeView.setText(response.a().data.pinCode);

                        prefManager.setProfileImage(response.a().data.imageUrl);

                        g_2 options = new g_2();
                        options.b(R.drawable.user);
                        options.a(R.drawable.user);
                        StringBuilder sb = new StringBuilder();
                        if (InputValidator.isValid(response.a().data.address1))
                            sb.append(response.a().data.address1 + " , ");
                        if (InputValidator.isValid(response.a().data.address2))
                            sb.append(response.a().data.address2 + " , ");
                        if (InputValidator.isValid(response.a().data.city))
                            sb.append(response.a().data.city + " , ");
                        if (InputValidator.isValid(response.a().data.state))
                            sb.append(response.a().data.state + " , ");
                        if (InputValidator.isValid(response.a().data.country))
                            sb.append(response.a().data.country + " , ");
                        if (InputValidator.isValid(response.a().data.pinCode))
                            sb.append(response.a().data.pinCode + " , ");

                        prefManager.setAddress(sb.toString());
                        prefManager.setContact(response.a().data.contact);
                        Log.e("Address==>", "" + sb.toString());
                        k requestManager = c_2.a(ProfileActivity.this);
                        requestManager.a(options);
                        requestManager.a(response.a().data.imageUrl).a(profileImage);
                    } else
                        networkHelper.showLongToast(response.a().meta.code);
                } else {
                    progressBar.setVisibility(View.GONE);
                    networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void a(b_2<ProfileResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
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
        nameView.setClickable(false);
        emailView.setClickable(false);
        contactView.setClickable(false);
        FrameLayout flCart = findViewById(R.id.flCart);
        flCart.setVisibility(View.GONE);
        if (networkHelper.isNetworkAvailable()) {
            loadProfile();
        } else networkHelper.showShortToast(getString(R.string.msg_no_internet));
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        if (networkHelper.isNetworkAvailable()) {
            loadProfile();
        } else networkHelper.showShortToast(getString(R.string.msg_no_internet));
        super.onResume();
    }
}
