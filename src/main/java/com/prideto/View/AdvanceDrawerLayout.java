/*
 * A DrawerLayout that puts every child that is not a NavigationView inside a CardView, and places
 * these cards in one shared FrameLayout. As a drawer slides, it animates the cards using the style
 * registered for that drawer's absolute side: corner radius, card elevation, alpha and horizontal
 * shift, each scaled by the slide offset. A drawer listener set up in init sends each slide to
 * onDrawerSlide and remembers the drawer that slid. openDrawer and configuration changes then
 * reapply the styling for the fully open or fully closed state. When no style exists for the side,
 * the scrim color and drawer elevation last passed to the overridden setters are restored.
 */
package com.prideto.View;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

public class AdvanceDrawerLayout extends DrawerLayout {

    /**
     * Starts as DrawerLayout's own elevation and is updated by setDrawerElevation. It is restored
     * when a drawer without a CardStyle slides.
     */
    private float savedDrawerElevation;

    class CardStyle{
        float cornerRadius,cardElevation,minAlpha,drawerElevation;
        int scrimColor;
    }

    /**
     * Keyed by absolute horizontal gravity (LEFT or RIGHT). Registering the same side again
     * replaces the earlier style.
     */
    HashMap<Integer, CardStyle> cardStyles = new HashMap<>();
    /**
     * The drawer that slid most recently; it stays null until the first slide event.
     */
    public View drawerView;

    /** Registers the CardStyle that slides of the drawer on the given side apply. */
    public void setCardStyle(int gravity, float cornerRadius, float cardElevation, float minAlpha, float drawerElevation, int scrimColor) {
        CardStyle cardStyle = new CardStyle();
        cardStyle.cornerRadius = cornerRadius;
        cardStyle.cardElevation = cardElevation;
        cardStyle.minAlpha = minAlpha;
        cardStyle.drawerElevation = drawerElevation;
        cardStyle.scrimColor = scrimColor;
        // START and END are resolved against the layout direction at registration time, so the key
        // does not follow a later direction change.
        cardStyles.put(resolveAbsoluteGravity(gravity), cardStyle);
    }

    public AdvanceDrawerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {

        savedDrawerElevation = getDrawerElevation();

        // The listener must be in place before any slide so that drawerView is recorded and the
        // cards get styled.
        pushDrawerLayout();

        cardContainer = new FrameLayout(context);
        // Uses super.addView so the container itself bypasses the overridden addView and is not
        // wrapped in a card.
        super.addView(cardContainer);

    }
    private int savedScrimColor = 0x99000000;


    private void pushDrawerLayout() {

        addDrawerListener(new DrawerListener() {

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                drawerView = view;
                AdvanceDrawerLayout.this.onDrawerSlide(view, slideOffset);
            }
            @Override
            public void onDrawerStateChanged(int newState) {
            }
            @Override
            public void onDrawerOpened(View drawerView) {
            }
            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
    }
    private FrameLayout cardContainer = null;

    private void onDrawerSlide(View drawerView, float slideOffset) {
        // The absolute side that START maps to: LEFT in left-to-right layouts and RIGHT in
        // right-to-left ones.
        int drawerGravity = resolveAbsoluteGravity(Gravity.START);
        int childGravity=this.getChildGravity(drawerView);

        // Every wrapped content card receives the same styling for this drawer.
        for (int i = 0; i < cardContainer.getChildCount(); i++) {

            CardView cardView = (CardView) cardContainer.getChildAt(i);

            CardStyle cardStyle = cardStyles.get(childGravity);

            if(cardStyle != null) {

                // The radius grows linearly with the slide, and the cast truncates. For example,
                // cornerRadius 20 at offset 0.5 gives 10.
                cardView.setRadius((int) (cardStyle.cornerRadius  * slideOffset));

                // Goes through super so that savedScrimColor and savedDrawerElevation keep the
                // caller's own values for later restoring.
                super.setScrimColor(cardStyle.scrimColor);

                super.setDrawerElevation(cardStyle.drawerElevation);

                // Fades from 1 when closed down to minAlpha when fully open. For example, minAlpha
                // 0.6 at offset 0.5 gives 1 - 0.4 * 0.5 = 0.8.
                float alpha = 1 - (1 - cardStyle.minAlpha) * slideOffset;
                ViewCompat.setAlpha(cardView, alpha);

                cardView.setCardElevation(cardStyle.cardElevation * slideOffset);

                float elevation = cardStyle.cardElevation;
                boolean isLeft = childGravity == drawerGravity;

                int width = drawerView.getWidth();
                // The full shift is the drawer width plus the card elevation, pointing away from
                // the drawer's side. For example, width 300 and elevation 8 give 308 for a
                // start-side drawer and -308 otherwise.
                float translation = isLeft ? width + elevation : -width - elevation;

                setCardTranslation(cardView, cardStyle, translation, slideOffset, isLeft);

            } else {
                // The saved values are put back so a drawer without a style looks like a plain
                // DrawerLayout.
                super.setScrimColor(savedScrimColor);
                super.setDrawerElevation(savedDrawerElevation);
            }
        }

    }
    void setCardTranslation(CardView cardView, CardStyle cardStyle,
                                    float translation, float slideOffset, boolean isLeft) {
        // Scales the full shift by the offset. For example, 308 at 0.5 moves the card by 154.
        ViewCompat.setTranslationX(cardView, translation * slideOffset);
    }
    @Override
    public void addView(View child) {

        // A NavigationView goes straight into the DrawerLayout as a drawer. Every other view,
        // including any other kind of drawer view, is placed inside a card in the container.
        if(child instanceof NavigationView)
            super.addView(child);
        else {
            // Content views are wrapped in cards inside the shared container
            CardView cardView = new CardView(getContext());
            cardView.setRadius(0);
            // The child keeps its own layout params inside the card.
            cardView.addView(child);
            cardView.setCardElevation(0);

            cardContainer.addView(cardView);
        }
    }
    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        // The params are stored on the child first, because the single-argument addView path
        // passes the child on to the card with whatever params it carries.
        child.setLayoutParams(layoutParams);
        addView(child);
    }
    @Override
    public void openDrawer(final View drawerView, final boolean immediately) {
        super.openDrawer(drawerView, immediately);

        // Posted so styling runs after super.openDrawer has taken effect. The offset is 1 when
        // isDrawerOpen(drawerView) is true, else 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Applies the final-state styling even when the drawer opens immediately and slide
                // callbacks may not arrive.
                onDrawerSlide(drawerView, isDrawerOpen(drawerView) ? 1f : 0f);
            }
        });
    }
    int getChildGravity(View child) {
        // Assumes the drawer was added with DrawerLayout.LayoutParams, because the cast fails
        // otherwise.
        int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
        return resolveAbsoluteGravity(gravity);
    }

    int resolveAbsoluteGravity(int gravity) {
        // Masking keeps only the horizontal bits. For example, START|TOP becomes LEFT in a
        // left-to-right layout.
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the open or closed styling after the change, using the last drawer seen. This
        // is skipped if no drawer has slid yet.
        if (drawerView != null)
            onDrawerSlide(drawerView, isDrawerOpen(drawerView) ? 1f : 0f);
    }

    @Override
    public void setDrawerElevation(float elevation) {
        // Recorded so it can be restored whenever a drawer without a CardStyle slides.
        savedDrawerElevation = elevation;
        super.setDrawerElevation(elevation);
    }

    @Override
    public void setScrimColor(int color) {
        // Recorded so it can be restored whenever a drawer without a CardStyle slides.
        savedScrimColor = color;
        super.setScrimColor(color);
    }
}
