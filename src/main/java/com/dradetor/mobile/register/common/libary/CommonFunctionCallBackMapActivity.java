/*
 * Implements CommonFunctionCallBack with empty bodies, on a FragmentActivity base. The overloaded
 * callBackFunction variants differ only by parameter type (Bundle, int, a clinic-hour list or a
 * String), so a subclass must match the exact overload it wants to receive. getMessageFromSubClass
 * stands apart from the interface methods.
 */
package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dradetor.mobile.register.common.libary.data.ClinichHourList;
import com.dradetor.mobile.register.common.libary.data.ClinichRegisterItem;
import com.dradetor.mobile.register.common.libary.data.ClinichRestHourList;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.util.ArrayList;

/**
 * The FragmentActivity twin of CommonFunctionCallBackActivity, for pages that hold fragments (the
 * map). Every callback is a no-op here, so subclasses override only what they need.
 */
public class CommonFunctionCallBackMapActivity extends FragmentActivity implements CommonFunctionCallBack {
    /**
     * The Bundle overload is the one that carries an "Intent.Flag" code in the pages shown here.
     */
    @Override
    public void callBackFunction(Bundle resultObject)
    {

    }



    @Override
    public void callBackFunctionArrayListString(ArrayList<String> message) {

    }

    @Override
    public void callBackfunctionRegisterClinicList(ArrayList<ClinichRegisterItem> clinicList, int year, int month, int day, int type)
    {

    }

    /**
     * This overload receives a bare message code rather than a Bundle.
     */
    @Override
    public void callBackFunction(int messageType) {
    }

    @Override
    public void callBackFunction(ArrayList<ClinichHourList> clinichHourList) {
    }

    @Override
    public void callBackFunctionClinicRestList(ArrayList<ClinichRestHourList> clinichRestHourList) {
    }

    @Override
    public void callBackFunctionReturn() {
    }

    @Override
    public void callBackFunctionNewsList(String newsList) {

    }

    @Override
    public void callBackFunction(String message) {

    }

    /**
     * A subclass that needs to react to a restart must override this, as the pages above do in the
     * non-map base.
     */
    @Override
    public void callBackFunctionRestart() {
    }

    @Override
    public void callBackFunctionRegister(ArrayList<RegisterItem> messageList) {

    }

    public void getMessageFromSubClass(int messageNumber) {
    }
}
