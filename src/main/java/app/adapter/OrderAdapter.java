/*
 * Shows a customer's orders in a RecyclerView and gives each row two actions. Each row shows text
 * and a Glide-loaded image taken from order fields. A status string picks whether an action icon
 * is shown and which one. Tapping the icon passes the row position to an OrderClickListener set by
 * the host. Tapping the row itself packs the order and its items into HashMap and ArrayList extras
 * and opens OrderDetailsActivity. Those per-item maps use the keys that OrderDetailAdapter reads
 * back.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.OrderDetailsActivity;
import com.prideto.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.api.model.OrderListResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter implements Serializable {

    private Context context;
    private List<OrderListResponse.Order> orders;
    /**
     * It receives taps on the action icon; the click handler calls it with no null check, so
     * setListener must run before an icon can be tapped.
     */
    public OrderClickListener listener;

    public void setListener(OrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * The host gets only the adapter position of the tapped row and decides for itself what the
     * icon does.
     */
    public interface OrderClickListener{

        void onItemClick(int position);

    }

    public OrderAdapter(Context context, List<OrderListResponse.Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // This cast holds because onCreateViewHolder only ever creates OrderViewHolder.
        OrderViewHolder h = (OrderViewHolder) holder;

        if (orders != null) {
            h.title.setText(orders.get(position).paymentType);
            h.price.setText(context.getString(R.string.currency) + " " + orders.get(position).driverName);
            // The status text comes from the total field, and the icon choice below compares that
            // same value.
            h.status.setText(orders.get(position).total);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.splash_icon);
            RequestManager requestManager = Glide.with(context);
            requestManager.setDefaultRequestOptions(options);
            requestManager.load(orders.get(position).driverPhone).into(h.image);

            // The action icon depends on the order status
            if (orders.get(position).total.equals("Delivered")) {
                // Each branch sets visibility explicitly because holders are recycled; without it,
                // a row reused from a Delivered order would keep its icon. Matching is exact and
                // case-sensitive, and total must be non-null. "Accepted" gets the call icon, while
                // "Pending" or any other text, such as "Cancelled", hides the icon.
                h.rateIcon.setVisibility(View.VISIBLE);
                h.rateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rate_selected));
            } else if (orders.get(position).total.equals("Out for delivery")) {
                h.rateIcon.setVisibility(View.VISIBLE);
                h.rateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_track_selected));
            } else if (orders.get(position).total.equals("Pending")) {
                h.rateIcon.setVisibility(View.GONE);
            } else if (orders.get(position).total.equals("Accepted")) {
                h.rateIcon.setVisibility(View.VISIBLE);
                h.rateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_call));
            } else {
                h.rateIcon.setVisibility(View.GONE);
            }

            // A GONE icon takes no clicks, so this fires only for Delivered, Out for delivery and
            // Accepted rows.
            h.rateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(position);

                }
            });

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);

                    // The detail screen looks up each key, and each key is paired with the order
                    // field on its own line.
                    HashMap cartlist=new HashMap();
                    cartlist.put("customer_order_id", orders.get(position).orderId);
                    cartlist.put("user_id", orders.get(position).userId);
                    cartlist.put("customer_order_date", orders.get(position).date);
                    cartlist.put("customer_order_status", orders.get(position).total);
                    cartlist.put("customer_order_coupon_code", orders.get(position).status);
                    cartlist.put("customer_order_payment_method", orders.get(position).address);
                    cartlist.put("customer_order_name", orders.get(position).paymentType);
                    cartlist.put("customer_order_final_price", orders.get(position).driverName);
                    cartlist.put("customer_order_image", orders.get(position).driverPhone);
                    cartlist.put("customer_order_driver_phone", orders.get(position).latitude);
                    cartlist.put("customer_order_delivery_lat", orders.get(position).longitude);
                    cartlist.put("customer_order_delivery_long", orders.get(position).rating);


                    // Builds one map per ordered item, keyed menu_name, menu_price, menu_qty and
                    // menu_image, the keys that OrderDetailAdapter casts and displays.
                    ArrayList list=new ArrayList();
                    for (int i=0;i<orders.get(position).items.size();i++){
                        HashMap temp=new HashMap();
                        temp.put("menu_name",orders.get(position).items.get(i).name);
                        temp.put("menu_price",orders.get(position).items.get(i).price);
                        temp.put("menu_qty",orders.get(position).items.get(i).quantity);
                        temp.put("menu_image",orders.get(position).items.get(i).image);
                        // add(i, ...) appends here, because i always equals the list's current
                        // size.
                        list.add(i,temp);
                    }

                    // HashMap and ArrayList implement Serializable, so the Serializable putExtra
                    // overload carries them to the next screen.
                    intent.putExtra("cart_list", cartlist);
                    intent.putExtra("menu_summary",list);
                    Log.e("Printing",orders.get(position).items.toString());

                    ActivityOptions options =
                            ActivityOptions.makeCustomAnimation(context, R.anim.slide_in, R.anim.slide_out);
                    context.startActivity(intent, options.toBundle());
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        return new OrderViewHolder(view);

    }

    /**
     * Caches the row's views when the holder is created; image and rateIcon are circular image
     * views.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView title, status, price;
        CircleImageView image, rateIcon;

        OrderViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvItemTitle);
            price = view.findViewById(R.id.tvItemPrice);
            status = view.findViewById(R.id.tvItemstatus);
            image = view.findViewById(R.id.ivMenu);
            rateIcon = view.findViewById(R.id.ivRateUs);

        }
    }
}
