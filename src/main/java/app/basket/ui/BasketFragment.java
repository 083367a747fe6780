/*
 * Shows the user's cart as a list with a rounded total, and lets them change quantities, remove
 * entries, open add-ons, keep shopping or go to checkout. loadBasket fetches the cart and builds a
 * new adapter with four listeners on every call. updateItem and applyPromoCode each send one
 * change. On a 200 reply they store the new cart count and call loadBasket(1) to redraw. The float
 * total is shared state that loadBasket only adds to, so each call to loadBasket in this class
 * resets it to zero first. The updating flag allows only one quantity change in flight at a time.
 */
package app.basket.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BasketAdapter;
import app.api.ServiceFactory;
import app.api.model.BasketModels;
import app.api.model.CartResponse;
import app.api.model.DeleteCartResponse;

import com.prideto.Activity.BasketActivity;
import com.prideto.Activity.CheckoutActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the basket list, its empty state and the bottom bar with the total and the
 * two buttons.
 */
public class BasketFragment extends Fragment {
    private View rootView;
    private RelativeLayout progressBar;
    private RecyclerView basketList;
    private SessionManager preferences;
    private UiHelper utils;
    private List<BasketModels.BasketItem> basketItems;
    private TextView emptyText;
    private BasketAdapter basketAdapter;
    /**
     * Looked up by the same id as progressBar, so both fields point to the same view: loading uses
     * this name and the change calls use the other.
     */
    private RelativeLayout loadingOverlay;
    private Button shoppingButton, checkoutButton;
    private LinearLayout bottomLayout;
    /**
     * True from the moment a quantity change is sent until updateItem gets any reply or failure;
     * while true, new increment and decrement taps are dropped.
     */
    private boolean updating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_basket, container, false);
        utils = new UiHelper(getActivity());
        preferences = new SessionManager(getActivity());
        progressBar = rootView.findViewById(R.id.progressbar);
        bottomLayout = rootView.findViewById(R.id.llBottom);
        emptyText = rootView.findViewById(R.id.tvNoData);
        loadingOverlay = rootView.findViewById(R.id.progressbar);
        shoppingButton = rootView.findViewById(R.id.btnShopping);
        checkoutButton = rootView.findViewById(R.id.btnCheckout);
        basketList = (RecyclerView) rootView.findViewById(R.id.rvBasket);
        basketList.setNestedScrollingEnabled(false);
        basketList.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        basketList.setLayoutManager(mLayoutManager);
        if (utils.isNetworkAvailable()) {
            // loadBasket adds each item's price onto this field, so it must start at zero or the
            // shown total would include an earlier sum.
            total = 0;
            loadBasket(0);
        } else {
            utils.showAlert(getString(R.string.msg_no_internet));
        }
        shoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(getActivity(),CheckoutActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in, R.anim.slide_out);
                startActivity(i, options.toBundle());
            }
        });

        return rootView;
    }

    /**
     * Running cart total in currency units, written only by loadBasket and reset by each caller
     * before a reload.
     */
    float total = 0;

    /**
     * status 0 marks the first load and plays the list's entry animation; the reloads after an
     * update or delete pass 1 and skip it.
     */
    public void loadBasket(final int status) {
        loadingOverlay.setVisibility(View.VISIBLE);
        ServiceFactory.create().getCartList(preferences.getUserId()).enqueue(new Callback<BasketModels>() {
            @Override
            public void onResponse(Call<BasketModels> call, Response<BasketModels> response) {
                // Replies can arrive after the fragment has left its activity, when getString and
                // getActivity would fail, so they are ignored then.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Log.e("cart list", "" + response.toString());
                    loadingOverlay.setVisibility(View.GONE);
                    if (response.body().status.code == 200) {
                        basketItems = new ArrayList<>();
                        // A reply without a list is an empty basket, as on the basket screen.
                        if (response.body().items != null) basketItems = response.body().items;
                        // A fresh adapter on each load replaces the old one, which is why all four
                        // listeners below are set again every time.
                        basketAdapter = new BasketAdapter(getActivity(), basketItems);
                        basketList.setAdapter(basketAdapter);
                        if (status == 0) {
                            utils.runLayoutAnimation(basketList);
                        }
                        if (basketItems.size() != 0) {
                            for (int i = 0; i < basketItems.size(); i++) {
                                // Each price is a string parsed with Float.parseFloat, so a value
                                // that is not a number throws NumberFormatException here.
                                total += Float.parseFloat(basketItems.get(i).price);
                            }
                            // Rounded to cents, as the basket screen rounds it.
                            total *= 100;
                            // Example: prices 7.5 and 2.999 sum to 10.499, times 100 is 1049.9,
                            // Math.round gives 1050, and dividing by 100 shows 10.5. Math.round on
                            // a float yields an int, which is widened back to float.
                            total = Math.round(total);
                            total /= 100;
                            TextView tvTotalPrice = rootView.findViewById(R.id.tvTotalPrice);
                            tvTotalPrice.setText(getString(R.string.currency) + " " + total);

                        }
                        // The listeners read the basketItems field when tapped, so they index the
                        // list from the latest load.
                        basketAdapter.setIncrementListener(new BasketAdapter.OnIncrementListener() {

                            @Override
                            public void onIncrement(int position, int qty, float unitPrice) {
                                // Ignores the tap while an earlier change is still waiting for its
                                // reply.
                                if (updating) return;
                                float total = 0;
                                // With qty 1 the line total is the item's price; otherwise the
                                // adapter's value is added to the item's unit price, e.g. 8.0 plus
                                // a unit price of 4.0 gives 12.0.
                                if (qty == 1) {
                                    total = Float.parseFloat(basketItems.get(position).price);
                                } else {
                                    total = unitPrice + Float.parseFloat(basketItems.get(position).unitPrice);
                                }
                                if (utils.isNetworkAvailable()) {
                                    // Set before the call so a second quick tap is rejected;
                                    // updateItem clears it in each of its reply paths.
                                    updating = true;
                                    Log.e("Paramss", "" + basketItems.get(position).addOns + "sop");
                                    updateItem(qty, total, basketItems.get(position).menuId, basketItems.get(position).variantId, basketItems.get(position).addOns, "1");
                                } else {
                                    utils.showShortToast(getString(R.string.msg_no_internet));
                                }
                            }
                        });
                        basketAdapter.setDecrementListener(new BasketAdapter.OnDecrementListener() {

                            @Override
                            public void onDecrement(int position, int qty, float totalPrice) {
                                if (updating) return;
                                float total = 0;
                                total = totalPrice - Float.parseFloat(basketItems.get(position).unitPrice);
                                if (utils.isNetworkAvailable()) {
                                    updating = true;
                                    // Sends "-1" while the quantity stays above zero and "0" once
                                    // it reaches zero or below.
                                    updateItem(qty, total, basketItems.get(position).menuId, basketItems.get(position).variantId, basketItems.get(position).addOns, qty > 0 ? "-1" : "0");
                                } else {
                                    utils.showShortToast(getString(R.string.msg_no_internet));
                                }
                            }
                        });
                        basketAdapter.setRemoveListener(new BasketAdapter.OnRemoveListener() {

                            @Override
                            public void onRemove(int position) {
                                  // The remove action goes through applyPromoCode, which deletes
                                  // this entry by its cart id.
                                  applyPromoCode(basketItems.get(position).cartId, basketItems.get(position).halfPizza);
                            }
                        });
                        basketAdapter.setAddOnsListener(new BasketAdapter.OnAddOnsClickListener() {

                            @Override
                            public void onAddOnsClick(int position) {
                                // Hands the whole item to the basket activity's add-ons screen.
                                BasketActivity.openAddOns(getActivity(), basketItems.get(position));
                            }
                        });
                        // An empty list hides both the list and the bottom bar, so the total text
                        // is never shown for an empty cart.
                        if (basketItems.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            basketList.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            basketList.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any status code other than 200 is treated as an empty cart: the stored
                        // count is set to "0" and the server's message is shown.
                        preferences.setCartCount("0");
                        emptyText.setVisibility(View.VISIBLE);
                        basketList.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        utils.showShortToast(response.body().status.message);
                    }
                } else {
                    // An HTTP error leaves the current list as it is and only hides the loader.
                    loadingOverlay.setVisibility(View.GONE);
                    utils.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BasketModels> call, Throwable t) {
                if (!isAdded()) return;
                loadingOverlay.setVisibility(View.GONE);
                utils.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });

    }

    /**
     * Sends one quantity change for a cart entry, then reloads the basket. Only the user id, menu
     * id and type go to the server.
     */
    public void updateItem(final int qty, float total, String MenuId, String VariantId, String addOns, String type) {
        String.valueOf(total);
        progressBar.setVisibility(View.VISIBLE);
        // type: "1" to increment, "-1" to decrement, "0" once the quantity is zero
        ServiceFactory.create().updateQuantity(preferences.getUserId(), MenuId, type).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // Cleared before the status code is checked, so a rejected change also unlocks
                    // the buttons.
                    updating = false;
                    if (response.body().summary.code == 200) {
                        // Reset on the fragment's field, not on the total parameter, so the reload
                        // below sums from zero.
                        BasketFragment.this.total=0;
                        utils.showShortToast(response.body().summary.message);
                        if (utils.isNetworkAvailable()) {
                            // The new count comes from the details block of the update reply and
                            // is stored before the reload.
                            preferences.setCartCount(response.body().details.cartCount);
                            loadBasket(1);
                        } else {
                            utils.showAlert(getString(R.string.msg_no_internet));
                        }
                    } else {
                        // On a non-200 code only the message is shown; the basket is not reloaded.
                        utils.showShortToast(response.body().summary.message);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    updating = false;
                    utils.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                updating = false;
                utils.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });

    }


    /**
     * Deletes one cart entry by its id and the user id, then syncs the stored cart ids and count
     * and reloads the list.
     */
    public void applyPromoCode(String CartId, String allitem) {
        progressBar.setVisibility(View.VISIBLE);
        ServiceFactory.create().deleteCart(CartId, preferences.getUserId()).enqueue(new Callback<DeleteCartResponse>() {
            @Override
            public void onResponse(Call<DeleteCartResponse> call, Response<DeleteCartResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().result.code == 200) {
                        utils.showShortToast(response.body().result.message);
                        total = 0;

                        // "yes" in any letter case clears every stored cart item id; any other
                        // value removes only this cart id.
                        if (allitem.equalsIgnoreCase("yes")) {
                            preferences.clearCartItems();
                        } else {
                            preferences.removeCartItemId(CartId);
                        }
                        if (utils.isNetworkAvailable()) {
                            // Here the count is read from the result block, unlike the update
                            // response, which carries it in details.
                            preferences.setCartCount(response.body().result.cartCount);
                            loadBasket(1);
                        } else {
                            utils.showAlert(getString(R.string.msg_no_internet));
                        }
                    } else {
                        utils.showShortToast(response.body().result.message);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    utils.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeleteCartResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                utils.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }
}
