/*
 * Loads the user's basket from the server, lists its rows and prints their summed price less any
 * promo discount. onCreate wires the buttons and calls loadCart, which fills items, orderId and
 * total and builds an adapter whose increment and decrement listeners call updateQuantity; each
 * successful change reloads the whole basket. applyPromo stores a discount for showTotal to
 * subtract, and pay hands orderId and the rows' menu ids to PaymentWebView. Every call shows the
 * progress overlay and hides it again on both reply and failure.
 */
package com.prideto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.CheckoutAdapter;
import app.api.ServiceFactory;
import app.api.model.BasketModels;
import app.api.model.CartResponse;
import app.api.model.PromoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The basket's rows and total before paying; a promo code lowers the total.
 */
public class CheckoutActivity extends AppCompatActivity {
    private RecyclerView checkoutList;
    private TextView totalView;
    private EditText promoView;
    private RelativeLayout progressBar;
    private UiHelper uiHelper;
    private SessionManager session;
    /**
     * Rows of the last successful load. Adapter positions index into this list and pay reads it,
     * so pay needs a load to have succeeded first.
     */
    private List<BasketModels.BasketItem> items;
    private String orderId;
    /**
     * total is the sum of the loaded rows' prices; discount is set by applyPromo and is subtracted
     * only when the total is printed.
     */
    float total, discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        uiHelper = new UiHelper(this);
        session = new SessionManager(this);
        findViewById(R.id.flCart).setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressbar);
        totalView = findViewById(R.id.tvTotalPrice);
        promoView = findViewById(R.id.edtPromo);
        checkoutList = findViewById(R.id.rvBasket);
        checkoutList.setLayoutManager(new LinearLayoutManager(this));
        // The caller's price shows until loadCart prints its own total.
        totalView.setText(getIntent().getStringExtra("final_price"));
        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPromo();
            }
        });
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
        loadCart();
    }

    private void showTotal() {
        // Rounds to two places: total 12.5 and discount 2.0 give 10.5, times 100 is 1050, and
        // rounding then dividing by 100f gives 10.5, shown after the currency string and a space.
        totalView.setText(getString(R.string.currency) + " " + Math.round((total - discount) * 100) / 100f);
    }

    public void loadCart() {
        progressBar.setVisibility(View.VISIBLE);
        ServiceFactory.create().getCartList(session.getUserId()).enqueue(new Callback<BasketModels>() {
            @Override
            public void onResponse(Call<BasketModels> call, Response<BasketModels> response) {
                progressBar.setVisibility(View.GONE);
                // Any other outcome keeps the previous rows and total on screen.
                if (!response.isSuccessful() || response.body().status.code != 200) {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                    return;
                }
                items = response.body().items;
                orderId = response.body().orderId;
                // Reset first, since loadCart runs again after every quantity change.
                total = 0;
                for (BasketModels.BasketItem item : items) {
                    // Each price is already a line total, so rows are added as they are: "9.50"
                    // and "3.00" give 12.5.
                    total += Float.parseFloat(item.price);
                }
                showTotal();
                CheckoutAdapter adapter = new CheckoutAdapter(CheckoutActivity.this, items);
                adapter.setIncrementListener(new CheckoutAdapter.OnIncrementListener() {
                    @Override
                    public void onIncrement(int pos, int count, float price) {
                        // Only the row's menuId is sent, with step "1"; count and price are not
                        // used.
                        updateQuantity(items.get(pos).menuId, "1");
                    }
                });
                adapter.setDecrementListener(new CheckoutAdapter.OnDecrementListener() {
                    @Override
                    public void onDecrement(int pos, int count, float price) {
                        // The step is "-1" while the reported count is above zero and "0" once it
                        // reaches zero.
                        updateQuantity(items.get(pos).menuId, count > 0 ? "-1" : "0");
                    }
                });
                checkoutList.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<BasketModels> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
            }
        });
    }

    void updateQuantity(String menuId, String step) {
        progressBar.setVisibility(View.VISIBLE);
        ServiceFactory.create().updateQuantity(session.getUserId(), menuId, step).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                progressBar.setVisibility(View.GONE);
                // This reply reports its outcome in summary.code. On 200 the stored cart count is
                // updated and loadCart recomputes the total from the server's rows instead of
                // adjusting it here.
                if (response.isSuccessful() && response.body().summary.code == 200) {
                    session.setCartCount(response.body().details.cartCount);
                    loadCart();
                } else {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
            }
        });
    }

    /**
     * A code the shop accepts for this total lowers it by the code's discount.
     */
    public void applyPromo() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the trimmed code, the undiscounted total as text (for example "12.5") and the user
        // id.
        ServiceFactory.create().getPromoByUser(promoView.getText().toString().trim(), String.valueOf(total), session.getUserId())
                .enqueue(new Callback<PromoResponse>() {
            @Override
            public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A reply with info accepts the code; without info, the reply's message gives the
                // server's reason and is shown instead.
                if (response.isSuccessful() && response.body().info != null) {
                    discount = response.body().info.discount;
                    showTotal();
                } else if (response.isSuccessful()) {
                    uiHelper.showShortToast(response.body().message);
                } else {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<PromoResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
            }
        });
    }

    /**
     * Collects every row's menuId in basket order and passes the list with orderId under
     * "menu_ids" and "order_id".
     */
    public void pay() {
        ArrayList<String> menuIds = new ArrayList<>();
        for (BasketModels.BasketItem item : items) {
            menuIds.add(item.menuId);
        }
        Intent intent = new Intent(this, PaymentWebView.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("menu_ids", menuIds);
        startActivity(intent);
    }
}
