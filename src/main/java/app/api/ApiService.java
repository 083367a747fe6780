/*
 * Declares the shop's HTTP endpoints for Retrofit, which turns each method into a Call whose JSON
 * reply Gson maps onto the response models. Form posts send their arguments as url-encoded fields,
 * while the GET methods and updateOrderReview send them as query parameters after a fixed path.
 * Several paths already carry search_by, so the caller supplies only search_keyword. Callers get
 * an instance from ServiceFactory.create, which binds these relative paths to the base URL.
 * Nothing is sent until a returned Call is executed or enqueued.
 */
package app.api;

import app.api.model.BannerListResponse;
import app.api.model.BasketModels;
import app.api.model.CartResponse;
import app.api.model.CategoryListResponse;
import app.api.model.DeleteCartResponse;
import app.api.model.DeliveryListResponse;
import app.api.model.DriverLocationResponse;
import app.api.model.ForgotPasswordResponse;
import app.data.api.model.LoginResponse;
import app.api.model.MenuDetailModels;
import app.api.model.MenuItemResponse;
import app.api.model.MenuResponse;
import app.api.model.MenuSliderResponse;
import app.api.model.OrderListResponse;
import app.api.model.PaymentDetailResponse;
import app.api.model.ProfileResponse;
import app.api.model.PromoListResponse;
import app.api.model.PromoResponse;
import app.data.api.model.RegisterFacebookResponse;
import app.data.api.model.RegisterGoogleResponse;
import app.api.model.ReviewResponse;
import app.api.model.SignupResponse;
import app.basket.api.model.AddressResponse;
import app.data.api.model.UpdateProfileResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.HashMap;

public interface ApiService {
    /**
     * Registers a new account with all six values as form fields; Retrofit leaves a null argument
     * out of the body instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("user/m.signup.php")
    Call<SignupResponse> signup(
            @Field("user_username") String user_username,
            @Field("user_email") String user_email,
            @Field("user_password") String user_password,
            @Field("user_phone") String user_phone,
            @Field("user_device_type") String user_device_type,
            @Field("user_device_token") String user_device_token
    );

    /**
     * Uses the same path as signup, so the two calls differ only in the fields they send:
     * user_auth and user_otp here, the account details there.
     */
    @FormUrlEncoded
    @POST("user/m.signup.php")
    Call<SignupResponse> verifyOtp(
            @Field("user_auth") String user_auth,
            @Field("user_otp") String user_otp
    );

    /**
     * Form-posts the credentials together with device type and token; usersignup is passed through
     * as given, and the social registration calls send it too.
     */
    @FormUrlEncoded
    @POST("user/m.login.php")
    Call<LoginResponse> login(
            @Field("email") String email,
            @Field("password") String password,
            @Field("usersignup") String usersignup,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token
    );

    @GET("user/m.get_profile.php")
    Call<ProfileResponse> getProfile(@Query("user_id") String userId);

    /**
     * The path fixes search_by=promo_title, so the promo code goes as search_keyword; for example,
     * codes SAVE10, 250 and 7 become
     * ...?search_by=promo_title&search_keyword=SAVE10&cart_total=250&user_id=7.
     */
    @GET("promo/get_promo.php?search_by=promo_title")
    Call<PromoResponse> getPromoByUser(
            @Query("search_keyword") String promoCode,
            @Query("cart_total") String cartTotal,
            @Query("user_id") String userId
    );
    @POST("customer_order/m.update_customer_order.php")
    Call<ReviewResponse> updateOrderReview(
            @Query("customer_order_user_id") String userId,
            @Query("customer_order_stars") String stars,
            @Query("customer_order_review_msg") String reviewMessage,
            @Query("customer_order_id") String orderId
    );

    /**
     * The order search key customer_order_user_id is fixed in the path, so the user id travels as
     * search_keyword.
     */
    @GET("customer_order/get_orderlist.php?search_by=customer_order_user_id")
    Call<OrderListResponse> getOrderList(@Query("search_keyword") String userId);

    /**
     * Sends the order id together with its user id as form fields.
     */
    @FormUrlEncoded
    @POST("customer_order/get_driver_location.php")
    Call<DriverLocationResponse> getDriverLocation(
            @Field("customer_order_id") String orderId,
            @Field("customer_order_user_id") String userId
    );

    /**
     * Posts to a script at the API root rather than under user/, as the social registration calls
     * do.
     */
    @FormUrlEncoded
    @POST("user_profile_update_api.php")
    Call<UpdateProfileResponse> updateProfile(
            @Field("user_id") String userId,
            @Field("user_name") String name,
            @Field("user_email") String email,
            @Field("user_phone") String phone
    );

    @GET("user/m.get_address.php")
    Call<AddressResponse> getAddress(@Query("user_id") String userId);

    /**
     * Takes only the email; the reply model holds a code and an email.
     */
    @FormUrlEncoded
    @POST("user/m.forgot.php")
    Call<ForgotPasswordResponse> forgotPassword(@Field("user_email") String email);

    // Banners
    @GET("banner/get_bannerlist.php")
    Call<BannerListResponse> getBannerList();

    // Categories
    @GET("category/get_categorylist.php")
    Call<CategoryListResponse> getCategoryList();

    // Cart
    @GET("cart/get_cartlist.php?search_by=cart_user_id")
    Call<BasketModels> getCartList(@Query("search_keyword") String userId);

    /**
     * Shares the insert script with insertCart, but adds cart_hh, two add-on fields and
     * cart_half_counter and leaves out cart_menu_name, so the fields present tell the two kinds of
     * line apart.
     */
    @FormUrlEncoded
    @POST("cart/m.insert_cart.php")
    Call<CartResponse> insertHalfCart(
            @Field("cart_user_id") String userId,
            @Field("cart_menu_id") String menuId,
            @Field("cart_menu_qty") String qty,
            @Field("cart_hh") String halfHalf,
            @Field("cart_menu_price") String price,
            @Field("cart_menu_size") String size,
            @Field("cart_half_add_ons_1") String addOn1,
            @Field("cart_half_add_ons_2") String addOn2,
            @Field("cart_half_counter") String counter
    );

    @FormUrlEncoded
    @POST("cart/m.insert_cart.php")
    Call<CartResponse> insertCart(
            @Field("cart_user_id") String userId,
            @Field("cart_menu_id") String menuId,
            @Field("cart_menu_name") String menuName,
            @Field("cart_menu_price") String price,
            @Field("cart_menu_qty") String qty,
            @Field("cart_menu_size") String size
    );

    /**
     * Picks the cart line by user id and menu id, whereas deleteCart picks it by cart_id.
     */
    @FormUrlEncoded
    @POST("cart/m.update_quantity.php")
    Call<CartResponse> updateQuantity(
            @Field("cart_user_id") String userId,
            @Field("cart_menu_id") String menuId,
            @Field("cart_menu_qty") String qty
    );

    @FormUrlEncoded
    @POST("cart/m.delete_cart.php")
    Call<DeleteCartResponse> deleteCart(
            @Field("cart_id") String cartId,
            @Field("cart_user_id") String userId
    );

    @FormUrlEncoded
    @POST("cart/m.update_cart.php")
    Call<CartResponse> updateCart(
            @Field("cart_user_id") String userId,
            @FieldMap HashMap<String, String> items
    );

    // Delivery
    @GET("delivery/get_deliverylist.php")
    Call<DeliveryListResponse> getDeliveryList();

    // Menu
    @GET("menu/get_menulist.php?search_by=menu_cid")
    Call<MenuDetailModels> getMenuList(
            @Query("search_keyword") String categoryId,
            @Query("cart_user_id") String userId,
            @Query("search_by") String searchBy,
            @Query("twelve") String twelve
    );

    /**
     * The menu id goes as search_keyword under the path's fixed search_by=menu_mid, with user_id
     * sent alongside.
     */
    @GET("menu/get_menuitem.php?search_by=menu_mid")
    Call<MenuItemResponse> getMenuItem(
            @Query("user_id") String userId,
            @Query("search_keyword") String menuId
    );

    /**
     * The partial name is URL-encoded by Retrofit, so spaces and symbols reach the server encoded.
     */
    @GET("menu/get_menusearch.php?search_by=menu_name")
    Call<MenuResponse> searchMenuByName(@Query("search_keyword") String query);

    /**
     * Fetches the slider image list for one menu id.
     */
    @GET("menu/get_menuslider.php?search_by=menu_mid")
    Call<MenuSliderResponse> getMenuSlider(@Query("search_keyword") String menuId);

    // Payment
    @POST("payment_detail")
    Call<PaymentDetailResponse> getPaymentDetail(@Body JsonObject requestBody);

    // Promo
    @GET("promo/get_promo.php")
    Call<PromoListResponse> getAllPromos();

    // Social login
    @FormUrlEncoded
    @POST("user_register_fb_api.php")
    Call<RegisterFacebookResponse> registerFacebook(
            @Field("user_username") String name,
            @Field("user_email") String email,
            @Field("user_phone") String phone,
            @Field("user_image") String image,
            @Field("fb_id") String fbId,
            @Field("usersignup") String userSignup,
            @Field("device_type") String deviceType,
            @Field("device_token") String deviceToken
    );

    /**
     * Sends the same fields as registerFacebook except that the provider id goes as gplus_id
     * instead of fb_id, each to its own script.
     */
    @FormUrlEncoded
    @POST("user_register_gplus_api.php")
    Call<RegisterGoogleResponse> registerGoogle(
            @Field("user_username") String name,
            @Field("user_email") String email,
            @Field("user_phone") String phone,
            @Field("user_image") String image,
            @Field("gplus_id") String gplusId,
            @Field("usersignup") String userSignup,
            @Field("device_type") String deviceType,
            @Field("device_token") String deviceToken
    );
}
