/*
 * Signs a user in with email and password: login posts them with the fixed login type "normal",
 * the platform "android" and the stored device token. A 200 reply copies the user's id, name,
 * email and phone into SessionManager, opens MainActivity and closes this screen. Any other
 * outcome leaves the user here with a toast.
 */
package com.prideto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.api.ServiceFactory;
import app.data.api.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText emailView, passwordView;
    private RelativeLayout progressBar;
    private UiHelper uiHelper;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        uiHelper = new UiHelper(this);
        session = new SessionManager(this);
        progressBar = findViewById(R.id.progressbar);
        emailView = findViewById(R.id.edtEmail);
        passwordView = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * On a 200 reply the user is stored and the menu opens; any other reply shows its message.
     */
    public void login() {
        progressBar.setVisibility(View.VISIBLE);
        // The email is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces stay part of it. The device token is "" when none has been stored.
        ServiceFactory.create().login(emailView.getText().toString().trim(), passwordView.getText().toString(),
                "normal", "android", session.getDeviceToken()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().status.code == 200) {
                    // user is read only in this branch, because the reply carries it only with
                    // code 200.
                    LoginResponse.LoginUser user = response.body().user;
                    session.setUserId(user.userId);
                    session.setUserName(user.name);
                    session.setUserEmail(user.email);
                    session.setPhone(user.phone);
                    // finish removes the login screen, so Back from the menu does not return to
                    // it.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else if (response.isSuccessful()) {
                    uiHelper.showShortToast(response.body().status.message);
                } else {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
            }
        });
    }
}
