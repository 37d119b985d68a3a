/*
 * Stand-in for the maker's ads module: no ad network is here, so no video ad is ever loaded.
 */
package com.ilyon.monetization.ads;

public class AdsModule {
    public static boolean hasVideoAd() {
        return false;
    }
}
