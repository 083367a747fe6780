/*
 * Reply to getPaymentDetail: a payment URL and the amount as an int.
 */
package app.api.model;

public class PaymentDetailResponse {
    public String paymentUrl;

    public int amount;
}
