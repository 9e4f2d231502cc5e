/*
 * Stand-in for the Facebook SDK, the client of Facebook's sign-in and social service, which can't
 * be reached here. Only the members that bridge.Facebook calls.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // Only logs; the real SDK initializes itself here.
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
