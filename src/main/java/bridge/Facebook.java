/*
 * Bridges the Facebook SDK to a Cocos2d-x game's script layer. init stores the activity, creates
 * two callback managers and the share and game-request dialogs, and registers one callback set for
 * each, so it must run before any other method. Login, share, invite and the friends query all
 * start asynchronous SDK work, and their outcomes come back as named events sent to the script
 * side through Util. Login, share and invite results reach their callbacks only when the activity
 * forwards its results to onActivityResult here. Profile and friend data are sent as escaped JSON
 * inside a script call.
 */
package bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    private static String TAG = "FACEBOOK-JAVA";
    /**
     * Package name that isInstalled hands to Util.checkApkExist and that newFacebookIntent looks
     * up to choose between an app link and a plain web link.
     */
    private static String fbPackageName = "com.facebook.katana";
    /**
     * Created at the end of init; logAdClickEvent and logAdImpressionEvent dereference it, so they
     * need init to have run first.
     */
    private static AppEventsLogger logger;

    // 登录
    public static CallbackManager callbackManager;
    /**
     * Only the login callback is registered on this manager, while the share and game-request
     * callbacks use callbackManager; onActivityResult feeds every result to both.
     */
    public static CallbackManager loginCallbackMgr;
    public static boolean waittingForLogin = false;

    // 分享
    public static ShareDialog shareDialog;

    // 邀请
    public static GameRequestDialog gameRequestDialog;

    public static Cocos2dxActivity mContext;

    // 初始化
    public static void init(Cocos2dxActivity context) {
        // Every static field used by later calls is set here, so this must run before login,
        // share, invite or logging.
        mContext = context;
        // The SDK is initialised before the callback managers and dialogs are built on it.
        FacebookSdk.sdkInitialize(mContext);
        AppEventsLogger.activateApp(mContext);
        callbackManager = CallbackManager.Factory.create();
        loginCallbackMgr = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(mContext);
        gameRequestDialog = new GameRequestDialog(mContext);
        initLoginCallback();
        initShareCallback();
        initGameRequestCallback();

        logger = AppEventsLogger.newLogger(context);
    }

    /**
     * =========================================================================
     * *********************************login**********************************
     * =========================================================================
     */

    /**
     * 初始化Fb账号登录回调完成句柄，
     */
    private static void initLoginCallback() {
        // A successful login does not report to the script side directly; it first fetches the
        // user's profile, and only that request's outcome raises GetUserInfoSucceed or
        // GetUserInfoFailed.
        LoginManager.getInstance().registerCallback(loginCallbackMgr, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "login onSuccess" + loginResult.getAccessToken());
                makeUserRequest();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login onCancel");
                Util.jsDispatch("Java.Facebook.LoginCancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "login onError" + error.toString());
                // On error the session is logged out first, so a partly created token does not
                // make isAccessTokenVaild report true afterwards.
                logout();
                Util.jsDispatch("Java.Facebook.LoginError");
            }
        });
    }


    /**
     * Only starts the login flow; the result arrives later through loginCallbackMgr once
     * onActivityResult passes the activity result in.
     */
    public static void login() {
        LoginManager.getInstance().logInWithReadPermissions(
                mContext,
                Arrays.asList("public_profile", "user_friends"));
    }

    public static boolean isAccessTokenVaild() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // 令牌存在且未过期
        if (accessToken != null && !accessToken.isExpired()) {
            return true;
        }
        return false;
    }

    /**
     * Requests the "/me" node with the token that the login just produced, and passes the JSON
     * body to getUserInfoSucceed or reports failure.
     */
    private static void makeUserRequest() {
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject jsonObject = response.getJSONObject();
                    // A response without a JSON body is treated as a failed lookup rather than
                    // being parsed.
                    if (jsonObject == null) {
                        getUserInfoFailed();
                    } else {
                        getUserInfoSucceed(jsonObject);
                    }
                } catch (JSONException e) {
                    getUserInfoFailed();
                }
            }
        };

        Bundle parameters = new Bundle();
        // Asks only for these fields; any other key read later is optional and falls back to its
        // default.
        parameters.putString("fields", "name, id,picture,email");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, callback);
        request.executeAsync();
    }

    private static void getUserInfoFailed() {
        Log.d(TAG, "getUserInfoFailed");
        Util.jsDispatch("Java.Facebook.GetUserInfoFailed");
    }

    /**
     * Requires "name" and "id" (getString throws otherwise); email, gender and picture are
     * optional and keep their defaults when absent.
     */
    private static void getUserInfoSucceed(JSONObject object) throws JSONException {
        Log.d(TAG, "getUserInfoSucceed" + object.toString());
        String name = object.getString("name");
        String id = object.getString("id");

        // Defaults sent when the response lacks the field: gender 0 and an empty email.
        int gender = 0;
        String email = "";

        if (object.has("email")) {
            email = object.getString("email");
        }
        if (object.has("gender")) {
            gender = object.getInt("gender");
        }

        String head_icon_url = "";
        // The "picture" key only decides whether to look for a URL; the URL itself comes from the
        // SDK's current Profile at 100x100, and stays empty when no profile is cached.
        if (object.has("picture")) {
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                Uri profileUrl = profile.getProfilePictureUri(100, 100);
                if (profileUrl != null) {
                    head_icon_url = profileUrl.toString();
                }
            }
        }

        // The payload always has the same five keys, so the script side can read them without
        // presence checks.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("picture", head_icon_url);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("gender", gender);

        // 先转义反斜杠再转义引号，保证作为js字符串字面量传递
        String regStr = jsonObject.toString().replace("\\", "\\\\").replace("\"", "\\\"");
        Log.d(TAG, "UUUUSerinfoStr = " + regStr);
        // For a payload {"id":"7"} the escaped text is {\"id\":\"7\"}, so the script call receives
        // the original JSON as one string argument.
        Util.evalJavascript(String.format("cc.vv.eventMgr.dispatch(\"Java.Facebook.GetUserInfoSucceed\", \"%s\");", regStr));
    }


    /**
     * =========================================================================
     * *********************************Share**********************************
     * =========================================================================
     */
    private static void initShareCallback() {
        // Cancel and error are not told apart; both raise ShareFailed.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "share-->onSuccess");
                Util.jsDispatch("Java.Facebook.ShareSucceed");
            }

            @Override
            public void onCancel() {
                Util.jsDispatch("Java.Facebook.ShareFailed");
            }

            @Override
            public void onError(FacebookException error) {
                Util.jsDispatch("Java.Facebook.ShareFailed");
            }
        });
    }


    /**
     * =========================================================================
     * *********************************Invite*********************************
     * =========================================================================
     */
    private static void initGameRequestCallback() {
        // As with sharing, a cancelled or failed request raises the same InviteFailed event.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d(TAG, "invite-->onSuccess->" + result);
                Util.jsDispatch("Java.Facebook.InviteSucceed");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "invite-->onCancel");
                Util.jsDispatch("Java.Facebook.InviteFailed");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "invite-->onError");
                Util.jsDispatch("Java.Facebook.InviteFailed");
            }
        });
    }

    /**
     * Shares only a link; the outcome arrives through the share callback as ShareSucceed or
     * ShareFailed.
     */
    public static void shareToTimeline(String sharedUrl) {
        Log.d(TAG, sharedUrl);
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(sharedUrl))
                .build();
        shareDialog.show(shareContent);
    }

    /**
     * Sends a request carrying only the message text; recipients are picked in the SDK dialog, and
     * the result comes through the game-request callback.
     */
    public static void invite(String strTitle) {
        Log.d(TAG, "invite+" + strTitle);
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(strTitle)
                .build();
        gameRequestDialog.show(content);
    }

    // 获取好友列表
    public static void getGameFriends() {
        // Same pattern as the profile request: a missing body or a JSONException both end in
        // GetGameFriendsFailed.
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d(TAG, "getGameFriends = " + response.toString());
                try {
                    JSONObject jsonObject = response.getJSONObject();
                    if (jsonObject == null) {
                        getGameFriendsFailed();
                    } else {
                        getGameFriendsSucceed(jsonObject);
                    }
                } catch (JSONException e) {
                    getGameFriendsFailed();
                }
            }
        };

        // No parameters are passed, so the SDK's default fields for "/me/friends" are returned.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, callback);
        request.executeAsync();
    }

    public static void getGameFriendsFailed() {
        Log.d(TAG, "getGameFriendsFailed");
        Util.jsDispatch("Java.Facebook.GetGameFriendsFailed");
    }

    /**
     * Throws JSONException when there is no "data" array; getGameFriends catches it and reports
     * failure.
     */
    public static void getGameFriendsSucceed(JSONObject object) throws JSONException {
        Log.d(TAG, "getGameFriendsSucceed" + object.toString());
        JSONArray friends = object.getJSONArray("data");
        // An empty friends list is reported as a failure, not as success with an empty array.
        if (friends != null && friends.length() > 0) {
            // Same escaping as the profile payload: backslashes first, then quotes, so the array
            // reaches the script as one string literal.
            String friendsStr = friends.toString().replace("\\", "\\\\").replace("\"", "\\\"");
            Log.d(TAG, "friendsStr = " + friendsStr);
            Util.evalJavascript(String.format("cc.vv.eventMgr.dispatch(\"Java.Facebook.GetGameFriendsSucceed\", \"%s\");", friendsStr));
            return;
        }
        getGameFriendsFailed();
    }

    /**
     * The activity must forward every result here; the login, share and invite callbacks fire only
     * from these two calls.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode " + requestCode);
        loginCallbackMgr.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Checks only that the app package exists, not whether it is enabled.
     */
    public static boolean isInstalled() {
        return Util.checkApkExist(fbPackageName);
    }

    public static void followUsOnFacebook(String page, String facebookPageURL) {
        // The page argument is not used; only the URL decides the target.
        Intent intent = newFacebookIntent(facebookPageURL);
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns a view intent for the page and falls back to the plain URL whenever the app is
     * missing or disabled.
     */
    public static Intent newFacebookIntent(String url) {
        PackageManager pm = mContext.getPackageManager();
        Uri uri = Uri.parse(url);
        try {
            // Throws NameNotFoundException when the package is absent; the empty catch keeps the
            // web URL in that case.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(fbPackageName, 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Logs an "AdClick" app event with the ad type as its only parameter.
     */
    public static void logAdClickEvent(String ad_type) {
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", ad_type);
        logger.logEvent("AdClick", parameters);
    }

    /**
     * Same shape as logAdClickEvent, under the event name "AdImpression".
     */
    public static void logAdImpressionEvent(String ad_type) {
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", ad_type);
        logger.logEvent("AdImpression", parameters);
    }
}
