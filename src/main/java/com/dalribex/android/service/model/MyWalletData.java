/*
 * Wallet summary: the balance, account holder name, bank and last four card digits, all kept as
 * strings.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.io.Serializable;

/**
 * Java serialization writes ResBase's fields only if ResBase is itself Serializable; otherwise
 * ResBase needs an accessible no-arg constructor.
 */
public class MyWalletData extends ResBase<MyWalletData> implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("balance")
    public String balance;
    @SerializedName("realName")
    public String realName;
    @SerializedName("last4Num")
    public String last4Num;
    @SerializedName("bank")
    public String bank;
}
