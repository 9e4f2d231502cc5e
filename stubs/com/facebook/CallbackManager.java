/*
 * Stand-in for the Facebook SDK's callback manager: see FacebookSdk. Facebook's screens answer
 * through the activity's onActivityResult. The manager hands each answer to the callback that was
 * registered for its request code: onError when the answer carries an "error" extra, onSuccess on
 * RESULT_OK and onCancel on RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public interface ResultParser<RESULT> {
        RESULT parse(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public <RESULT> void registerCallback(int requestCode, ResultParser<RESULT> parser, FacebookCallback<RESULT> callback) {
        registrations.put(requestCode, new Registration<>(parser, callback));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data == null ? new Intent() : data);
        return true;
    }

    private static class Registration<RESULT> {
        final ResultParser<RESULT> parser;
        final FacebookCallback<RESULT> callback;

        Registration(ResultParser<RESULT> parser, FacebookCallback<RESULT> callback) {
            this.parser = parser;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            String error = data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(parser.parse(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            }
        }
    }
}
