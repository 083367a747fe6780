/*
 * Shows the menu categories in a list and, at the same time, fetches the user's saved address into
 * the session. loadMenu and loadAddress are both started from onCreateView only when the network
 * is available, and neither waits for the other. Tapping a category opens one of two screens and
 * passes the category id along. Address lines that pass the validator are joined into one string
 * and stored with the address id and postcode.
 */
package app.basket.ui;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;
import app.api.ServiceFactory;
import app.basket.api.model.AddressResponse;
import app.api.model.CategoryListResponse;

import com.prideto.Activity.HalfAndHalfActivity;
import com.prideto.Activity.MenuDetailListActivity;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the category list, its empty text and a progress layout shown only while the
 * categories load.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment {
    private View rootView;
    private RecyclerView menuList;
    private SessionManager preferences;
    private UiHelper utils;
    private List<CategoryListResponse.Category> menuItems;
    private TextView emptyText;
    private MenuAdapter menuAdapter;
    private RelativeLayout progressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        utils = new UiHelper(getActivity());
        preferences = new SessionManager(getActivity());
        emptyText = rootView.findViewById(R.id.tvNoData);
        progressLayout = rootView.findViewById(R.id.progressbar);
        menuList = (RecyclerView) rootView.findViewById(R.id.rvMenu);
        menuList.setNestedScrollingEnabled(false);
        menuList.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        menuList.setLayoutManager(mLayoutManager);
        // Without a network neither request is sent and only a short toast appears, so the list
        // stays unfilled until the fragment is created again.
        if (utils.isNetworkAvailable()) {
            loadMenu();
            loadAddress();
        } else {
            utils.showShortToast(getString(R.string.msg_no_internet));
        }
        TextView tvCartCount = rootView.findViewById(R.id.tvCartCount);

        return rootView;
    }

    /**
     * Fetches the category list, builds a new adapter and click listener for it, and toggles the
     * empty text by the list size.
     */
    public void loadMenu() {
        progressLayout.setVisibility(View.VISIBLE);
        ServiceFactory.create().getCategoryList().enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    progressLayout.setVisibility(View.GONE);
                    // A non-200 code shows the server message and leaves any earlier list in
                    // place.
                    if (response.body().status.code == 200) {
                        menuItems = new ArrayList<>();
                        menuItems = response.body().categories;
                        menuAdapter = new MenuAdapter(getActivity(), menuItems);
                        menuList.setAdapter(menuAdapter);
                        // Runs the layout animation on every load, since this method has no
                        // first-load flag.
                        utils.runLayoutAnimation(menuList);
                        if (menuItems.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            menuList.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            menuList.setVisibility(View.VISIBLE);
                        }
                        menuAdapter.setMenuClickListener(new MenuAdapter.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(int position) {
                                String id = menuItems.get(position).id;
                                Intent i = null;
                                // Category id "14", matched ignoring case, opens the half and half
                                // screen; every other id opens the detail list.
                                if (id.equalsIgnoreCase("14")) {
                                    i = new Intent(getActivity(), HalfAndHalfActivity.class);

                                } else {
                                    i = new Intent(getActivity(), MenuDetailListActivity.class);
                                }
                                // Both targets receive the category id under the extra key "id".
                                i.putExtra("id", id);
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in, R.anim.slide_out);
                                startActivity(i, options.toBundle());
                            }
                        });
                    } else {
                        utils.showShortToast(response.body().status.message);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    utils.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressLayout.setVisibility(View.GONE);
                utils.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });

    }

    /**
     * Fetches the user's address with no progress view; on a 200 reply it saves the address id,
     * joined lines and postcode to the session.
     */
    public void loadAddress() {
        ServiceFactory.create().getAddress(preferences.getUserId()).enqueue(new Callback<AddressResponse>() {
            @SuppressLint("CheckResult")
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // A non-200 code does nothing and shows no message, so the session keeps its
                    // earlier address.
                    if (response.body().status.code == 200) {
                        preferences.setAddressId(response.body().data.addressId);
                        // Each valid line is appended with " , " after it. For example, valid
                        // lines "1 High St" and "Town" give "1 High St , Town , ", trailing
                        // separator included.
                        StringBuilder store = new StringBuilder();
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine1)) {
                            store.append(response.body().data.addressLine1 + " , ");
                        }
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine2)) {
                            store.append(response.body().data.addressLine2 + " , ");
                        }
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine3)) {
                            store.append(response.body().data.addressLine3 + " , ");
                        }
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine4)) {
                            store.append(response.body().data.addressLine4 + " , ");
                        }
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine5)) {
                            store.append(response.body().data.addressLine5 + " , ");
                        }
                        if (com.prideto.CommonClass.InputValidator.isValid(response.body().data.addressLine6)) {
                            store.append(response.body().data.addressLine6 + " , ");
                        }
                        // If no line passes the validator, this stores an empty string while the
                        // address id and postcode are still updated.
                        preferences.setAddress(store.toString());
                        preferences.setPostcode(response.body().data.postcode);

                        Log.e("Address==>", "" + store.toString());
                    }
                } else {
                    utils.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {
                if (!isAdded()) return;
                utils.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });

    }


}
