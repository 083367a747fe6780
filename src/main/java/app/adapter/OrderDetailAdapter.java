/*
 * Lists the lines of one order in a RecyclerView from a raw list of HashMaps. Each map holds
 * menu_name, menu_price, menu_qty and menu_image, the same shape that OrderAdapter builds for its
 * menu_summary extra. Binding looks up each key and casts the value to text, then shows the
 * quantity and price with fixed wording and loads the image with Glide.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is raw: every element must be a HashMap, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private ArrayList items;

    public OrderDetailAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        OrderDetailViewHolder h = (OrderDetailViewHolder) holder;

        // The cast holds only because each element is a HashMap built with the per-item keys.
        HashMap cart=(HashMap) items.get(position);

        h.title.setText((CharSequence) cart.get("menu_name"));
        // A value of "2" shows as "2 items". A missing key returns null and shows as "null items",
        // and a value that is not a String throws ClassCastException.
        h.quantity.setText((String) cart.get("menu_qty")  + " items");
        // A price of "9.99" shows as "$ 9.99".
        h.price.setText("$ " + (String) cart.get("menu_price"));

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.splash_icon);
        RequestManager requestManager = Glide.with(context);
        requestManager.setDefaultRequestOptions(options);
        // The image value is a URL string that Glide loads into the circular view.
        requestManager.load((String)cart.get("menu_image")).into(h.image);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_list, parent, false);
        return new OrderDetailViewHolder(view);

    }

    /**
     * Caches the row's views once, so each bind only sets text and starts an image load.
     */
    private class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        TextView title, quantity, price;
        CircleImageView image;

        OrderDetailViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvMenuTitle);
            quantity = view.findViewById(R.id.quantity);
            price = view.findViewById(R.id.tvMenuPrice);
            image = view.findViewById(R.id.ivMenu);

        }
    }
}
