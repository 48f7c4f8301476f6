/*
 * Base activity that implements every CommonFunctionCallBack method as an empty body, so
 * subclasses override only the callbacks they need. CommonFunction.showAlertDialog casts its
 * context to this class to reach runOnUiThread and callBackFunctionReturn.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.os.Bundle;

import com.dradetor.mobile.register.common.libary.data.ClinichHourList;
import com.dradetor.mobile.register.common.libary.data.ClinichRegisterItem;
import com.dradetor.mobile.register.common.libary.data.ClinichRestHourList;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.util.ArrayList;

public class CommonFunctionCallBackActivity extends Activity implements CommonFunctionCallBack {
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

    @Override
    public void callBackFunction(int messageType) {
    }

    @Override
    public void callBackFunction(ArrayList<ClinichHourList> clinichHourList) {
    }

    @Override
    public void callBackFunctionClinicRestList(ArrayList<ClinichRestHourList> clinichRestHourList) {
    }

    /**
     * Called when OK is pressed on a dialog shown with tag type 999; it is empty here, so such
     * dialogs just close unless a subclass overrides it.
     */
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
     * Called when CommonFunction has to start the service again or receives message 1902; it does
     * nothing unless overridden.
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
