/*
 * Searches menu items by name and lists the matches in a vertical list. onCreateView finds the
 * views and attaches a click handler to the search button. The handler trims the typed text,
 * checks it with InputValidator.isValid, and only then calls search. search queries the server
 * and, on each reply, replaces the result list and adapter and switches between the list and the
 * empty-state text. No request is made until the button is pressed.
 */
package app.basket.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.CommonClass.InputValidator;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.MenuItemAdapter;
import app.api.ServiceFactory;
import app.api.model.MenuResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private View rootView;
    private UiHelper notifier;
    private RelativeLayout progressBar;
    private EditText searchInput;
    private ImageView searchButton;
    private RecyclerView resultList;
    private TextView noDataText;
    /**
     * Replaced wholesale by each successful search; the previous results are not merged.
     */
    private List<MenuResponse.MenuItem> results;
    private MenuItemAdapter searchAdapter;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Sends the keyword as given and shows the progress overlay until a reply or failure arrives.
     * Replies that arrive after the fragment is detached are ignored.
     */
    public void search(String keyword) {
        progressBar.setVisibility(View.VISIBLE);

        Call<MenuResponse> call = ServiceFactory.create()
                .searchMenuByName(keyword);
        call.enqueue(new Callback<MenuResponse>() {
            @Override
            public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Log.e("search", "fragment" + response.body());
                    progressBar.setVisibility(View.GONE);
                    // Within a successful reply only HTTP 200 counts as results; other 2xx codes
                    // show the body's message instead.
                    if (response.code() == 200) {
                        results = new ArrayList<>();
                        results = response.body().items;

                        // A fresh adapter per search means the list shows only the latest reply's
                        // items, followed by the layout animation.
                        searchAdapter = new MenuItemAdapter(getActivity(), results);
                        resultList.setAdapter(searchAdapter);
                        notifier.runLayoutAnimation(resultList);

                        // Zero matches hide the list and show the no-data text.
                        if (results.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        notifier.showShortToast(response.body().message);
                    }
                } else {
                    // A non-2xx HTTP status shows the generic error text without reading the body.
                    progressBar.setVisibility(View.GONE);
                    notifier.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MenuResponse> call, Throwable t) {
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
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        notifier = new UiHelper(getActivity());
        SessionManager sessionManager = new SessionManager(getActivity());

        searchInput = rootView.findViewById(R.id.edtSearch);
        searchButton = rootView.findViewById(R.id.btnSearch);
        progressBar = rootView.findViewById(R.id.progressbar);
        noDataText = rootView.findViewById(R.id.tvNoData);
        resultList = rootView.findViewById(R.id.rvSearch);
        resultList.setNestedScrollingEnabled(false);
        resultList.setHasFixedSize(false);
        LinearLayoutManager searchLM = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(searchLM);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming means "  soup " is sent as "soup", and input made only of spaces
                // becomes empty before it is validated.
                String keyword = searchInput.getText().toString().trim();

                // When the keyword fails validation, a toast is shown and no request is sent.
                if (InputValidator.isValid(keyword)) {
                    search(keyword);
                } else {
                    notifier.showShortToast("Please enter search keyword.");
                }
            }
        });

        return rootView;
    }
}
