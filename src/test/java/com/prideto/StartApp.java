/*
 * Starts the launcher activity, waits for its pager to get an adapter, forces a 720 by 1280 layout
 * and draws the window into a bitmap saved as PNG; nothing is asserted.
 */
package com.prideto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prideto.Activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the launcher activity against the shop stand-in, its screen saved
 * as target/welcome.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTest {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        View screen = welcome.getWindow().getDecorView();
        // The decor view is not on a real display, so it is measured and laid out at exactly the
        // bitmap's size, and the drawing fills the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("WelcomeActivity is showing; its screen is in target/welcome.png");
    }
}
