/*
 * Displays the title and message taken from the starting intent's "title" and "message" extras,
 * and closes when Ok is pressed.
 */
package com.prideto.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.R;

/**
 * Shows a push message that arrived while the app was in the foreground.
 */
public class NotificationDialog extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_dialog);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("message"));
        // Ok only closes this screen; nothing is stored or sent.
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
