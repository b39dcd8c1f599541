// Stand-in for Google Mobile Ads' AdMob adapter (com.google.ads.mediation.admob.AdMobAdapter), not
// the SDK: the project only names this class as the key of a request's extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
