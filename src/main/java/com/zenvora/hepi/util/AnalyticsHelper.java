/*
 * Sets up AppsFlyer attribution at startup. A conversion listener logs conversion data and
 * failures. The SDK is then initialised with the key from string resources, and tracking is
 * started. Finally the AppsFlyer device ID is read and, when non-empty, stored in
 * DeviceConfig.commonParams as _appsFlyerID.
 */
package com.zenvora.hepi.util;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenvora.hepi.R;

import java.util.Map;

public class AnalyticsHelper {
    public static void init2(Application application) {

        AppsFlyerConversionListener conversionListener=new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                LogUtils.log("AnalyzeUtils","onConversionDataSuccess");
                // Logs one line for each conversion-data key together with its value.
                for (String attrName : conversionData.keySet()) {
                    LogUtils.log("AnalyzeUtils", "source key = "+attrName + "; value = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.log("AnalyzeUtils","error getting conversion data: " + errorMessage);
            }

            // App-open attribution data is received but ignored.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.log("AnalyzeUtils","error onAttributionFailure : " + errorMessage);
            }
        };
        String appsflyerKey=application.getResources().getString(R.string.track_str_appsflyer_key);
        AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener,application);
        AppsFlyerLib.getInstance().startTracking(application);

        // The ID is read after init and startTracking. A null or empty ID leaves commonParams
        // unchanged, though the log below still records it.
        String appsflyerid=AppsFlyerLib.getInstance().getAppsFlyerUID(application);
        if (!TextUtils.isEmpty(appsflyerid)){
            DeviceConfig.commonParams.put("_appsFlyerID",appsflyerid);
        }

        LogUtils.log("AnalyzeUtils","appsflyerid: "+appsflyerid);

    }
}
