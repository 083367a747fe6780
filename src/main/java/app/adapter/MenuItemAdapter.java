/*
 * Binds menu items into RecyclerView rows that show the title, the price with a dollar prefix, the
 * weight, a star rating and a Glide-loaded image. Tapping a row's detail icon opens
 * MenuDetailItemActivity, passing the item's fields as extras and using a slide animation.
 * onCreateViewHolder inflates item_menu_detail and wraps it in MenuItemViewHolder.
 * onBindViewHolder casts each holder back to that type, so it works only with holders this adapter
 * created.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.MenuDetailItemActivity;
import com.prideto.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.api.model.MenuResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MenuResponse.MenuItem> menuItems;


    /**
     * The list is kept as given and is not copied; getItemCount reads its size, so it must be
     * non-null.
     */
    public MenuItemAdapter(Context context, List<MenuResponse.MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // This cast holds because onCreateViewHolder only ever creates MenuItemViewHolder.
        MenuItemViewHolder h = (MenuItemViewHolder) holder;

            h.title.setText(menuItems.get(position).title);
            // The price is joined to the prefix as text, so a price of 12.50 shows as "$ 12.50".
            h.count.setText("$ " + menuItems.get(position).price);
            h.weight.setText(menuItems.get(position).weight);
            // The rating text must parse as a float: "4.5" fills four and a half stars, a null
            // value throws NullPointerException and non-numeric text throws NumberFormatException.
            h.rating.setRating(Float.parseFloat(menuItems.get(position).rating));
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.splash_icon);
            RequestManager requestManager = Glide.with(context);
            requestManager.setDefaultRequestOptions(options);
            requestManager.load(menuItems.get(position).image).into(h.image);

            // The listener is replaced on every bind, so a recycled holder opens the item it shows
            // now; it reads the position captured at bind time.
            h.detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen gets the item's id, title, detail, price and weight, and
                    // menu_itemCount is always 0 from this adapter.
                    Intent intent = new Intent(context, MenuDetailItemActivity.class);
                    intent.putExtra("menu_mid", menuItems.get(position).id);
                    intent.putExtra("title",menuItems.get(position).title);
                    intent.putExtra("detail",menuItems.get(position).detail);
                    intent.putExtra("cart_menu_price", menuItems.get(position).price);
                    intent.putExtra("menu_weight", menuItems.get(position).weight);
                    intent.putExtra("menu_itemCount", 0);
                    // The slide-in and slide-out animations go to startActivity as an options
                    // bundle.
                    ActivityOptions options =
                            ActivityOptions.makeCustomAnimation(context, R.anim.slide_in, R.anim.slide_out);
                    context.startActivity(intent, options.toBundle());
                }
            });
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_detail, parent, false);
        return new MenuItemViewHolder(view);

    }

    /**
     * Caches the row's views once when the holder is created, so binding doesn't search the layout
     * again for each item.
     */
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {

        TextView title, count, weight;
        CircleImageView image, detailImage;
        RatingBar rating;


        MenuItemViewHolder(View view) {
            super(view);


            title = view.findViewById(R.id.tvMenuTitle);
            count = view.findViewById(R.id.tvMenucount);
            TextView itemCount = view.findViewById(R.id.tvItemCount);
            weight = view.findViewById(R.id.tvMenuWeight);
            image = view.findViewById(R.id.ivMenu);
            detailImage = view.findViewById(R.id.ivMenuDetail);
            CircleImageView plus = view.findViewById(R.id.ivMenuPlus);
            CircleImageView minus = view.findViewById(R.id.ivMenuminus);
            rating = view.findViewById(R.id.rating);
            CardView detailCard = view.findViewById(R.id.detailCard);
            CardView addItemCard = view.findViewById(R.id.cardAddItems);
        }
    }
}
