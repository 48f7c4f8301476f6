/*
 * Callback contract through which CommonFunction hands results back to its owning screen. Its
 * receiver calls the Bundle, int, clinic-hour-list, news, restart and register-list methods, and
 * its alert dialogs call callBackFunctionReturn when shown with tag type 999.
 */
package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

import com.dradetor.mobile.register.common.libary.data.ClinichHourList;
import com.dradetor.mobile.register.common.libary.data.ClinichRegisterItem;
import com.dradetor.mobile.register.common.libary.data.ClinichRestHourList;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.util.ArrayList;

public interface CommonFunctionCallBack {
    /**
     * Receives the whole extras bundle, so reading any payload keys is left to the implementer.
     */
    void callBackFunction(Bundle resultObject);
    void callBackFunctionArrayListString(ArrayList<String> message);
    void callBackfunctionRegisterClinicList(ArrayList<ClinichRegisterItem> clinicList, int year, int month, int day, int type);
    //通用的簡單par的callback
    void callBackFunction(int messageType);
    void callBackFunction(ArrayList<ClinichHourList> clinichHourList);
    void callBackFunctionClinicRestList(ArrayList<ClinichRestHourList> clinichRestHourList);
    void callBackFunctionReturn();
    //接收新聞內容
    void callBackFunctionNewsList(String newsList);
    //重設程式
    void callBackFunctionRestart();
    //接收可預約資料
    void callBackFunctionRegister(ArrayList<RegisterItem> messageList);
    void callBackFunction(String message);
}
