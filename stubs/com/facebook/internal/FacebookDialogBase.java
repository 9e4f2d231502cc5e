/*
 * Stand-in for the Facebook SDK's dialogs: see FacebookSdk. Each dialog has a request code of its
 * own. show starts the dialog's screen for a result, and the answer reaches the callback that was
 * registered on that dialog, if any.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> implements CallbackManager.ResultParser<RESULT> {
    private static int nextRequestCode = 0xface + 1;
    private final Activity activity;
    /**
     * Each instance takes a new code, whereas the SDK gives each dialog type a fixed one.
     */
    private final int requestCode = nextRequestCode++;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    protected abstract Intent createIntent(CONTENT content);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, this, callback);
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(createIntent(content), requestCode);
    }
}
