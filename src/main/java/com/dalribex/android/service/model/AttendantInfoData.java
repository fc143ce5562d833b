/*
 * Holds an attendant profile as bound by Gson from a JSON object. Each service area has a string
 * flag and a list of service-relation entries for that area.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class AttendantInfoData extends ResBase<AttendantInfoData> {
    /**
     * Each has...Fn flag is a String, not a boolean, so callers must compare its text; a missing
     * key leaves it null.
     */
    @SerializedName("hasPzFn")
    public String hasPzFn;
    @SerializedName("homenursingStatus")
    public String homenursingStatus;
    @SerializedName("hasHomenursingFn")
    public String hasHomenursingFn;
    @SerializedName("myPicUrl")
    public String myPicUrl;
    @SerializedName("hasNursingworkerFn")
    public String hasNursingworkerFn;
    @SerializedName("status")
    public String status;
    @SerializedName("serviceRelaOfMedicine")
    public ArrayList<FindDrugsData> serviceRelaOfMedicineList;
    @SerializedName("introduce")
    public String introduce;
    @SerializedName("serviceRelaOfDoctor")
    public ArrayList<FindDoctorData> serviceRelaOfDoctorList;
    @SerializedName("serviceRelaOfPz")
    public ArrayList<FindDiagnosisData> serviceRelaOfPzList;
    @SerializedName("hasFindmedicineFn")
    public String hasFindmedicineFn;
    @SerializedName("name")
    public String name;
    @SerializedName("serviceRelaOfNursingWorker")
    public ArrayList<FindEscortData> serviceRelaOfNursingWorkerList;
    @SerializedName("hasDocFn")
    public String hasDocFn;
}
