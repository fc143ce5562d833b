/*
 * Reply holding a list of OrdersData under data; code that reads datalist needs a null check,
 * since a missing data key leaves it null.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class OrdersRes extends ResBase<OrdersRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<OrdersData> datalist;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
