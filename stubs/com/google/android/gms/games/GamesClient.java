/*
 * Stand-in for Play Games' client: keeps the view that its pop-ups attach to.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private static View sViewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        sViewForPopups = view;
    }

    public View getViewForPopups() {
        return sViewForPopups;
    }
}
