/*
 * Supplies ViewPager pages that each show one banner image, loaded by Glide from the banner's link
 * with a loader drawable as the placeholder. The pager asks getCount for the page total, calls
 * instantiateItem to build and attach a page, matches the returned key to its view through
 * isViewFromObject, and calls destroyItem to detach a page it drops. The page view itself is the
 * key, so no separate page objects are tracked.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prideto.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.api.model.BannerListResponse;

import java.util.List;

public class BannerSliderAdapter extends PagerAdapter {

    private Context context;
    private List<BannerListResponse.Banner> banners;
    private LayoutInflater inflater;

    public BannerSliderAdapter(Context context, List<BannerListResponse.Banner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked to index into it.
        if (banners != null) {
            return banners.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so a page matches only its own view.
        return view.equals(o);
    }

    @SuppressLint("CheckResult")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.slide, container, false);

        ImageView myImage = (ImageView) view.findViewById(R.id.image);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.rounded_loader);
        RequestManager requestManager = Glide.with(context);
        requestManager.setDefaultRequestOptions(options);
        // The pager requests positions 0 to getCount() - 1 only, so this index stays inside the
        // list.
        requestManager.load(banners.get(position).link).into(myImage);

        // The page has to be attached to the container before it is returned.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
