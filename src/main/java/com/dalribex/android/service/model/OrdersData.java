/*
 * One order record in a third layout: it shares the core order fields with OrderedData, but names
 * the customer through userId, userName and userPic and adds pushType.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.io.Serializable;

/**
 * Serializable; ResBase's state goes with it only if ResBase is Serializable too.
 */
public class OrdersData extends ResBase<OrdersData> implements Serializable {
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
     * There are no finishedOn, comment, hasUnreadMsg, refundReason or tookOrderOn fields, so Gson
     * drops those keys if the server sends them.
     */
    @SerializedName("quotedPrice")
    public String quotedPrice;
    @SerializedName("timeLong")
    public String timeLong;
    /**
     * userId, userPic and userName take the place of the userinfoId, myPic and userinfoName keys
     * used by OrderedData.
     */
    @SerializedName("userId")
    public String userId;
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("professionalTitle")
    public String professionalTitle;
    @SerializedName("userPic")
    public String userPic;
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
    /**
     * pushType appears only in this order layout; like the other fields it is bound as a String
     * and is null when absent.
     */
    @SerializedName("pushType")
    public String pushType;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("maxPrice")
    public String maxPrice;
    @SerializedName("serverEndTime")
    public String serverEndTime;
    @SerializedName("userName")
    public String userName;
    @SerializedName("terminalType")
    public String terminalType;
    @SerializedName("serverOn")
    public String serverOn;
    @SerializedName("serverEndOn")
    public String serverEndOn;
}
