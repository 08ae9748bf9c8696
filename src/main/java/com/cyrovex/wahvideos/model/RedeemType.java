/*
 * One payout option from the get_redeem_type list, pairing a numeric id with its label.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemType {



    /**
     * A primitive int, so a missing key leaves it 0 rather than null. This value is what
     * redeemCoins sends as redeem_type_id.
     */
    @SerializedName("redeem_type_id")
    @Expose
    private int redeemTypeId;

    @SerializedName("redeem_type")
    @Expose
    private String redeemType;

    public int getRedeemTypeId() {
        return redeemTypeId;
    }

    public String getRedeemType() {
        return redeemType;
    }
}
