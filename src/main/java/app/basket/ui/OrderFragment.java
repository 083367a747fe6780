/*
 * Shows the signed-in user's orders in a vertical list loaded from the server, and handles a tap
 * on a row according to the text in the order's total field. onCreateView reads an optional
 * "order_id" argument, finds the views, and calls loadOrders when the network is up. The load
 * callback installs a new adapter, switches between the list and the empty-state text, and may tap
 * a row automatically through openOrderFromArgs or clickItem. A "Delivered" tap opens the rating
 * dialog, which submits through submitRating. An "Out for delivery" tap needs both location
 * permissions and an "Accepted" tap needs call permission; when a permission is missing,
 * onRequestPermissionsResult finishes the action under request codes 1112 and 1111.
 */
package app.basket.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.MainActivity;
import com.prideto.CommonClass.SessionData;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.OrderAdapter;
import app.api.ServiceFactory;
import app.api.model.OrderListResponse;
import app.api.model.ReviewResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderFragment extends Fragment {

    private View rootView;
    private UiHelper notifier;
    private RelativeLayout progressBar;
    private RecyclerView orderList;
    private TextView noDataText;
    /**
     * Null until the first successful loadOrders, then replaced by each one; adapter positions
     * index into it, so submitRating, openOrderFromArgs and the tap listener rely on a load having
     * finished.
     */
    private List<OrderListResponse.Order> orders;
    private OrderAdapter orderAdapter;
    private SessionManager sessionManager;
    /**
     * callNumber keeps the number from the last "Accepted" tap so the call can still be placed
     * after the permission prompt returns; orderId holds the "order_id" argument, and empty means
     * no row is opened automatically.
     */
    private String callNumber = "", orderId = "";

    public OrderFragment() {
        // Required empty public constructor
    }

    /**
     * Fakes a user tap on row pos after 50 ms, which gives the list time to lay out an adapter
     * that was just set. If no view holder exists yet for that position, for example because the
     * row is not laid out, nothing happens and no error is raised.
     */
    public void clickItem(final int pos) {

        orderList.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (orderList.findViewHolderForAdapterPosition(pos) != null) {
                            Objects.requireNonNull(orderList.findViewHolderForAdapterPosition(pos)).itemView.performClick();
                        }
                    }
                }, 50);
    }

    /**
     * Sends the rating and comment for the order at pos together with the session user id, and
     * shows the progress overlay until a reply or failure arrives. The result code inside the body
     * decides the outcome: 200 shows the server message as an alert, and any other code shows it
     * as a short toast.
     */
    public void submitRating(String rating, int pos, String comment) {
        progressBar.setVisibility(View.VISIBLE);

        Call<ReviewResponse> call = ServiceFactory.create()
                .updateOrderReview(sessionManager.getUserId(), rating, comment, orders.get(pos).orderId);
        call.enqueue(new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                // The reply can arrive after the fragment has left its activity, and getString and
                // the views need an attached fragment, so a late reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().result.code == 200) {
                        notifier.showAlert(response.body().result.message);
                    } else {
                        notifier.showShortToast(response.body().result.message);
                    }
                } else {
                    // A non-2xx HTTP status never reads the body; it only shows the generic error
                    // text.
                    progressBar.setVisibility(View.GONE);
                    notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds a new dialog on each call. The transparent window background lets the layout draw its
     * own shape, and the copied window attributes are widened to full width, wrap-content height
     * and centre gravity.
     */
    public void showRatingDialog(final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_rate_us_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        final EditText commentText = dialog.findViewById(R.id.etCommentText);
        Button cancel = dialog.findViewById(R.id.btnCancel);
        Button comment = dialog.findViewById(R.id.btnComment);
        final RatingBar ratingBar = dialog.findViewById(R.id.rating);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // RatingBar returns a float, so four stars are sent as "4.0" and three and a half
                // as "3.5".
                String rating = String.valueOf(ratingBar.getRating());
                String statement = commentText.getText().toString().trim();

                // Without a network the dialog stays open and only a toast is shown, so the user
                // can retry without retyping the comment.
                if (notifier.isNetworkAvailable()) {
                    submitRating(rating, pos, statement);
                    dialog.dismiss();
                } else {
                    notifier.showShortToast(getString(R.string.msg_no_internet));
                }
            }
        });

        dialog.show();
    }


    /**
     * Loads the order list for the session user id. Success is decided by status.code inside the
     * body, not by the HTTP code alone, and a non-200 body code shows the empty-state text with
     * the server's message.
     */
    public void loadOrders() {
        progressBar.setVisibility(View.VISIBLE);

        Call<OrderListResponse> call = ServiceFactory.create()
                .getOrderList(sessionManager.getUserId());
        call.enqueue(new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().status.code == 200) {
                        orders = new ArrayList<>();
                        orders = response.body().orders;

                        // A new adapter is built on every load, so any listener set earlier is
                        // lost; that is why setListener is called again further down in this
                        // callback.
                        orderAdapter = new OrderAdapter(getActivity(), orders);
                        orderList.setAdapter(orderAdapter);

                        if (orders.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            orderList.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            orderList.setVisibility(View.VISIBLE);
                            // A row opened from the "order_id" argument takes precedence.
                            // Otherwise, when the host activity's intent has an "ordercompletion"
                            // extra equal to "yes" in any case, the first row is tapped.
                            String isFromComplete = getActivity().getIntent().getStringExtra("ordercompletion");
                            if (!orderId.equalsIgnoreCase("")) {
                                openOrderFromArgs();
                            } else if (isFromComplete != null && isFromComplete.equalsIgnoreCase("yes")) {
                                clickItem(0);
                            }
                        }
                        // Setting the listener after clickItem still works, because clickItem only
                        // posts a delayed tap and this line runs in the same callback before that
                        // tap fires.
                        orderAdapter.setListener(new OrderAdapter.OrderClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The status text is compared with equals, so case and spelling
                                // must match exactly, and any other value makes the tap do
                                // nothing.
                                if (orders.get(position).total.equals("Delivered")) {

                                    showRatingDialog(position);

                                } else if (orders.get(position).total.equals("Out for delivery")) {

                                    // SessionData holds this order's id, plus a value copied from
                                    // its latitude field into driverPhone, for use outside this
                                    // fragment.
                                    SessionData.orderId = orders.get(position).orderId;
                                    SessionData.driverPhone = orders.get(position).latitude;

                                    // Both fine and coarse location must be granted.
                                    if ((ContextCompat.checkSelfPermission(getActivity(),
                                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                            && (ContextCompat.checkSelfPermission(getActivity(),
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                                        ((MainActivity) getActivity()).connectGoogleClient();
                                    } else {
                                        // Fine location comes first and coarse second, because
                                        // onRequestPermissionsResult checks grantResults[0] and
                                        // [1] in that order under code 1112.
                                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1112);
                                    }
                                } else if (orders.get(position).total.equals("Accepted")) {

                                    // The number is saved in the field before the permission
                                    // check, so the result callback can dial it after the user
                                    // grants permission.
                                    callNumber = orders.get(position).latitude;

                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1111);
                                    } else {
                                        // ACTION_CALL dials at once without a confirmation screen,
                                        // which is why CALL_PHONE must be granted first.
                                        final Uri uData = Uri.parse("tel:" + callNumber);
                                        final Intent i = new Intent(Intent.ACTION_CALL, uData);
                                        startActivity(i);
                                    }
                                }
                            }
                        });
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                        notifier.showShortToast(response.body().status.message);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    /**
     * Does a linear, case-insensitive search for orderId and taps only the first match; if no
     * order matches, nothing is opened.
     */
    public void openOrderFromArgs() {
        Log.e("OrderId", orderId);
        for (int i = 0; i < orders.size(); i++) {
            Log.e("OrderId", orders.get(i).orderId);
            if (orderId.equalsIgnoreCase(orders.get(i).orderId)) {
                clickItem(i);
                break;
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order, container, false);

        notifier = new UiHelper(getActivity());
        sessionManager = new SessionManager(getActivity());

        // The argument has to be read before loadOrders, because the load callback checks orderId
        // to decide whether to open a row.
        if (null != this.getArguments()) {
            Log.e("Order_is", "There");
            orderId = getArguments().getString("order_id", "");
            Log.e("Order_is", orderId);
        }

        noDataText = rootView.findViewById(R.id.tvNoData);
        progressBar = rootView.findViewById(R.id.progressbar);
        orderList = rootView.findViewById(R.id.rvOrder);
        orderList.setNestedScrollingEnabled(false);
        orderList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        orderList.setLayoutManager(layoutManager);

        // With no network the list is never requested and only an alert is shown; there is no
        // automatic retry.
        if (notifier.isNetworkAvailable()) {
            loadOrders();
        } else {
            notifier.showAlert(getString(R.string.msg_no_internet));
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults is empty when the prompt is cancelled, hence the length checks. Code 1111
        // needs only the first result granted and code 1112 needs both. Any other outcome,
        // including a denial, falls through to super with no message to the user.
        if (requestCode == 1111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            final Uri uData = Uri.parse("tel:" + callNumber);
            final Intent i = new Intent(Intent.ACTION_CALL, uData);
            startActivity(i);
        } else if (requestCode == 1112 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            ((MainActivity) getActivity()).connectGoogleClient();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
