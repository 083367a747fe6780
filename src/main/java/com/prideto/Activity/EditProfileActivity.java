/*
 * Lets the signed-in user change name, email and phone: onCreate fills the fields from
 * SessionManager, and save sends the trimmed values with the user id. Only a 200 reply writes them
 * back into the session, so the stored profile follows the server. Any other reply leaves both the
 * fields and the session as they were.
 */
package com.prideto.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.api.ServiceFactory;
import app.data.api.model.UpdateProfileResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {
    private EditText nameView, emailView, phoneView;
    private RelativeLayout progressBar;
    private UiHelper uiHelper;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        uiHelper = new UiHelper(this);
        session = new SessionManager(this);
        // The flCart view is hidden on this screen, as it is on checkout.
        findViewById(R.id.flCart).setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressbar);
        nameView = findViewById(R.id.edtName);
        emailView = findViewById(R.id.edtEmail);
        phoneView = findViewById(R.id.edtContactNo);
        // Prefilled from the session, which gives "" for any value never stored.
        nameView.setText(session.getUserName());
        emailView.setText(session.getUserEmail());
        phoneView.setText(session.getPhone());
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * On a 200 reply the session takes the new values and the screen closes.
     */
    public void save() {
        // Read once into finals so the session later gets exactly what was sent, even if the user
        // edits the fields while the request runs.
        final String name = nameView.getText().toString().trim();
        final String email = emailView.getText().toString().trim();
        final String phone = phoneView.getText().toString().trim();
        progressBar.setVisibility(View.VISIBLE);
        ServiceFactory.create().updateProfile(session.getUserId(), name, email, phone).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A reply that arrived with another code shows the server's message; an HTTP error
                // or a network failure shows the generic message.
                if (response.isSuccessful() && response.body().status.code == 200) {
                    session.setUserName(name);
                    session.setUserEmail(email);
                    session.setPhone(phone);
                    finish();
                } else if (response.isSuccessful()) {
                    uiHelper.showShortToast(response.body().status.message);
                } else {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
            }
        });
    }
}
