package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

/**
 * Receives the results of the fetch helpers (GetRegisterTable, GetClinicHourTable,
 * GetClassroomList, GetNewsList): a bare code, or a Bundle that carries its code under
 * "Intent.Flag".
 */
public interface GetInternetDataCallBack {
    void getMessageFromSubClass(int msg);
    void getMessageFromSubClassByBundle(Bundle bundle);
}
