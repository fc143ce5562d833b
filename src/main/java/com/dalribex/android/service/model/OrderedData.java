/*
 * One order record, bound field by field from JSON by Gson; every value, including prices, times
 * and flags, is a String.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.io.Serializable;

/**
 * Serializable; Java serialization covers ResBase's state only if ResBase is Serializable too. The
 * fields match OrderingData one for one.
 */
public class OrderedData extends ResBase<OrderedData> implements Serializable {
    @SerializedName("address")
    public String address;
    @SerializedName("expert")
    public String expert;
    @SerializedName("departmentName")
    public String departmentName;
    @SerializedName("needs")
    public String needs;
    @SerializedName("needsType")
    public String needsType;
    @SerializedName("orderSn")
    public String orderSn;
    /**
     * Timestamps are strings in whatever format the server sends; nothing here parses or checks
     * them.
     */
    @SerializedName("finishedOn")
    public String finishedOn;
    @SerializedName("serverOn")
    public String serverOn;
    @SerializedName("serverEndOn")
    public String serverEndOn;
    /**
     * Prices are strings, so parse quotedPrice, minPrice and maxPrice before comparing them; a
     * missing key leaves null, not zero.
     */
    @SerializedName("quotedPrice")
    public String quotedPrice;
    @SerializedName("timeLong")
    public String timeLong;
    @SerializedName("comment")
    public String comment;
    /**
     * A flag carried as text, so test it by string comparison.
     */
    @SerializedName("hasUnreadMsg")
    public String hasUnreadMsg;
    @SerializedName("userinfoId")
    public String userinfoId;
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("professionalTitle")
    public String professionalTitle;
    @SerializedName("refundReason")
    public String refundReason;
    @SerializedName("myPic")
    public String myPic;
    @SerializedName("serverEndTime")
    public String serverEndTime;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("type")
    public String type;
    @SerializedName("serverTime")
    public String serverTime;
    @SerializedName("minPrice")
    public String minPrice;
    @SerializedName("status")
    public String status;
    @SerializedName("hospitalName")
    public String hospitalName;
    @SerializedName("statusName")
    public String statusName;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("maxPrice")
    public String maxPrice;
    @SerializedName("userinfoName")
    public String userinfoName;
    @SerializedName("terminalType")
    public String terminalType;
    /**
     * Present here and in OrderingData but absent from OrdersData.
     */
    @SerializedName("tookOrderOn")
    public String tookOrderOn;        //接单时间
}
