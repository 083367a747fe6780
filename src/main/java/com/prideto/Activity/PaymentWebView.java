/*
 * Runs the in-app payment step in a WebView. onCreate configures the view and installs the clients
 * from setupWebView. It then reads the order id and menu ids from the launching Intent and loads
 * the payment page for that order and the stored user. onPageStarted watches navigation: reaching
 * the success page records the menu ids in the session cart and opens MainActivity with the order
 * id, and reaching the failure page closes this screen. The back key walks WebView history through
 * backHandler until no history remains.
 */
package com.prideto.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prideto.R;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;

import java.util.ArrayList;

public class PaymentWebView extends AppCompatActivity {

    WebView webView;
    String baseUrl = "https://pizzashop.example/auth/";
    private SessionManager prefManager;
    String orderId;
    ArrayList menuIds;

    /**
     * Posting message 1 runs goBack later from the main-thread queue instead of inside the key
     * callback; any other what value is ignored.
     */
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webView.goBack();
            }
        }
    };

    void setupWebView() {
        UiHelper uiHelper = new UiHelper(this);
        RelativeLayout progressBar = findViewById(R.id.progressbar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the page's JavaScript alert with a native dialog. The page's script
                // stays paused until result.confirm() runs, so the dialog is non-cancelable and OK
                // is the only way out. Returning true tells the WebView the alert was handled.
                new AlertDialog.Builder(PaymentWebView.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (!uiHelper.isNetworkAvailable())
                    Toast.makeText(PaymentWebView.this, "No Internet!", Toast.LENGTH_SHORT).show();
                else
                    view.loadUrl(urlString);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!uiHelper.isNetworkAvailable())
                    Toast.makeText(PaymentWebView.this, "No Internet!", Toast.LENGTH_SHORT).show();
                else
                    view.loadUrl(request.getUrl().toString());
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The payment pages redirect to a success or failure page when done
                if (url.equalsIgnoreCase(baseUrl + "payment_success.php") || url.equalsIgnoreCase("https://devserver.example/shop/payment_success.php")) {
                    // menuIds must be non-null here because its size is read without a check. Each
                    // id is added to the session cart, and whenever the stored order-completion
                    // flag reads yes the cart is cleared within the same pass.
                    for (int i = 0; i < menuIds.size(); i++) {
                        prefManager.addCartItem(String.valueOf(menuIds.get(i)));
                        if (prefManager.getOrderCompletion().equalsIgnoreCase("yes")) {
                            prefManager.clearCartItems();
                        }
                    }
                    // MainActivity receives order_id and ordercompletion=yes; this activity is
                    // started over, not finished.
                    Intent intent = new Intent(PaymentWebView.this, MainActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("ordercompletion", "yes");
                    startActivity(intent);
                } else if (url.equalsIgnoreCase(baseUrl + "payment_failed.php") || url.equalsIgnoreCase("https://devserver.example/shop/payment_failed.php")) {
                   // On the failure page the activity closes and returns to whatever screen
                   // launched it.
                   finish();
                }
                else {
                    // Every other page shows the progress bar; posting with zero delay runs it on
                    // a later main-loop turn rather than inline.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!uiHelper.isNetworkAvailable())
                    Toast.makeText(PaymentWebView.this, "No Internet!", Toast.LENGTH_SHORT).show();
                // The bar is hidden after every page, including the success and failure pages that
                // never showed it.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Toast.makeText(PaymentWebView.this, "Your Internet Connection May not be active", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // String concatenation turns a null reason phrase into the text null instead of
                // throwing.
                Toast.makeText(PaymentWebView.this, "" + errorResponse.getReasonPhrase(), Toast.LENGTH_SHORT).show();
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);
        FrameLayout flCart = findViewById(R.id.flCart);
        flCart.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        // Alpha 1 out of 255 makes the background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        // The clients are installed here, but nothing loads until loadUrl at the end of onCreate,
        // so prefManager, orderId and menuIds are assigned before any callback that reads them can
        // run.
        setupWebView();

        // Hardware layer from KitKat on, software layer below it; between them the two conditions
        // cover every SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of a back press is consumed, and only while history exists.
                // Otherwise false lets the activity handle back normally, which closes it.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    backHandler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });
        prefManager = new SessionManager(PaymentWebView.this);
        orderId = getIntent().getStringExtra("order_id");
        menuIds = (ArrayList) getIntent().getSerializableExtra("menu_ids");
        Log.e("MenuIds", String.valueOf(menuIds));
        String userId = prefManager.getUserId();
        // For order 17 and user 5 this loads the payment page under baseUrl with
        // order_id=17&user_id=5; a null value is appended as the text null.
        String finalUrl = baseUrl + "paypal.php?order_id=" + orderId + "&user_id=" + userId;
        Log.e("Finalurl", finalUrl);
        webView.loadUrl(finalUrl);
    }
}
