/*
 * Reply holding a list of OrderingData under data; a JSON array there fills datalist, and an empty
 * array yields an empty list, not null.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class OrderingRes extends ResBase<OrderingRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<OrderingData> datalist;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
