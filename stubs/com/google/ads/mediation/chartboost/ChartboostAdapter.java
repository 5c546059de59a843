// Stand-in for AdMob's Chartboost mediation adapter, which no registry here serves: the class that
// keys Chartboost's extras in a request, and their builder.
package com.google.ads.mediation.chartboost;

import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

public final class ChartboostAdapter {

    public static final class ChartboostExtrasBundleBuilder {
        private Chartboost.CBFramework framework;
        private String frameworkVersion;

        public ChartboostExtrasBundleBuilder setFramework(Chartboost.CBFramework framework, String version) {
            this.framework = framework;
            this.frameworkVersion = version;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putString("framework", framework.name());
            extras.putString("framework_version", frameworkVersion);
            return extras;
        }
    }
}
