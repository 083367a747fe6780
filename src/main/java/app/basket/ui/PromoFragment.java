/*
 * Fetches the list of promotions, with no user id sent, and shows them in a vertical list; tapping
 * a row opens a dialog with that promo's terms rendered from HTML. onCreateView finds the views
 * and calls loadPromos only when the network is available. Each successful reply replaces the
 * promo list and the adapter, runs the list's layout animation, and switches between the list and
 * the empty-state text. The termsDialog field holds the most recently built dialog so its OK
 * button can dismiss it.
 */
package app.basket.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.PromoAdapter;
import app.api.ServiceFactory;
import app.api.model.PromoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PromoFragment extends Fragment {

    private View rootView;
    private UiHelper notifier;
    private RelativeLayout progressBar;
    private RecyclerView promoList;
    private TextView noDataText;
    private List<PromoListResponse.PromoItem> promos;
    private PromoAdapter promoAdapter;
    /**
     * Reassigned on every showTermsDialog call; the OK listener reads this field, so it dismisses
     * whichever dialog was built last.
     */
    private Dialog termsDialog;

    public PromoFragment() {
        // Required empty public constructor
    }


    /**
     * Builds a new dialog each time with a transparent window background, full width, wrap-content
     * height and centre gravity. The terms string is parsed as HTML, so markup such as bold tags
     * shows as styled text instead of raw tags.
     */
    public void showTermsDialog(String desc) {
        termsDialog = new Dialog(getActivity());
        Objects.requireNonNull(termsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        termsDialog.setContentView(R.layout.custom_dialog_term);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(termsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        termsDialog.getWindow().setAttributes(lp);

        TextView descText = termsDialog.findViewById(R.id.tvPromoTerms);
        Button okButton = termsDialog.findViewById(R.id.btnOk);

        descText.setText(Html.fromHtml(desc));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsDialog.dismiss();
            }
        });

        termsDialog.show();
    }

    /**
     * Requests all promotions and shows the progress overlay until a reply or failure arrives; a
     * reply that comes after the fragment is detached is dropped before any view or resource is
     * touched.
     */
    public void loadPromos() {
        progressBar.setVisibility(View.VISIBLE);

        Call<PromoListResponse> call = ServiceFactory.create()
                .getAllPromos();
        call.enqueue(new Callback<PromoListResponse>() {
            @Override
            public void onResponse(Call<PromoListResponse> call, Response<PromoListResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Log.e("promo codes", String.valueOf(response.code()));
                    progressBar.setVisibility(View.GONE);
                    // This runs only inside isSuccessful, so it narrows success to exactly 200;
                    // for example, a 204 reply goes to the else branch and shows the body's
                    // message.
                    if (response.code() == 200) {
                        promos = new ArrayList<>();
                        Log.e("promo codes list", promos.toString());
                        promos = response.body().promos;

                        Log.e("promo codes list", promos.toString());
                        promoAdapter = new PromoAdapter(getActivity(), promos);
                        promoList.setAdapter(promoAdapter);
                        notifier.runLayoutAnimation(promoList);

                        // The listener is attached to the adapter just created, and positions
                        // index into promos, the list that adapter was built from.
                        promoAdapter.setListener(new PromoAdapter.PromoClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                showTermsDialog(promos.get(position).terms);
                            }
                        });

                        // An empty list hides the RecyclerView and shows the no-data text instead,
                        // so an empty result never leaves a blank screen.
                        if (promos.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            promoList.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            promoList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The progress overlay was already hidden above, so this branch only shows
                        // the server's message.
                        notifier.showShortToast(response.body().message);
                    }
                } else {
                    // A non-2xx HTTP status shows the generic error text without reading the body.
                    progressBar.setVisibility(View.GONE);
                    notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<PromoListResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promo, container, false);

        notifier = new UiHelper(getActivity());
        SessionManager sessionManager = new SessionManager(getActivity());

        progressBar = rootView.findViewById(R.id.progressbar);
        noDataText = rootView.findViewById(R.id.tvNoData);
        promoList = rootView.findViewById(R.id.rvPromo);
        promoList.setNestedScrollingEnabled(false);
        promoList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        promoList.setLayoutManager(layoutManager);

        // Without a network no request is made and only an alert is shown; nothing retries later.
        if (notifier.isNetworkAvailable()) {
            loadPromos();
        } else {
            notifier.showAlert(getString(R.string.msg_no_internet));
        }

        return rootView;
    }
}
