/*
 * Gson model for one withdrawal history entry. Each private field is filled from the JSON key
 * named in its SerializedName and read through a getter; the class has no setters.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the withdrawal history. reason is null unless the request was refused or cut.
 */
public class PaymentItem {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Every value arrives and stays a string, the coin amount included, so any arithmetic needs
     * parsing first.
     */
    @SerializedName("payment_via")
    @Expose
    private String paymentVia;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("reason")
    @Expose
    private String reason;

    public String getName() {
        return name;
    }

    public String getPaymentVia() {
        return paymentVia;
    }

    public String getCoin() {
        return coin;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
