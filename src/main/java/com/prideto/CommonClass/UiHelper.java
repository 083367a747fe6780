/*
 * Wraps one Activity for screens: toasts and alerts through MessageUtils, the network check
 * through NetworkUtils, session reset through SessionManager, and animated RecyclerView refreshes
 * and basket navigation.
 */
package com.prideto.CommonClass;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.BasketActivity;
import com.prideto.R;

public class UiHelper {
    private Context context;
    private Activity activity;
    private SessionManager prefs;

    public UiHelper(Context context) {
        this.context = context;
        // The constructor casts its argument, so it throws ClassCastException unless it is given
        // an Activity.
        activity = (Activity) context;
        prefs = new SessionManager(context);
    }

    public void showLongToast(int res_id){
        MessageUtils.showLongToast(context, res_id);
    }

    public void runLayoutAnimation(final RecyclerView recyclerView){
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_left);
        recyclerView.setLayoutAnimation(controller);
        // Needs an adapter already set; the notify call redraws the current items so the animation
        // that was just set plays on them.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    public void showAlert(String message){
        MessageUtils.showAlertDialog(activity, message);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Calls clearAll, then also writes an empty or false value to each user field and login
     * option.
     */
    public void clearSession() {
        prefs.clearAll();
        prefs.setUser(null);
        prefs.setUserName("");
        prefs.setUserEmail("");
        prefs.setPhone("");
        prefs.setUserId("");
        prefs.setRememberMe(false);
        prefs.setSocialLogin(false);
    }

    public void showShortToast(String message){
        MessageUtils.showShortToast(context, message);
    }

    public void openBasket(){
        Intent intent = new Intent(context, BasketActivity.class);
        // Opens the basket screen with a slide-in and slide-out transition instead of the default
        // one.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in, R.anim.slide_out);
        context.startActivity(intent, options.toBundle());
    }
}
