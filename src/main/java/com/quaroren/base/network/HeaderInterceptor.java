/*
 * OkHttp interceptor that stamps each outgoing request with three identifying headers: a client
 * string of the current device name plus app version name and code, a device identity, and a web
 * client version. The first two are computed once in the constructor; the third is also rebuilt
 * before each request while it is still too short.
 */
package com.quaroren.base.network;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;
import com.norlatix.common.LwyProperties;
import com.quaroren.base.common.WebAppProperty;
import com.quaroren.base.constant.SgccModel;
import com.quaroren.base.helper.extended.DeviceExtendKt;
import com.quaroren.base.helper.extended.sgcc.SgccExtendKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private String versionInfo;
    private String deviceId;

    private String webclient;

    public HeaderInterceptor() {
        versionInfo = SgccModel.INSTANCE.getCurrentDevice() + " " + LwyProperties.getVersionName(LwyContext.getAppContext())
                + "." + LwyProperties.getVersionCode(LwyContext.getAppContext());

        // On devices whose model reports "SUNMI" the identity comes from
        // SgccExtendKt.getDeviceCode, otherwise from the IMEI that LwyProperties returns; the
        // choice is fixed for the life of this interceptor.
        if (DeviceExtendKt.getDeviceModel().equals("SUNMI")){
            deviceId = SgccExtendKt.getDeviceCode();
            LogUtils.tag("sncode").i("== DeviceModel.SUNMI " + deviceId);
        }else {
            deviceId = LwyProperties.getImei(LwyContext.getAppContext());
            LogUtils.tag("sncode").i("!= DeviceModel.SUNMI");
        }

        webclient = WebAppProperty.getVersion() + "." + WebAppProperty.getBuildNumber();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        checkWebClientInfo();
        // header() replaces any existing header of the same name rather than adding a second one.
        Request request = chain.request()
                .newBuilder()
                .header("client", versionInfo)
                .header("identity", deviceId)
                .header("webclient", webclient)
                .build();
        return chain.proceed(request);
    }

    /**
     * WebClient版本信息
     */
    private void checkWebClientInfo() {
        // A value of four characters or fewer after trimming is rebuilt from WebAppProperty on
        // every request; once it is longer it is kept unchanged.
        if (this.webclient.trim().length() <= 4) {
            this.webclient = WebAppProperty.getVersion() + "." + WebAppProperty.getBuildNumber();
        }
    }
}
