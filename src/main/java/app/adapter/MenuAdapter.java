/*
 * Shows categories as menu rows with a title, an item count, a rating and an image, and reports a
 * tap on the row or on its detail image to one listener, by position. The row's fields are filled
 * from the category's image, sortOrder, slug and description fields respectively, so changing the
 * model means checking each of these mappings in onBindViewHolder.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.R;

import app.api.model.CategoryListResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<CategoryListResponse.Category> items;
    /**
     * Both click handlers call this without a null check, so it must be set before rows can be
     * tapped.
     */
    private OnMenuClickListener menuClickListener;

    public interface OnMenuClickListener
    {
        void onMenuClick(int pos);
    }

    public MenuAdapter(Context context, List<CategoryListResponse.Category> items)
    {
        this.context = context;
        this.items = items;
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MenuViewHolder holder1 = (MenuViewHolder) holder;
        // The title text comes from the image field, and the count line appends " Items" to
        // sortOrder; for example, 12 gives "12 Items".
        holder1.title.setText(items.get(position).image);
        holder1.itemCount.setText(items.get(position).sortOrder + " Items");

        // An empty slug gives a rating of zero; any other value must parse as a float, so "3.5"
        // sets the rating to 3.5.
        if (!items.get(position).slug.equalsIgnoreCase("")) {
            holder1.rating.setRating(Float.parseFloat(items.get(position).slug));
        } else
        {
            holder1.rating.setRating(0);
        }

        // Load image
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.splash_icon);
        RequestManager manager = Glide.with(context);
        manager.setDefaultRequestOptions(options);
        // The picture URL is taken from the description field.
        manager.load(items.get(position).description).into(holder1.image);

        holder1.detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onMenuClick(position);
            }
        });

        // Tapping anywhere on the row has the same effect as tapping the detail image.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onMenuClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once at creation.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, itemCount;
        RatingBar rating;
        CircleImageView image, detailImage;

        MenuViewHolder(View v)
        {
            super(v);
            title = v.findViewById(R.id.tvMenuTitle);
            itemCount = v.findViewById(R.id.tvMenuItems);
            rating = v.findViewById(R.id.rating);
            image = v.findViewById(R.id.ivMenu);
            detailImage = v.findViewById(R.id.ivMenuDetail);
        }
    }
}
