/*
 * Stand-in for the maker's cross-promotion module: it only notes that a native screen opened.
 */
package com.ilyon.crosspromotion;

import android.util.Log;

public class CrossPromotion {
    public static void nativeOpened() {
        Log.i("CrossPromotion", "A native screen opened");
    }
}
