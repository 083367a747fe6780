/*
 * Shows the splash layout for five seconds, then opens MainActivity if the session holds a
 * non-empty user id and LoginActivity otherwise. It finishes itself so back does not return here.
 */
package com.prideto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.R;
import com.prideto.CommonClass.SessionManager;

public class SplashScreenActivity extends AppCompatActivity {
    SessionManager prefManager;
    /**
     * Kept as a field so onDestroy removes the runnable from this same handler.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        prefManager = new SessionManager(SplashScreenActivity.this);
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.setDuration(4000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored user id means the user is already logged in
                if ((prefManager.getUserId()) != null && !(prefManager.getUserId()).equals("")) {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                }
                // Finishing removes the splash from the back stack whichever screen was opened.
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the move to the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
