// Stand-in for the AdMob SDK, which no registry here serves: the class that keys AdMob's own
// network extras in a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
