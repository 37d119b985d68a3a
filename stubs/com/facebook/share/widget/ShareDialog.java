/*
 * Stand-in for Facebook's share dialog: the dialog is an Intent whose data is the shared link and
 * whose EXTRA_QUOTE is its quote. A link can always be shared.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_QUOTE = "quote";
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        mActivity.startActivity(new Intent(ACTION_SHARE, content.getContentUrl()).putExtra(EXTRA_QUOTE, content.getQuote()));
    }
}
