// Stand-in for Google Play services (a device, sign-in and map service that can't run here): only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.MarkerOptions;

/** Draws a plain background with one dot per marker, placed around the camera target. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 240, 226));
    }

    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once, before getMapAsync returns; the real MapView calls back later on the
        // main thread.
        callback.onMapReady(map);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.cameraTarget == null) {
            return;
        }
        float scale = 100000f;
        for (MarkerOptions marker : map.markers) {
            paint.setColor(map.markers.indexOf(marker) == 0 ? Color.rgb(106, 27, 154) : Color.rgb(230, 81, 0));
            float x = getWidth() / 2f + (float) (marker.position.longitude - map.cameraTarget.longitude) * scale;
            float y = getHeight() / 2f - (float) (marker.position.latitude - map.cameraTarget.latitude) * scale;
            canvas.drawCircle(x, y, 16, paint);
        }
    }
}
