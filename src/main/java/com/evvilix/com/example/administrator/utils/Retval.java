/*
 * Holds the four lists that JsonParser.getRetval fills from a reply, each behind a plain getter
 * and setter that store and return the list reference itself.
 */
package com.evvilix.com.example.administrator.utils;

import com.evvilix.com.example.administrator.JsonRequest.Retval_TieZhi;
import com.evvilix.com.example.administrator.JsonRequest.Retval_face;
import com.evvilix.com.example.administrator.JsonRequest.Retval_have_face;
import com.evvilix.com.example.administrator.JsonRequest.Retval_no_face;

import java.util.ArrayList;

public class Retval {
    private static final String TAG = "Retval";

    /**
     * Filled from the "face" array, mArrayList2 from "no_face" and mArrayList3 from "have_face".
     */
    private ArrayList<Retval_face> mArrayList1;
    private ArrayList<Retval_no_face> mArrayList2;
    private ArrayList<Retval_have_face> mArrayList3;

    /**
     * Returns the stored list itself, so changes the caller makes show in this Retval.
     */
    public ArrayList<Retval_face> getmArrayList1() {
        return mArrayList1;
    }

    public void setmArrayList1(ArrayList<Retval_face> mArrayList1) {
        this.mArrayList1 = mArrayList1;
    }

    public ArrayList<Retval_no_face> getmArrayList2() {
        return mArrayList2;
    }

    public void setmArrayList2(ArrayList<Retval_no_face> mArrayList2) {
        this.mArrayList2 = mArrayList2;
    }

    public ArrayList<Retval_have_face> getmArrayList3() {
        return mArrayList3;
    }

    public void setmArrayList3(ArrayList<Retval_have_face> mArrayList3) {
        this.mArrayList3 = mArrayList3;
    }

    /**
     * Prints all four lists, including mArrayList4 declared below, and any list never set prints
     * as null.
     */
    @Override
    public String toString() {
        return "Retval{" +
                "mArrayList1=" + mArrayList1 +
                ", mArrayList2=" + mArrayList2 +
                ", mArrayList3=" + mArrayList3 +
                ", mArrayList4=" + mArrayList4 +
                '}';
    }

    /**
     * Filled from the "tiezhi" array.
     */
    private ArrayList<Retval_TieZhi> mArrayList4;

    public ArrayList<Retval_TieZhi> getmArrayList4() {
        return mArrayList4;
    }

    public void setmArrayList4(ArrayList<Retval_TieZhi> mArrayList4) {
        this.mArrayList4 = mArrayList4;
    }
}
