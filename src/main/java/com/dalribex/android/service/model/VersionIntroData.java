/*
 * Holds the same version fields as UpdateVersionData plus createdOn, as an element of
 * VersionIntroRes.dataList.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class VersionIntroData extends ResBase<VersionIntroData> {
    @SerializedName("versionNo")
    public String versionNo;
    @SerializedName("platform")
    public String platform;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("fileSize")
    public String fileSize;
    /**
     * createdOn is the only key this type adds over UpdateVersionData, and it is kept as an
     * unparsed string.
     */
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("packagePath")
    public String packagePath;
    /**
     * isForceUpgrade and status are text flags; null means the JSON lacked the key.
     */
    @SerializedName("isForceUpgrade")
    public String isForceUpgrade;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("status")
    public String status;
    @SerializedName("updContent")
    public String updContent;
}
