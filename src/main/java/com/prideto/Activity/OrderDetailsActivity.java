/*
 * Shows one past order from data passed in the intent. A map under "cart_list" fills five header
 * fields, and a list under "menu_summary" is shown through OrderDetailAdapter. It makes no server
 * call, and the cart icon in the layout is hidden.
 */
package com.prideto.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderDetailAdapter;

import com.prideto.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsActivity extends AppCompatActivity implements Serializable {
    private RecyclerView menuRecyclerView;
    private OrderDetailAdapter orderAdapter;
    private HashMap<String, Object> orderData;
    ArrayList menuSummary;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        TextView orderShowTV =  this.findViewById(R.id.orderShowTV);
        TextView paymentShowTV =  this.findViewById(R.id.paymentShowTV);
        TextView couponShowTV =  this.findViewById(R.id.couponShowTV);
        TextView dateShowTV =  this.findViewById(R.id.dateShowTV);
        TextView statusShowTV =  this.findViewById(R.id.statusShowTV);
        TextView emptyView = this.findViewById(R.id.tvNoData);
        this.findViewById(R.id.flCart).setVisibility(View.GONE);

        this.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuRecyclerView = findViewById(R.id.rvMenu);
        menuRecyclerView.setNestedScrollingEnabled(false);
        menuRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        menuRecyclerView.setLayoutManager(mLayoutManager);
        if (getIntent().getSerializableExtra("cart_list") != null) {
            // The cast is unchecked; orderData stays null when the extra is absent, and the
            // lookups below require it to be set.
            orderData = (HashMap<String, Object>) getIntent().getSerializableExtra("cart_list");
        }

        // Each value is cast to String, so the map must hold String values or null under these
        // keys; any other type throws ClassCastException.
        orderShowTV.setText((String) orderData.get("customer_order_id"));
        paymentShowTV.setText((String) orderData.get("customer_order_payment_method"));
        couponShowTV.setText((String) orderData.get("customer_order_coupon_code"));
        dateShowTV.setText((String) orderData.get("customer_order_date"));
        statusShowTV.setText((String) orderData.get("customer_order_status"));
        // Defaults to an empty list, so the adapter gets a list even when the extra is absent.
        menuSummary = new ArrayList();
        if (getIntent().getSerializableExtra("menu_summary") != null) {
            menuSummary = (ArrayList) getIntent().getSerializableExtra("menu_summary");
        }

        orderAdapter = new OrderDetailAdapter(this, menuSummary);

        if (menuSummary != null) {
            menuRecyclerView.setAdapter(orderAdapter);
        }

        // An empty summary hides the list entirely; tvNoData is looked up above, but its
        // visibility is left as the layout sets it.
        if (menuSummary != null && menuSummary.size() != 0) {
            menuRecyclerView.setVisibility(View.VISIBLE);
        } else {
            menuRecyclerView.setVisibility(View.GONE);
        }
    }
}
