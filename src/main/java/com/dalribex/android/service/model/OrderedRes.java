package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class OrderedRes extends ResBase<OrderedRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<OrderedData> datalist;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
