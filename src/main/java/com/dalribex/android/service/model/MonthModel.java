/*
 * Plain holder that pairs a month name with its list of day strings, with no Gson annotations and
 * no ResBase base.
 */
package com.dalribex.android.service.model;

import java.util.ArrayList;

public class MonthModel {

    private String name;
    private ArrayList<String> dayList;

    public MonthModel() {
    }

    /**
     * The list is stored by reference, not copied, so later changes through the caller's list or
     * through getDayList are shared.
     */
    public MonthModel(String name, ArrayList<String> dayList) {
        this.name = name;
        this.dayList = dayList;
    }

    public ArrayList<String> getDayList() {
        return dayList;
    }

    public void setDayList(ArrayList<String> dayList) {
        this.dayList = dayList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
