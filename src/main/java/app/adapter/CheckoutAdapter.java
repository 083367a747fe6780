/*
 * Binds basket items to checkout rows that show title, price, quantity and image, with plus and
 * minus buttons that change the quantity. Each handler writes the new quantity into the row's text
 * at once and then passes position, new count and unit price to the owner's listener. The shown
 * number therefore changes before the owner updates its data. The item list is kept by reference
 * and is only read here.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.R;

import app.api.model.BasketModels;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CheckoutAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<BasketModels.BasketItem> items;
    private OnIncrementListener incrementListener;
    /**
     * Both listeners are called on every tap with no null check, so they must be set before the
     * list is shown.
     */
    private OnDecrementListener decrementListener;

    public interface OnIncrementListener
    {
        void onIncrement(int pos, int count, float price);
    }

    public interface OnDecrementListener
    {
        void onDecrement(int pos, int count, float price);
    }

    public void setDecrementListener(OnDecrementListener decrementListener)
    {
        this.decrementListener = decrementListener;
    }

    public void setIncrementListener(OnIncrementListener incrementListener)
    {
        this.incrementListener = incrementListener;
    }

    public CheckoutAdapter(Context context, List<BasketModels.BasketItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CheckoutViewHolder holder1 = (CheckoutViewHolder) holder;
        holder1.title.setText(items.get(position).title);
        holder1.price.setText(context.getString(R.string.currency)+" "+items.get(position).price);
        // The quantity text is the working value that the buttons read and rewrite, so each bind
        // resets it from the item.
        holder1.count.setText(items.get(position).count);

        // Plus count
        holder1.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String countItem = holder1.count.getText().toString().trim();
                float pricePerItem = Float.parseFloat(items.get(position).price);

                int newCount = Integer.parseInt(countItem) + 1;
                // Because the text is updated first, a quick second tap counts from the new value:
                // "2" becomes "3", then "4".
                holder1.count.setText(newCount + "");
                incrementListener.onIncrement(position, newCount, pricePerItem);
            }
        });

        // Minus count
        holder1.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String countItem = holder1.count.getText().toString().trim();
                float pricePerItem = Float.parseFloat(items.get(position).price);
                int currentNumber = Integer.parseInt(countItem);

                // Zero is a floor: for "1" the text becomes "0"; for "0" the text is left alone,
                // but the listener still receives 0.
                if (currentNumber != 0)
                {
                    currentNumber -= 1;
                    holder1.count.setText("" + currentNumber);
                }
                decrementListener.onDecrement(position, currentNumber, pricePerItem);
            }
        });

        // Load image
        RequestOptions options = new RequestOptions();
        // The placeholder appears until the item's image URL has loaded.
        options.placeholder(R.drawable.splash_icon);
        RequestManager manager = Glide.with(context);
        manager.setDefaultRequestOptions(options);
        manager.load(items.get(position).image).into(holder1.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkout_list, parent, false);
        return new CheckoutViewHolder(view);
    }

    /**
     * Looks up the row's views once for each holder created.
     */
    private class CheckoutViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, price, count;
        CircleImageView image;
        ImageView minus, plus;

        CheckoutViewHolder(View v)
        {
            super(v);
            title = v.findViewById(R.id.tvItemTitle);
            price = v.findViewById(R.id.tvItemPrice);
            count = v.findViewById(R.id.tvItemCount);
            image = v.findViewById(R.id.ivItem);
            minus = v.findViewById(R.id.ivMinus);
            plus = v.findViewById(R.id.ivPlus);
        }
    }
}
