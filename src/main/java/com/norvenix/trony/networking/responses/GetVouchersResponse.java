/*
 * Gson reads the lowercase keys "error" and "vouchers" here, unlike the capitalized "Error" of the
 * other answers; an absent key leaves its field, and its getter, null.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Voucher;

import java.util.List;

public class GetVouchersResponse {

    @SerializedName("error")
    private ErrorMessage error;

    @SerializedName("vouchers")
    private List<Voucher> vouchers;

    public GetVouchersResponse() {}

    public ErrorMessage getError() {
        return error;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
