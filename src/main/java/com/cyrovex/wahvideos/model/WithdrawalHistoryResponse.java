/*
 * Gson model of the withdrawal history reply; payments starts null, so a reply without that key
 * leaves getPayments returning null.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_withdrawal_history: a code and the user's payments, newest first.
 */
public class WithdrawalHistoryResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("payments")
    @Expose
    private List<PaymentItem> payments = null;

    public Integer getCode() {
        return code;
    }

    public List<PaymentItem> getPayments() {
        return payments;
    }
}
