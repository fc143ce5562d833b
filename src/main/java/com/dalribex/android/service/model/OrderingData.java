/*
 * One order record, the same as OrderedData field for field, bound by Gson with every value kept
 * as a String.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.io.Serializable;

/**
 * Serializable so a whole record can go through Java serialization; ResBase's own state is
 * included only if ResBase is Serializable as well.
 */
public class OrderingData extends ResBase<OrderingData> implements Serializable {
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
    @SerializedName("finishedOn")
    public String finishedOn;
    @SerializedName("serverOn")
    public String serverOn;
    @SerializedName("serverEndOn")
    public String serverEndOn;
    /**
     * quotedPrice, minPrice and maxPrice are text, so any range check must parse them first;
     * compared as strings, "9" sorts above "100".
     */
    @SerializedName("quotedPrice")
    public String quotedPrice;
    @SerializedName("timeLong")
    public String timeLong;
    @SerializedName("comment")
    public String comment;
    /**
     * The unread-message flag is stored as text rather than a boolean, so a missing key gives
     * null.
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
    /**
     * serverEndTime and serverEndOn are distinct keys; both are kept as received strings, with no
     * parsing or validation.
     */
    @SerializedName("serverEndTime")
    public String serverEndTime;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("type")
    public String type;
    @SerializedName("serverTime")
    public String serverTime;               //服务开始时间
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
    /**
     * terminalType is free text; nothing here checks it against a fixed set.
     */
    @SerializedName("terminalType")
    public String terminalType;
    @SerializedName("tookOrderOn")
    public String tookOrderOn;        //接单时间
}
