/*
 * Drives the shop's HTTP API straight through ServiceFactory's ApiService, with no activity
 * involved, and checks the status codes and bodies that come back. Each test builds its own
 * service and reads each reply synchronously with execute(). Calls therefore run in the order
 * written, and later asserts see earlier writes, such as the code stored at signup or the rows
 * added to the cart.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.SignupResponse;
import app.data.api.model.RegisterFacebookResponse;
import app.data.api.model.RegisterGoogleResponse;

/** The shop's calls that no screen of the app makes yet. */
public class ApiTest extends ShopTest {

    @Test
    public void signupSendsACodeThatVerifyChecks() throws Exception {
        ApiService api = ServiceFactory.create();
        SignupResponse signup = api.signup("Alex", "alex@example.com", "pw", "5550111", "android", "t").execute().body();
        assertEquals(200, signup.status.code);
        String id = signup.user.userId;
        // The wrong code is tried first and must give 401; the right code is then read from
        // shop.otps under the new user's id.
        assertEquals(401, api.verifyOtp(id, "wrong").execute().body().status.code);
        assertEquals(200, api.verifyOtp(id, shop.otps.get(id)).execute().body().status.code);
        // Signing up again with the same email after verifying gives 409, not a second account.
        assertEquals(409, api.signup("Alex", "alex@example.com", "pw", "5550111", "android", "t").execute().body().status.code);
        assertEquals("Alex", api.login("alex@example.com", "pw", "normal", "android", "t").execute().body().user.name);
    }

    @Test
    public void forgotPasswordDeliveriesAndPayment() throws Exception {
        ApiService api = ServiceFactory.create();
        assertEquals(200, api.forgotPassword("sam@example.com").execute().body().result.code);
        assertEquals(404, api.forgotPassword("nobody@example.com").execute().body().result.code);
        assertEquals(2, api.getDeliveryList().execute().body().deliveries.size());
        addToCart("101", "9.50", "Small");
        addToCart("101", "9.50", "Small");
        JsonObject body = new JsonObject();
        body.addProperty("user_id", "1");
        // Two Small rows of item 101 at 9.50 each come to 19.
        assertEquals(19, api.getPaymentDetail(body).execute().body().amount);
    }

    @Test
    public void socialRegistrationFindsOrCreatesTheUser() throws Exception {
        ApiService api = ServiceFactory.create();
        RegisterFacebookResponse byEmail = api.registerFacebook("Sam", "sam@example.com", "", "", "fb1", "facebook", "android", "t").execute().body();
        assertEquals("1", byEmail.user.userId);
        RegisterGoogleResponse created = api.registerGoogle("Kim", "kim@example.com", "", "", "g1", "google", "android", "t").execute().body();
        RegisterGoogleResponse again = api.registerGoogle("Kim", "other@example.com", "", "", "g1", "google", "android", "t").execute().body();
        // The same Google id with a different email returns the user made by the first call, so
        // the match is on the id, not the email.
        assertEquals(created.user.userId, again.user.userId);
        assertNull(api.getPromoByUser("SAVE5", "10", "1").execute().body().info);
    }
}
