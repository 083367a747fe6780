/*
 * Lists the dishes of a menu with price, weight, rating and image, and a tap opens either a meal
 * builder or a single-item detail screen for that dish. The row and its detail image run the same
 * steps. The handler saves the image currently shown as a PNG in the app's external pictures
 * folder. It then builds two intents from the tapped item and from the meal values given to the
 * constructor, and starts the one picked by the item's mealFlag for a result, with request code
 * 40. The hosting context must be a MenuDetailListActivity, because the screen is started through
 * a cast to it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.Activity.AddMealActivity;
import com.prideto.Activity.MenuDetailItemActivity;
import com.prideto.Activity.MenuDetailListActivity;
import com.prideto.R;

import app.api.model.MenuDetailModels;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MenuDetailModels.MenuDetailItem> items;
    /**
     * mealPrice and mealItems are overwritten on every tap and are used only to fill that tap's
     * meal intent.
     */
    private Double mealPrice;
    private ArrayList mealItems;
    /**
     * selectedPizza is passed on unchanged to the detail screen as "selected_pizza".
     */
    private int selectedPizza;
    /**
     * These stay null unless the constructor got a non-null mealId; the tap handlers test mealId
     * alone to decide whether to forward all three.
     */
    private String mealId, mealSize,mealMenuId;

    public MenuDetailAdapter(Context context, List<MenuDetailModels.MenuDetailItem> items, int selectedPizza,String menuMid,
                             String mealId, String mealSize,String mealMenuId) {
        this.context = context;
        this.items = items;
        this.selectedPizza = selectedPizza;
        // mealSize and mealMenuId are kept only together with mealId, so a null mealId drops both
        // even when they were supplied.
        if (mealId != null) {
            this.mealId = mealId;
            this.mealSize = mealSize;
            this.mealMenuId= mealMenuId;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MenuDetailViewHolder holder1 = (MenuDetailViewHolder) holder;
        holder1.title.setText(items.get(position).title);
        // The count view shows the currency string, a space and the price text; for example, "Rs"
        // and "250" give "Rs 250".
        holder1.count.setText(context.getString(R.string.currency) + " " + items.get(position).price);
        holder1.weight.setText(items.get(position).weight);

        // An empty rating gives zero; any other value must parse as a float.
        if (!items.get(position).rating.equalsIgnoreCase("")) {
            holder1.rating.setRating(Float.parseFloat(items.get(position).rating));
        } else {
            holder1.rating.setRating(0);
        }

        // Load image
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.splash_icon);
        RequestManager manager = Glide.with(context);
        manager.setDefaultRequestOptions(options);
        manager.load(items.get(position).image).into(holder1.image);

        holder1.detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price text must parse as a decimal; Double.valueOf throws on anything else,
                // which ends the tap before any screen opens.
                mealPrice = Double.valueOf(items.get(position).price);
                mealItems = items.get(position).mealItems;

                Bitmap bmp = null;
                File file = null;
                // The shown drawable is cast to BitmapDrawable and written to a file so that it
                // can be passed on as a file URI in the "uri" extra; the millisecond timestamp in
                // the name gives each tap its own file.
                if (holder1.image.getDrawable()  != null) {
                    bmp = ((BitmapDrawable) holder1.image.getDrawable()).getBitmap();
                    file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image_" + System.currentTimeMillis() + ".png");
                    try {
                        final FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 100 has no effect; on an
                        // IOException the stack trace is printed and the URI is still sent,
                        // because file is already non-null.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                // When the image view has no drawable, the "uri" extra is an empty string.
                String sharedUri = "";
                if (file != null) {
                    sharedUri = (Uri.fromFile(file)).toString();
                }

                Intent intent = new Intent(context, MenuDetailItemActivity.class);
                Intent mealIntent = new Intent(context, AddMealActivity.class);
                mealIntent.putExtra("meal_price", mealPrice);
                mealIntent.putExtra("meal_items", mealItems);
                // meal_menu_id first carries the tapped item's id; when mealId is set, a later
                // putExtra with the same key replaces it with mealMenuId.
                mealIntent.putExtra("meal_menu_id", items.get(position).id);
                intent.putExtra("menu_mid",items.get(position).id);
                intent.putExtra("title", items.get(position).title);
                intent.putExtra("detail", items.get(position).detail);
                intent.putExtra("cart_menu_price", items.get(position).price);
                intent.putExtra("menu_weight", items.get(position).weight);
                intent.putExtra("uri", sharedUri);
                intent.putExtra("selected_pizza", selectedPizza);
                // Without a mealId, neither intent gets meal_id or meal_size, and the detail
                // intent gets no meal_menu_id at all.
                if (mealId != null) {
                    intent.putExtra("meal_id", mealId);
                    intent.putExtra("meal_size", mealSize);
                    intent.putExtra("meal_menu_id", mealMenuId);
                    mealIntent.putExtra("meal_id", mealId);
                    mealIntent.putExtra("meal_size", mealSize);
                    mealIntent.putExtra("meal_menu_id",mealMenuId);
                }

                intent.putExtra("is_addons",items.get(position).hasAddOns);

                // menu_itemCount carries the item's count, with 0 written explicitly when that
                // count is zero.
                if (items.get(position).itemCount != 0)
                    intent.putExtra("menu_itemCount", items.get(position).itemCount);
                else
                    intent.putExtra("menu_itemCount", 0);

                // Both intents share the same slide animation, but only the chosen one is started.
                ActivityOptions options1 = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in, R.anim.slide_out);
                Log.e("MealList",items.get(position).mealFlag+"lol");
                // A mealFlag of "yes", in any letter case, opens the meal builder, and any other
                // value opens the item detail screen; request code 40 is what the list activity's
                // onActivityResult receives.
                if (items.get(position).mealFlag.equalsIgnoreCase("yes")) {
                    ((MenuDetailListActivity) context).startActivityForResult(mealIntent, 40, options1.toBundle());
                } else {
                    ((MenuDetailListActivity) context).startActivityForResult(intent, 40, options1.toBundle());

                }
            }
        });

        // Repeats the detail-image handler step for step, so a tap anywhere on the row behaves the
        // same; a change to one handler needs the same change in the other.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mealPrice = Double.valueOf(items.get(position).price);
                mealItems = items.get(position).mealItems;

                Bitmap bmp = null;
                File file = null;
                if (holder1.image.getDrawable()  != null) {
                    bmp = ((BitmapDrawable) holder1.image.getDrawable()).getBitmap();
                    file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                    try {
                        final FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                String sharedUri = "";
                if (file != null) {
                    sharedUri = (Uri.fromFile(file)).toString();
                }

                Intent intent = new Intent(context, MenuDetailItemActivity.class);
                Intent mealIntent = new Intent(context, AddMealActivity.class);
                mealIntent.putExtra("meal_price", mealPrice);
                mealIntent.putExtra("meal_items", mealItems);
                mealIntent.putExtra("meal_menu_id", items.get(position).id);
                intent.putExtra("menu_mid",items.get(position).id);
                intent.putExtra("title", items.get(position).title);
                intent.putExtra("detail", items.get(position).detail);
                intent.putExtra("cart_menu_price", items.get(position).price);
                intent.putExtra("menu_weight", items.get(position).weight);
                intent.putExtra("uri", sharedUri);
                intent.putExtra("selected_pizza", selectedPizza);


                if (mealId != null) {
                    intent.putExtra("meal_id", mealId);
                    intent.putExtra("meal_size", mealSize);
                    intent.putExtra("meal_menu_id", mealMenuId);
                    mealIntent.putExtra("meal_id",mealId);
                    mealIntent.putExtra("meal_size", mealSize);
                    mealIntent.putExtra("meal_menu_id", mealMenuId);
                }

                intent.putExtra("is_addons",items.get(position).hasAddOns);
                if (items.get(position).itemCount != 0)
                    intent.putExtra("menu_itemCount", items.get(position).itemCount);
                else
                    intent.putExtra("menu_itemCount", 0);
                ActivityOptions options1 = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in, R.anim.slide_out);

                // Same choice as above: "yes" opens the meal builder with request code 40, and
                // anything else opens the detail screen.
                if (items.get(position).mealFlag.equalsIgnoreCase("yes")) {
                    ((MenuDetailListActivity) context).startActivityForResult(mealIntent, 40, options1.toBundle());
                } else {
                    ((MenuDetailListActivity) context).startActivityForResult(intent, 40, options1.toBundle());

                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_detail, parent, false);
        return new MenuDetailViewHolder(view);
    }

    /**
     * Only title, count, weight, image, detailImage and rating are kept as fields for binding; the
     * other lookups in the constructor are held only in locals.
     */
    private class MenuDetailViewHolder extends RecyclerView.ViewHolder {
        TextView title, count, weight;
        CircleImageView image, detailImage;
        RatingBar rating;

        MenuDetailViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tvMenuTitle);
            count = v.findViewById(R.id.tvMenucount);
            TextView qty = v.findViewById(R.id.tvItemCount);
            weight = v.findViewById(R.id.tvMenuWeight);
            image = v.findViewById(R.id.ivMenu);
            detailImage = v.findViewById(R.id.ivMenuDetail);
            CircleImageView plus = v.findViewById(R.id.ivMenuPlus);
            CircleImageView minus = v.findViewById(R.id.ivMenuminus);
            rating = v.findViewById(R.id.rating);
            CardView cardDetail = v.findViewById(R.id.detailCard);
            CardView cardAddItems = v.findViewById(R.id.cardAddItems);
        }
    }
}
