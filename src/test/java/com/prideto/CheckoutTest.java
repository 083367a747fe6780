/*
 * Checks CheckoutActivity's list, promo and pay flow, and PaymentWebView's handling of the payment
 * result pages. The cart is filled through the shop, and the total is awaited after each change,
 * because the rows, the promo check and each recount all answer asynchronously. Paying is checked
 * through the intent it starts. The payment screen is then started on its own with a fixed order,
 * and its WebViewClient is driven directly with the result URLs.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.CheckoutActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.PaymentWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckoutTest extends ShopTest {
    private static String total(CheckoutActivity checkout) {
        return ((TextView) checkout.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    private static void applyPromo(CheckoutActivity checkout, String code) {
        ((EditText) checkout.findViewById(R.id.edtPromo)).setText(code);
        checkout.findViewById(R.id.btnApply).performClick();
    }

    @Test
    public void rowsTotalPromoAndPay() throws Exception {
        signIn();
        addToCart("101", "9.50", "Small");
        addToCart("101", "9.50", "Small");
        addToCart("401", "1.50", "");
        CheckoutActivity checkout = start(CheckoutActivity.class);
        RecyclerView list = loaded(checkout.getWindow().getDecorView(), R.id.rvBasket);
        // 2 × 9.50 + 1.50 = 20.5.
        waitFor(() -> total(checkout).equals("$ 20.5"));
        assertEquals(2, list.getAdapter().getItemCount());

        applyPromo(checkout, "NOPE");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown code is answered only by this toast.
        assertEquals("This promo code is not valid", ShadowToast.getTextOfLatestToast());
        applyPromo(checkout, "SAVE5");
        // SAVE5 takes 5 off: 20.5 − 5 = 15.5.
        waitFor(() -> total(checkout).equals("$ 15.5"));

        row(list, 1).findViewById(R.id.ivPlus).performClick();
        // One more 1.50 item on top of the promo total gives 15.5 + 1.50 = 17.0, so the discount
        // survives the change.
        waitFor(() -> total(checkout).equals("$ 17.0"));

        checkout.findViewById(R.id.btnPay).performClick();
        Intent pay = nextStarted(checkout);
        assertEquals(PaymentWebView.class.getName(), pay.getComponent().getClassName());
        // 71 is the order id the shop hands back; menu_ids lists each row's menu id once, in row
        // order.
        assertEquals("71", pay.getStringExtra("order_id"));
        assertEquals(new ArrayList<>(Arrays.asList("101", "401")), pay.getSerializableExtra("menu_ids"));
    }

    private static PaymentWebView payment() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaymentWebView.class)
                .putExtra("order_id", "71").putExtra("menu_ids", new ArrayList<>(Arrays.asList("101")));
        return start(PaymentWebView.class, intent);
    }

    @Test
    public void paymentResultPagesOpenTheOrderOrCloseTheScreen() {
        signIn();
        PaymentWebView paid = payment();
        WebView web = paid.findViewById(R.id.webView);
        // The loaded page carries the order id and the signed-in user's id, 1.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("paypal.php?order_id=71&user_id=1"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads no pages, so the client's page-start callback is called by
        // hand with the result page's URL.
        client.onPageStarted(web, "https://pizzashop.example/auth/payment_success.php", null);
        Intent main = nextStarted(paid);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("yes", main.getStringExtra("ordercompletion"));

        PaymentWebView failed = payment();
        WebView failedWeb = failed.findViewById(R.id.webView);
        shadowOf(failedWeb).getWebViewClient().onPageStarted(failedWeb, "https://pizzashop.example/auth/payment_failed.php", null);
        // The failed page finishes the screen.
        assertTrue(failed.isFinishing());
    }
}
