// Stand-in for Google Mobile Ads (an ad service; no ad server here): the AdMob adapter, named as a
// key for network extras and in the initialisation status.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
