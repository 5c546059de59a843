// Stand-in for the Chartboost SDK, which no registry here serves: it logs the consent it is given,
// and never has a screen open that a back press could close.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class Chartboost {
    private static final String LOG_TAG = "Chartboost";

    public enum CBPIDataUseConsent { NO_BEHAVIORAL, YES_BEHAVIORAL }

    public enum CBFramework { CBFrameworkWelbeLia }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        Log.i(LOG_TAG, "setPIDataUseConsent " + consent);
    }

    public static boolean onBackPressed() {
        Log.i(LOG_TAG, "onBackPressed");
        return false;
    }
}
