/*
 * Drives in-app purchases through IabHelper for the game's script layer. queryUnconsumedProducts
 * reads the product ids and creates a helper; a successful setup starts an inventory query, and
 * every owned purchase for those ids goes into mUnconsumedList and is reported as a JSON array.
 * buyProduct starts a purchase whose successful result is also added to that list, and
 * consumeWaittingOrders consumes the whole list and reports how many consumes failed. Each failure
 * goes through onOperationFailed, which maps it to one of the numeric codes below and raises
 * "Java.GooglePay.Error". Events are evaluated on the GL thread and are dropped when the activity
 * has no GL surface view.
 */
package bridge;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import bridge.googleIab.IabHelper;
import bridge.googleIab.IabResult;
import bridge.googleIab.Inventory;
import bridge.googleIab.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
    private static String TAG = "GooglePay";
    private static Cocos2dxActivity mContext = null;

    private static IabHelper mHelper;
    /**
     * Number of failed consumes in the current batch; reset to zero by onConsumeAllFinish and by
     * queryUnconsumedProducts.
     */
    private static int mFailConsumeCount;

    /**
     * 透传到上层的错误码。
     */
    private static int ERROR_INIT_FAILED = 21;          // 内购初始化失败
    private static int ERROR_IAB_IN_PROGRESS = 22;      // 内购服务正忙
    private static int ERROR_QUERY_FAILED = 23;         // 查询失败
    private static int ERROR_PAY_FAILED = 24;           // 发起购买失败
    private static int ERROR_CONSUME_FAILED = 25;       // 消费失败
    private static int ERROR_USER_CANCELLED = 26;          // 支付取消
    private static int ERROR_SERVICE_UNAVAILABLE = 27;   // 网络连接出现问题
    private static int ERROR_BILLING_UNAVAILABLE = 28;   // 当前APP的内购功能不可用

    private static List<Purchase> mUnconsumedList;      // 未进行消耗的商品列表
    private static String[] mSkuList;                   // 商品具体id列表

    /**
     * Only stores the activity, empties the pending list and builds the listeners; no helper
     * exists until queryUnconsumedProducts creates one.
     */
    public static void init(Cocos2dxActivity mCtx) {
        mContext = mCtx;
        mUnconsumedList = new ArrayList<>();
        mHelper = null;
        initListener();
    }

    /**
     * 所有回调句柄。
     */
    private static IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener;
    private static IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener;
    private static IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener;
    private static IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener;

    /**
     * Builds the four listeners once; every helper created later reuses these same instances.
     */
    private static void initListener() {
        onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(final IabResult result) {
                // SetupFinish is posted whether or not setup succeeded, and before any error, so
                // the script side sees SetupFinish first and then Error on failure.
                if (mContext != null && mContext.getGLSurfaceView() != null) {
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String evalStr = String.format("G.eventMgr.dispatch(\"Java.GooglePay.SetupFinish\")");
                            Log.d(TAG, "onIabSetupFinished.++++" + evalStr);
                            Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                        }
                    });
                }
                Log.e(TAG, "onIabSetupFinished ---->: " + result);
                if (!result.isSuccess()) {
                    Log.e(TAG, "onIabSetupFinished failed: " + result);
                    onOperationFailed(ERROR_INIT_FAILED, "onIabSetupFinishedListener", result);
                    return;
                }
                Log.e(TAG, "onIabSetupFinished scuucced ");
                // Setup is chained straight into the inventory query, so no separate call is
                // needed to read owned purchases.
                queryInventory();
            }
        };

        onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.e(TAG, "onIabPurchaseFinished");
                if (result.isFailure()) {
                    Log.e(TAG, "Error purchasing: " + result);
                    onOperationFailed(ERROR_PAY_FAILED, "onIabPurchaseFinished", result);
                    return;
                }
                // Recording the purchase before reporting it lets a later consumeWaittingOrders
                // consume it.
                mUnconsumedList.add(purchase);
                String str = purchase.getOriginalJson();
                // Backslashes are escaped before quotes so the purchase JSON survives as one
                // script string; for example {"a":"b"} becomes {\"a\":\"b\"}.
                final String regStr = str.replace("\\", "\\\\").replace("\"", "\\\"");
                if (mContext != null && mContext.getGLSurfaceView() != null) {
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String evalStr = String.format("G.eventMgr.dispatch(\"Java.GooglePay.PaySucceed\" , \"%s\");", regStr);
                            Log.d(TAG, "success.++++" + evalStr);
                            Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                        }
                    });
                }
            }
        };

        onConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                Log.d(TAG, "onConsumeMultiFinished---->");
                // A helper disposed while the consume was running turns the callback into an error
                // instead of a ConsumeFinish.
                if (mHelper == null) {
                    onOperationFailed(ERROR_CONSUME_FAILED, "onConsumeMultiFinished", null);
                    return;
                }
                //consume 失败的情况下是否要记录下来,以备重发。TODO
                IabResult result;
                // Failures are only counted; the failed purchases are not kept for a retry,
                // because onConsumeAllFinish clears the whole list. For example, three results
                // with one failure leave the count at 1.
                for (int i = 0; i < results.size(); i++) {
                    result = results.get(i);
                    if (result.isSuccess()) {
                        Log.d(TAG, "onConsumeMultiFinished success idx = " + i);
                    } else {
                        mFailConsumeCount++;
                        Log.d(TAG, "onConsumeMultiFinished failed = " + i);
                    }
                }
                onConsumeAllFinish();
            }
        };

        queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                // A null helper means it was disposed after the query began, so the late result is
                // ignored without an event.
                if (mHelper == null) {
                    return;
                }

                if (result.isFailure()) {
                    onOperationFailed(ERROR_QUERY_FAILED, "onQueryInventoryFinished", result);
                    Log.e(TAG, "Failed to query inventory: " + result);
                    return;
                }

                Log.d(TAG, "onQueryInventoryFinished: ======" + inventory);
                JSONArray array = new JSONArray();
                Purchase purchase;
                // Only ids given to queryUnconsumedProducts are checked; with ids [a, b] and only
                // b owned, the list and the array each get one entry, and with none owned the
                // array is "[]".
                for (int i = 0; i < mSkuList.length; i++) {
                    purchase = inventory.getPurchase(mSkuList[i]);
                    if (purchase != null) {
                        mUnconsumedList.add(purchase);
                        try {
                            // A purchase whose JSON fails to parse is still in mUnconsumedList and
                            // will be consumed, but it is left out of the reported array.
                            array.put(new JSONObject(purchase.getOriginalJson()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d(TAG, "Query inventory was successful." + mUnconsumedList);
                Log.d(TAG, "Query inventory was successful.Array===" + array.toString());
                final String regStr = array.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                if (mContext != null && mContext.getGLSurfaceView() != null) {
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String evalStr = String.format("G.eventMgr.dispatch(\"Java.GooglePay.QueryResult\" , \"%s\");", regStr);
                            Log.d(TAG, "Query inventory was successful.++++" + evalStr);
                            Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                        }
                    });
                }
            }
        };
    }

    /**
     * 将错误码通知js侧。
     */
    private static void onOperationFailed(int errorCode, String from, IabResult result) {
        // The error code passed in is a default that a more specific IabResult response may
        // replace before it is sent.
        Log.d(TAG, "onOperationFailed + " + errorCode + "->from:" + from + result);

        // Only a non-null result can remap the code; cancelled, billing unavailable and a raw
        // response of 2 become 26, 28 and 27, and any other response keeps the caller's code.
        if (result != null) {
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {         // 用户取消
                errorCode = ERROR_USER_CANCELLED;
            } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {      // 内购不可用
                errorCode = ERROR_BILLING_UNAVAILABLE;
            } else if (result.getResponse() == 2) {      // 服务不可用
                errorCode = ERROR_SERVICE_UNAVAILABLE;
            }
        }

        // Marks the helper's async operation as ended before the error is reported.
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }

        if (mContext != null && mContext.getGLSurfaceView() != null) {
            // A final copy is needed because the anonymous Runnable can capture only effectively
            // final locals.
            final int fErrorCode = errorCode;
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The code is formatted inside quotes, so the script side receives it as a
                    // string, for example "24".
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("G.eventMgr.dispatch(\"Java.GooglePay.Error\", \"%d\")", fErrorCode));
                }
            });
        }
    }

    /**
     * 初始化IabHelper，以启动内购
     */
    private static void initHelper(String publicKey) {
        // An existing helper is disposed and replaced; if dispose throws because an operation is
        // still running, the old helper stays in mHelper, no new one is made and the caller gets
        // ERROR_IAB_IN_PROGRESS.
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mHelper = null;
                toInitHelper(publicKey);
            } catch (IabHelper.IabAsyncInProgressException err) {
                onOperationFailed(ERROR_IAB_IN_PROGRESS, "initHelper", null);
                Log.d(TAG, "initHelper failed");
                err.printStackTrace();
            }
        } else {
            toInitHelper(publicKey);
        }
    }

    /**
     * 执行initHelper工作
     */
    private static void toInitHelper(String publicKey) {
        Log.d(TAG, "initHelper");
        // Each call builds a fresh helper with the given key; its debug logging follows
        // Constant.debugMode.
        mHelper = new IabHelper(mContext, publicKey);
        mHelper.enableDebugLogging(Constant.debugMode);
        // Setup is asynchronous, and its listener continues to queryInventory when it succeeds.
        mHelper.startSetup(onIabSetupFinishedListener);
    }

    /**
     * 消耗指定的商品列表
     */
    private static void consumeProducts(List<Purchase> purchases) {
        Log.d(TAG, "consumeProducts + " + purchases);
        try {
            // Needs a helper created by queryUnconsumedProducts; the list is cleared only after
            // the consume callback runs onConsumeAllFinish.
            mHelper.consumeAsync(purchases, onConsumeMultiFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException err) {
            onOperationFailed(ERROR_IAB_IN_PROGRESS, "consumeProducts", null);
            err.printStackTrace();
        }
    }

    /**
     * 消耗之前未消耗的商品。
     */
    public static void consumeWaittingOrders() {
        Log.d(TAG, "consumeWaittingOrders = " + mUnconsumedList);
        // Nothing happens, not even a ConsumeFinish event, when the activity has no GL surface
        // view.
        if (mContext != null && mContext.getGLSurfaceView() != null) {
            // The consume starts from the UI thread, while its result event is later posted to the
            // GL thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUnconsumedList.size() > 0) {
                        consumeProducts(mUnconsumedList);
                    } else {
                        // With nothing pending, ConsumeFinish is raised at once so the script side
                        // still gets a completion event.
                        onConsumeAllFinish();
                    }
                }
            });
        }
    }

    /**
     * 所有消耗操作完毕，通知js侧
     */
    private static void onConsumeAllFinish() {
        // The event carries mFailConsumeCount read inside the GL-thread runnable.
        if (mContext != null && mContext.getGLSurfaceView() != null) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String evalStr = String.format("G.eventMgr.dispatch(\"Java.GooglePay.ConsumeFinish\", \"%d\")", mFailConsumeCount);
                    Log.d(TAG, "onConsumeAllFinish = " + evalStr);
                    Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                }
            });
        }
        // The list is emptied even when some consumes failed, so those purchases are no longer
        // tracked here.
        if (mUnconsumedList.size() > 0) {
            mUnconsumedList.clear();
        }

        // Resets the count so the next batch starts at zero.
        mFailConsumeCount = 0;
    }

    /**
     * 清除未处理的订单，释放IabHelper
     */
    public static void reset() {
        if (mUnconsumedList.size() > 0) {
            mUnconsumedList = null;
        }
        // Clearing the ids and disposing the helper leaves mHelper null, which
        // queryUnconsumedProducts requires before it starts a new session.
        mSkuList = null;
        disposeHelper();
    }

    /**
     * 执行查询商品工作
     */
    private static void queryInventory() {
        try {
            // A missing helper is reported as a query failure rather than left to throw.
            if (mHelper == null) {
                onOperationFailed(ERROR_QUERY_FAILED, "queryInventory", null);
                return;
            }
            // The result arrives in queryInventoryFinishedListener, which turns owned purchases
            // into the QueryResult event.
            mHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            onOperationFailed(ERROR_IAB_IN_PROGRESS, "queryInventory", null);
            e.printStackTrace();
        }
    }

    public static void onDestroy() {
        disposeHelper();
    }

    private static void disposeHelper() {
        if (mHelper != null) {
            // 等待异步操作结束后再释放
            mHelper.disposeWhenFinished();
            // mHelper is nulled at once, so late query results are ignored and late consume
            // results are reported as errors.
            mHelper = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no helper are dropped.
        if (mHelper == null) {
            return;
        }
        Log.d(TAG, "onActivityResult:" + requestCode);
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动购买商品的逻辑。
     */
    public static void buyProduct(String bizCode, String productId) {
        try {
            Log.d(TAG, "buyProduct : " + productId);
            // Uses the same request code that onActivityResult later passes to the helper; bizCode
            // is passed through as the last argument, and a helper must already exist.
            mHelper.launchPurchaseFlow(mContext, productId, Constant.googlePayInAppRequestCode, onIabPurchaseFinishedListener, bizCode);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            Log.d(TAG, "IabAsyncInProgressException");
            onOperationFailed(ERROR_IAB_IN_PROGRESS, "buyProduct", null);
            ex.printStackTrace();
        }
    }

    /**
     * 启动查询当前未消耗商品的逻辑。
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void queryUnconsumedProducts(String key, String productInfo) {
        Log.d(TAG, "queryUnconsumeItems = ");
        // An existing helper means a session is active: the call reports ERROR_IAB_IN_PROGRESS,
        // disposes that helper and does nothing else, so the caller has to call again to start
        // over.
        if (mHelper != null) {
            onOperationFailed(ERROR_IAB_IN_PROGRESS, "queryUnconsumedProducts", null);
            disposeHelper();
            return;
        }
        try {
            // productInfo must be a JSON array of objects, each with an "id", for example
            // [{"id":"gem_1"},{"id":"gem_2"}], which gives mSkuList {"gem_1","gem_2"}.
            JSONArray arr = new JSONArray(productInfo);
            Log.d(TAG, "queryUnconsumeItems json arr= " + arr);
            mSkuList = new String[arr.length()];
            // Count and pending list are reset before the new helper's setup can add purchases.
            mFailConsumeCount = 0;
            mUnconsumedList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                mSkuList[i] = arr.getJSONObject(i).getString("id");
            }
            Log.d(TAG, "queryUnconsumeItems mSkuList == StringArr= " + mSkuList);
            initHelper(key);
        } catch (JSONException e) {
            onOperationFailed(ERROR_QUERY_FAILED, "queryUnconsumedProducts", null);
            e.printStackTrace();
        }
    }
}
