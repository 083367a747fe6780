/*
 * Supplies ViewPager pages that each show one image, loaded by Glide from a URL string in the list
 * with the splash icon as the placeholder. The pager asks getCount for the page total, builds and
 * attaches a page in instantiateItem, matches that returned view as the page key in
 * isViewFromObject, and detaches it again in destroyItem.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prideto.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> images;
    private LayoutInflater inflater;

    /**
     * images must be non-null: the constructor calls toString on it, and getCount reads its size
     * with no check.
     */
    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        Log.e("Images123456",images.toString());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The pager only asks for positions below this size, so images.get in instantiateItem
        // stays in range.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @SuppressLint("CheckResult")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.slide, container, false);

        ImageView myImage = (ImageView) view.findViewById(R.id.image);
        Log.e("Images123456",images.toString());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.splash_icon);
        RequestManager requestManager = Glide.with(context);
        requestManager.setDefaultRequestOptions(options);
        // Each string is handed to Glide unchanged as the source to load.
        requestManager.load(images.get(position)).into(myImage);

        // Attaching the page before returning it is what puts it on screen.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
