/*
 * Drives the Facebook bridge through the SDK's login screens and graph requests and checks which
 * events JS hears. It covers login and the profile fetch, token validity, the share and invite
 * dialogs, friend lists and following a page. Graph answers are fixed per path with
 * GraphRequest.putGraphObject before the call that requests them.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class FacebookTest extends GameTestBase {
    /**
     * The expected dispatch for the /me profile. The profile JSON is escaped again to sit inside
     * the JS string, so the quotes in the name carry two levels of escaping. Email is empty and
     * gender 0, and the picture is built from the id even though the graph object's picture is
     * empty.
     */
    private static final String USER_INFO = "cc.vv.eventMgr.dispatch(\"Java.Facebook.GetUserInfoSucceed\", "
            + "\"{\\\"id\\\":\\\"42\\\",\\\"name\\\":\\\"Ann \\\\\\\"A\\\\\\\"\\\",\\\"picture\\\":"
            + "\\\"https://graph.facebook.com/42/picture?width=100&height=100\\\",\\\"email\\\":\\\"\\\",\\\"gender\\\":0}\");";

    /**
     * Answers the login screen with a token for user 42 that expires expiresInMillis from now; a
     * negative value gives a token that has already expired.
     */
    private void answerLogin(long expiresInMillis) {
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "token").putExtra("user_id", "42")
                .putExtra("expires", System.currentTimeMillis() + expiresInMillis));
    }

    @Test
    public void loginFetchesTheProfileAndLastsUntilLogout() throws JSONException {
        GraphRequest.putGraphObject("/me", new JSONObject("{\"id\":\"42\",\"name\":\"Ann \\\"A\\\"\",\"picture\":{}}"));
        assertFalse(Facebook.isAccessTokenVaild());
        Facebook.login();
        answerLogin(60000);
        assertEquals(Arrays.asList(USER_INFO), js());
        assertTrue(Facebook.isAccessTokenVaild());
        Facebook.logout();
        assertFalse(Facebook.isAccessTokenVaild());

        Facebook.login();
        // A token that expired a second ago counts as invalid even right after login.
        answerLogin(-1000);
        assertFalse(Facebook.isAccessTokenVaild());
    }

    @Test
    public void loginFailuresReachJs() throws JSONException {
        // A profile with only an id makes the profile fetch fail after a successful login.
        GraphRequest.putGraphObject("/me", new JSONObject("{\"id\":\"42\"}"));
        Facebook.login();
        answerLogin(60000);
        Facebook.login();
        answer(Activity.RESULT_CANCELED, null);
        Facebook.login();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals(Arrays.asList(jsEvent("Java.Facebook.GetUserInfoFailed"), jsEvent("Java.Facebook.LoginCancelled"),
                jsEvent("Java.Facebook.LoginError")), js());
        // After a failed profile fetch, a cancel and an error, no access token is left.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /**
     * Runs one dialog three times. An OK with no error is success, while a cancel and an OK with
     * an error extra both give the failure event.
     */
    private void assertDialogResults(Runnable show, String succeed, String failed) {
        show.run();
        answer(Activity.RESULT_OK, new Intent());
        show.run();
        answer(Activity.RESULT_CANCELED, null);
        show.run();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(Arrays.asList(jsEvent(succeed), jsEvent(failed), jsEvent(failed)), js());
    }

    @Test
    public void shareToTimelineResultsReachJs() {
        assertDialogResults(() -> Facebook.shareToTimeline("https://game.example/share"),
                "Java.Facebook.ShareSucceed", "Java.Facebook.ShareFailed");
    }

    @Test
    public void inviteResultsReachJs() {
        assertDialogResults(() -> Facebook.invite("Play with me"), "Java.Facebook.InviteSucceed", "Java.Facebook.InviteFailed");
    }

    @Test
    public void getGameFriendsSendsTheEscapedListOrFails() throws JSONException {
        // The friend's name holds a quote, so the success event shows the list escaped for the JS
        // string.
        GraphRequest.putGraphObject("/me/friends", new JSONObject("{\"data\":[{\"name\":\"B\\\"o\"}]}"));
        // Without a token the call gives GetGameFriendsFailed.
        Facebook.getGameFriends();
        AccessToken.setCurrentAccessToken(new AccessToken("token", "42", new Date(Long.MAX_VALUE)));
        Facebook.getGameFriends();
        shadowOf(Looper.getMainLooper()).idle();
        // With a token, an empty friend list also counts as a failure.
        GraphRequest.putGraphObject("/me/friends", new JSONObject("{\"data\":[]}"));
        Facebook.getGameFriends();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(jsEvent("Java.Facebook.GetGameFriendsFailed"),
                "cc.vv.eventMgr.dispatch(\"Java.Facebook.GetGameFriendsSucceed\", \"[{\\\"name\\\":\\\"B\\\\\\\"o\\\"}]\");",
                jsEvent("Java.Facebook.GetGameFriendsFailed")), js());
    }

    @Test
    public void theFacebookAppDecidesInstalledAndWhereToFollow() {
        // Without the Facebook app installed, following opens the page URL unchanged.
        assertFalse(Facebook.isInstalled());
        Facebook.followUsOnFacebook("page", "https://facebook.example/game");
        assertEquals("https://facebook.example/game", shadowOf(activity).getNextStartedActivity().getDataString());

        // An enabled package under the Facebook app's package name is enough to make isInstalled
        // turn true here.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(app);
        assertTrue(Facebook.isInstalled());
        Facebook.followUsOnFacebook("page", "https://facebook.example/game");
        // With the app present, following opens an ACTION_VIEW intent whose data wraps the page
        // URL in the app's own scheme.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("fb://facewebmodal/f?href=https://facebook.example/game", view.getDataString());
    }
}
