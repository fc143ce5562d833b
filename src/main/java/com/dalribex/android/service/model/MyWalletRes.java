/*
 * Wallet reply envelope with the nested MyWalletData under data; errCode and status are ints here,
 * while the inner status is a string.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class MyWalletRes extends ResBase<MyWalletRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public MyWalletData data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
