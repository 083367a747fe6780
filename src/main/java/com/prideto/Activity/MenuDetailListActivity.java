/*
 * Lists the menu items the server returns for one of three queries chosen from intent extras, with
 * a cart badge, a back button and a basket button. onCreate reads the extras and binds the views
 * before calling loadMenuItems, which needs progressBar, emptyView and the RecyclerView to be set.
 * The selection extras are also passed unchanged to MenuDetailAdapter. The badge is redrawn in
 * onCreate and again in onResume from a new SessionManager, so a count that changed while another
 * screen was open shows on return.
 */
package com.prideto.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuDetailAdapter;
import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.MenuDetailModels;

import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailListActivity extends AppCompatActivity {
    private UiHelper uiHelper;
    private SessionManager session;
    private ImageView backButton, cartButton;
    private RecyclerView menuRecyclerView;
    private List<MenuDetailModels.MenuDetailItem> menuItems;
    private RelativeLayout progressBar;
    private MenuDetailAdapter menuAdapter;
    private TextView emptyView;
    private String menuId;
    /**
     * Meal and pizza selection read from the intent in onCreate; public, and handed as they are to
     * the adapter.
     */
    public String mealId;
    public String mealSize;
    public String mealSlug;
    public String mealMenuId;
    /**
     * Set to -1 when the selected_pizza extra is missing, the value loadMenuItems treats as no
     * pizza selection.
     */
    public int selectedPizza;

    public void loadMenuItems() {
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ServiceFactory.create();
        Call<MenuDetailModels> call;
        // The query is chosen by priority: a pizza selection wins over a meal, and the menu id is
        // used only when neither is set. Example: selected_pizza 2 with meal_id also present still
        // requests "pizza" by "menu_name".
        if (selectedPizza != -1) {
            call = apiService.getMenuList("pizza", session.getUserId(), "menu_name", "false");
        } else if (mealId != null) {
            call = apiService.getMenuList(mealSlug, session.getUserId(), "menu_name", "true");
        } else {
            call = apiService.getMenuList(menuId, session.getUserId(), "menu_cid", "false");
        }
        call.enqueue(new Callback<MenuDetailModels>() {
            @Override
            public void onResponse(Call<MenuDetailModels> call, Response<MenuDetailModels> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // The body's status code is separate from the HTTP status; a non-200 value
                    // ends in the error dialog, which closes this screen.
                    if (response.body().status.code == 200) {
                        menuItems = new ArrayList<>();
                        menuItems = response.body().items;
                        Log.e("menu list detail", "" + response.body());
                        menuAdapter = new MenuDetailAdapter(MenuDetailListActivity.this, menuItems, selectedPizza, menuId, mealId, mealSize, mealMenuId);
                        menuRecyclerView.setAdapter(menuAdapter);
                        uiHelper.runLayoutAnimation(menuRecyclerView);
                        // An empty result shows tvNoData in place of the list; the adapter is
                        // still set.
                        if (menuItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            menuRecyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            menuRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showErrorDialog(response.body().status.message);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MenuDetailModels> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    /**
     * The dialog is not cancelable, so back or an outside touch cannot dismiss it; the only way
     * out is Ok, which also finishes the activity.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen as well when a child started with request code 40 returns result code
        // 200.
        if (resultCode == 200 && requestCode == 40) {
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_list);
        uiHelper = new UiHelper(MenuDetailListActivity.this);
        session = new SessionManager(this);
        menuId = getIntent().getStringExtra("id");

        // The badge is hidden for an empty or "0" count; its text is set either way a few lines
        // below.
        if (!session.getCartCount().equals("") && !session.getCartCount().equals("0")) {
            this.findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }

        mealId = getIntent().getStringExtra("meal_id");
        mealSize = getIntent().getStringExtra("meal_size");
        mealSlug = getIntent().getStringExtra("meal_slug");
        mealMenuId = getIntent().getStringExtra("meal_menu_id");
        selectedPizza = getIntent().getIntExtra("selected_pizza", -1);
        ((TextView) this.findViewById(R.id.tvCartCount)).setText(session.getCartCount());

        emptyView = this.findViewById(R.id.tvNoData);
        backButton = this.findViewById(R.id.ivBack);
        cartButton = this.findViewById(R.id.ivCart);
        progressBar = this.findViewById(R.id.progressbar);
        menuRecyclerView = this.findViewById(R.id.rvMenu);
        menuRecyclerView.setNestedScrollingEnabled(false);
        menuRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        menuRecyclerView.setLayoutManager(mLayoutManager);

        // With no network, nothing is requested and only a toast is shown.
        if (uiHelper.isNetworkAvailable()) {
            loadMenuItems();
        } else {
            uiHelper.showShortToast(getString(R.string.msg_no_internet));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiHelper.openBasket();
            }
        });
    }

    protected void onResume() {
        // A new SessionManager is created so the cart count is read again, since it may have
        // changed while another screen was open.
        session = new SessionManager(this);
        if (!session.getCartCount().equals("") && !session.getCartCount().equals("0")) {
            this.findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }
        ((TextView) this.findViewById(R.id.tvCartCount)).setText(session.getCartCount());
        super.onResume();
    }
}
