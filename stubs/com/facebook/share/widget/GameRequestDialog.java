/* Stand-in for the Facebook SDK's game request dialog: see FacebookDialogBase. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent createIntent(GameRequestContent content) {
        return new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage());
    }

    @Override
    public Result parse(Intent data) {
        return new Result(data.getStringExtra("request_id"));
    }

    /**
     * Holds only the request id with no getter, unlike the SDK's result, which also lists
     * recipients.
     */
    public static class Result {
        private final String requestId;

        public Result(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public String toString() {
            return "Result{requestId=" + requestId + "}";
        }
    }
}
