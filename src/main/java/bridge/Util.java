/*
 * Static helpers for the Java side: strings of JavaScript are queued onto the engine's GL thread,
 * where the JS runtime runs, and an installed-package check asks the package manager.
 */
package bridge;

import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Sends events to the JS layer and answers small questions about the device.
 */
public class Util {
    /**
     * JS hears the event with no data, from the same manager as Facebook's own events.
     */
    public static void jsDispatch(String event) {
        // The event name is inserted as it is, so it must not contain quotes or backslashes.
        evalJavascript(String.format("cc.vv.eventMgr.dispatch(\"%s\");", event));
    }

    /**
     * Can be called from any thread; the string is evaluated later on the GL thread, so the caller
     * gets no result back.
     */
    public static void evalJavascript(final String js) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    public static boolean checkApkExist(String packageName) {
        try {
            Cocos2dxActivity.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
