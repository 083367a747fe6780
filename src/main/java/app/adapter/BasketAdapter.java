/*
 * Binds a list of basket items to rows that show title, price, quantity, image and an add-ons
 * button, and turns taps on each row's plus, minus, remove and add-ons controls into callbacks on
 * listeners the owner sets. The adapter never changes the list or the quantity text itself. Each
 * handler reads the count shown in the row, computes the new value, and hands position, count and
 * unit price to the owner, which has to update the data and rebind. The list is kept by reference,
 * so getItemCount reflects the caller's later edits once the adapter is notified.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.CommonClass.SessionManager;
import com.prideto.R;

import app.api.model.BasketModels;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BasketAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<BasketModels.BasketItem> items;
    /**
     * Each of these listeners is called without a null check, so it must be set before its button
     * can be tapped.
     */
    private OnIncrementListener incrementListener;
    private OnDecrementListener decrementListener;
    private OnRemoveListener removeListener;
    private OnAddOnsClickListener addOnsListener;

    /**
     * count is the new quantity the adapter has already computed, and price is the unit price
     * parsed from the item, not a line total.
     */
    public interface OnIncrementListener
    {
        public void onIncrement(int pos, int count, float price);
    }

    public interface OnDecrementListener
    {
        public void onDecrement(int pos, int count, float price);
    }

    public interface OnRemoveListener
    {
        public void onRemove(int pos);
    }

    public interface OnAddOnsClickListener
    {
        void onAddOnsClick(int pos);
    }

    public void setAddOnsListener(OnAddOnsClickListener addOnsListener)
    {
        this.addOnsListener = addOnsListener;
    }

    public void setDecrementListener(OnDecrementListener decrementListener)
    {
        this.decrementListener = decrementListener;
    }

    public void setIncrementListener(OnIncrementListener incrementListener)
    {
        this.incrementListener = incrementListener;
    }

    public void setRemoveListener(OnRemoveListener removeListener)
    {
        this.removeListener = removeListener;
    }

    public BasketAdapter(Context context, List<BasketModels.BasketItem> items)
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
        final BasketViewHolder holder1 = (BasketViewHolder) holder;
        holder1.title.setText(items.get(position).title);
        new SessionManager(context);
        holder1.price.setText(context.getString(R.string.currency)+" "+items.get(position).price);
        holder1.count.setText(items.get(position).count);
        Log.e("Addons",items.get(position).addOns+" "+items.get(position).addOnsNames);
        // Recycled rows can keep an earlier visibility, so both branches set it explicitly; an
        // addOns value of "no", in any letter case, hides the button.
        if (items.get(position).addOns.equalsIgnoreCase("no"))
        {
            holder1.addOns.setVisibility(View.GONE);
        }
        else
        {
            holder1.addOns.setVisibility(View.VISIBLE);
        }

        holder1.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current quantity is read back from the row's text rather than from the item,
                // so that text must be a plain integer; for text "3" and price "4.50" the listener
                // gets (position, 4, 4.5).
                String countItem = holder1.count.getText().toString().trim();
                float pricePerItem = Float.parseFloat(items.get(position).price);
                int newCount = Integer.parseInt(countItem) + 1;
                incrementListener.onIncrement(position, newCount, pricePerItem);
            }
        });

        holder1.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countItem = holder1.count.getText().toString().trim();
                float pricePerItem = Float.parseFloat(items.get(position).price);
                int currentNumber = Integer.parseInt(countItem);

                // Zero is a floor: "1" becomes 0, while "0" stays 0 and the listener is still
                // called with 0.
                if (currentNumber != 0) {
                    currentNumber -= 1;

                }
                decrementListener.onDecrement(position, currentNumber, pricePerItem);

            }
        });

        holder1.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; removing the item from the list and notifying the
                // adapter is left to the listener.
                removeListener.onRemove(position);
            }
        });

        holder1.addOns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addOnsListener.onAddOnsClick(position);
            }
        });

        // Load image
        RequestOptions options = new RequestOptions();
        // The placeholder stays visible until Glide finishes loading the item's image URL into the
        // circular view.
        options.placeholder(R.drawable.splash_icon);
        RequestManager manager1 = Glide.with(context);
        manager1.setDefaultRequestOptions(options);
        manager1.load(items.get(position).image).into(holder1.image);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_list, parent, false);
        return new BasketViewHolder(view);
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind only sets values on
     * them.
     */
    private class BasketViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, price, count, remove,addOns;

        CircleImageView image;
        ImageView minus, plus;

        BasketViewHolder(View v)
        {
            super(v);
            title = v.findViewById(R.id.tvItemTitle);
            price = v.findViewById(R.id.tvItemPrice);
            count = v.findViewById(R.id.tvItemCount);
            remove = v.findViewById(R.id.tvRemove);
            image = v.findViewById(R.id.ivItem);
            minus = v.findViewById(R.id.ivMinus);
            plus = v.findViewById(R.id.ivPlus);
            addOns = v.findViewById(R.id.addOns);
        }
    }
}
