/*
 * Shows a welcome screen with a swipeable banner slider filled from a network call, then forwards
 * to another screen. onCreate checks the stored logged-in flag first; when it is false the screen
 * forwards immediately and builds no views. Otherwise it binds the views, starts loadSlides if a
 * network is available, and wires the skip button and the page listener. A successful load stores
 * the banner list in slides, which the adapter, the auto-advance timer and the page listener all
 * read. navigateNext clears the flag, and onDestroy stops the timer.
 */
package com.prideto.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.rd.PageIndicatorView;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.BannerSliderAdapter;
import app.api.ServiceFactory;
import app.api.model.BannerListResponse;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Stays null until the banner request succeeds, and it is also null if the response body
     * carries no list.
     */
    private List<BannerListResponse.Banner> slides;
    /**
     * Only created after a successful load, so it stays null when the device is offline or the
     * request fails.
     */
    Timer slideTimer;
    private ViewPager viewPager;
    private TextView titleView, descView;
    private Button skipButton;
    private RelativeLayout progressLayout;
    BannerSliderAdapter adapter;
    private SessionManager prefs;
    private UiHelper uiHelper;

    /**
     * A true flag opens LoginActivity and a false one opens SplashScreenActivity; the flag is then
     * set to false, so the check in onCreate forwards at once on any later entry.
     */
    private void navigateNext() {
        Intent intent;
        if (prefs.isLoggedIn()) {
            intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(WelcomeActivity.this, SplashScreenActivity.class);
        }
        startActivity(intent);
        prefs.setLoggedIn(false);
        finish();
    }

    /**
     * Shows the progress overlay until one of the two callbacks hides it; Retrofit on Android runs
     * these callbacks on the main thread, so they can touch views directly.
     */
    public void loadSlides() {
        progressLayout.setVisibility(View.VISIBLE);
        ServiceFactory.create().getBannerList().enqueue(new Callback<BannerListResponse>() {
            @Override
            public void onResponse(Call<BannerListResponse> call, Response<BannerListResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("success","respone");
                    progressLayout.setVisibility(View.GONE);
                    slides = new ArrayList<>();
                    slides = response.body().banners;
                    Log.e("response","respone body "+ response.body());
                    adapter = new BannerSliderAdapter(WelcomeActivity.this, slides);
                    viewPager.setAdapter(adapter);

                    PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.indicator);
                    pageIndicatorView.setViewPager(viewPager);

                    // The page listener only fires when the page changes, so the first slide's
                    // texts are set here; the guard skips a null or empty list.
                    if (slides != null && !slides.isEmpty()) {
                        titleView.setText(slides.get(0).image);
                        descView.setText(slides.get(0).title);
                    }

                    // advance the slider every 3 seconds, wrapping back to the first slide
                    TimerTask slideTask = new TimerTask() {

                        @Override
                        public void run() {
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example with 4 slides: from page 3, 3 + 1 == 4, so it wraps
                                    // to 0; from page 1 it moves to 2. post is needed because
                                    // TimerTask runs on the Timer's own thread, not the UI thread.
                                    viewPager.setCurrentItem((slides != null && viewPager.getCurrentItem() + 1 == slides.size()) ? 0 : viewPager.getCurrentItem() + 1);
                                }
                            });
                        }
                    };

                    slideTimer = new Timer();
                    // The first advance comes 3000 ms after a successful load, then every 3000 ms
                    // after that.
                    slideTimer.schedule(slideTask, 3000, 3000);


                } else {
                    // A non-2xx response hides the overlay and shows a toast; no adapter or timer
                    // is set up, so the slider stays empty.
                    Log.e("not success",response.message());
                    progressLayout.setVisibility(View.GONE);
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SessionManager(this);
        // Skips all setup below, so none of the view fields are assigned on this path.
        if (!prefs.isLoggedIn()) {
            navigateNext();
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // Lays the content out behind the status bar on API 21 and above.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_welcome);
        uiHelper = new UiHelper(this);
        progressLayout = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.view_pager);
        skipButton = findViewById(R.id.btn_skip);
        titleView = findViewById(R.id.tvImageTitle);
        descView = findViewById(R.id.tvImageDesc);

        AnimationUtils.loadAnimation(this, R.anim.blink);
        // When offline, no request is made, the overlay never appears and the slider stays empty,
        // but the skip button still works.
        if (uiHelper.isNetworkAvailable()) {
            loadSlides();
        } else {
            uiHelper.showShortToast(getString(R.string.msg_no_internet));
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateNext();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes slides directly, since the adapter was built from the same
                // list.
                titleView.setText(slides.get(position).image);
                descView.setText(slides.get(position).title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-advance task so that it no longer posts page changes after the activity
        // is destroyed.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
    }
}
