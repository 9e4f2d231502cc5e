/*
 * Base for the Robolectric tests. Before each test it launches AppActivity through the full
 * create, start and resume path, so every bridge is initialised as in the game. Helpers bind the
 * billing intent to a PlayStore, pump the main looper where background results are posted, and
 * answer screens the activity started for result.
 */
package bridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStore;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Launches the game's activity, as the engine does, and reads what JS and the log hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        // Logs out first so a Facebook token from an earlier test can't carry into this one.
        LoginManager.getInstance().logOut();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Sets the billing stand-in up as the device's Play Store. */
    protected static PlayStore installPlayStore() {
        Application application = RuntimeEnvironment.getApplication();
        PlayStore store = new PlayStore(application);
        // Must match the action and package that IabHelper.startSetup binds with, or the helper's
        // bind won't reach this store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "PlayStore"), store);
        // Returned so tests can pay, consume and count purchases on the same store the helper
        // talks to.
        return store;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every string that JS has heard, in order. */
    protected static List<String> js() {
        // Each evaluated string is read back from the JS bridge's log tag, in log order.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    protected static String jsEvent(String event) {
        return "cc.vv.eventMgr.dispatch(\"" + event + "\");";
    }

    /** Runs the main looper, where background work reports, until JS has heard count strings. */
    protected static void idleUntilJsHears(final int count) throws InterruptedException {
        if (!idleUntil(() -> js().size() >= count)) {
            fail("JS heard only " + js());
        }
    }

    /** Runs the main looper until done holds, for five seconds at most; tells whether it holds. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms per round so background threads such as the billing query can post their
        // results; 500 rounds set the limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The screen that the activity started last answers. */
    protected void answer(int resultCode, Intent data) {
        // Each call takes the oldest unanswered start, then idles the main looper so callbacks
        // posted by the result run before the test asserts.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
