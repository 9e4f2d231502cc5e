/* Stand-in for the Facebook SDK's share dialog: see FacebookDialogBase. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent createIntent(ShareLinkContent content) {
        return new Intent("com.facebook.SHARE").putExtra("link", String.valueOf(content.getContentUrl()));
    }

    @Override
    public Sharer.Result parse(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
