/*
 * Binds Google Play's in-app billing service and runs purchase, inventory query and consume
 * against it. startSetup must finish first, because every other call uses the service handle that
 * the connection callback stores. A single in-progress flag, set by flagStartAsync and cleared by
 * flagEndAsync, guards all three operations. Query and consume make their remote calls on a new
 * thread and post the end of the operation and the listener to the main looper. A purchase stays
 * open until handleActivityResult receives its request code. Disposal unbinds at once, or once
 * flagEndAsync runs if an operation is open.
 */
package bridge.googleIab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API 3). startSetup binds the service. Query,
 * purchase and consume are asynchronous, one at a time, and report on the main thread. Every
 * purchase's signature is verified with the app's public key.
 */
public class IabHelper {
    /**
     * Service response codes: 0 is success. getResponseCode also reads a bundle without a code as
     * 0.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes are negative, so they never collide with the service's non-negative
     * codes.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Extra keys in the service's bundles and result intents; they must match the service's names
     * exactly.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Every call passes this type, so only managed in-app items are queried, bought or consumed.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    private static final String TAG = "IabHelper";

    /**
     * Application context from the constructor; bindService and unbindService must both use this
     * same object.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Background threads post here, so flagEndAsync and the query and consume listeners run on the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set by onServiceConnected and cleared on disconnect and on dispose; every operation needs it
     * set.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mDisposed = false;
    /**
     * One-operation guard. mAsyncOperation only names the running operation for logs and exception
     * messages.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Set by disposeWhenFinished, so that flagEndAsync disposes once the running operation ends.
     */
    private boolean mDisposeAfterAsync = false;
    /**
     * Request code and listener of the open purchase flow. handleActivityResult matches on both
     * and clears the listener, so a repeated result is ignored.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The key is kept as given and decoded on every verify, so a malformed key only shows up as a
     * failed verification when a purchase is checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The listener hears the outcome later from onServiceConnected, or at once if bindService
     * refuses. If the helper is disposed before the connection arrives, it hears nothing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after dispose is dropped and mService stays null.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("Billing v3 support: " + response);
                    // Any non-zero answer is passed on as the result code, so the listener sees
                    // the service's own reason.
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // False means nothing matched the intent. Clearing mServiceConn keeps disposeNow from
        // unbinding a connection that was never made.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service. It can't while an asynchronous operation runs: use disposeWhenFinished.
     */
    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
        }
        disposeNow();
    }

    /**
     * Unlike dispose, this never throws. With an operation running it only marks the helper, and
     * flagEndAsync disposes right after that operation ends.
     */
    public void disposeWhenFinished() {
        if (mAsyncInProgress) {
            logDebug("Will dispose after async operation finishes.");
            mDisposeAfterAsync = true;
        } else {
            disposeNow();
        }
    }

    private void disposeNow() {
        logDebug("Disposing.");
        // Set first so that a late onServiceConnected is ignored; a second call skips unbinding
        // because mServiceConn is already null.
        mDisposed = true;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Without a purchase listener, handleActivityResult returns false for any later result.
        mPurchaseListener = null;
    }

    /**
     * Every successful call must be matched by exactly one flagEndAsync on every path, failures
     * included, or all later operations throw IabAsyncInProgressException.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Code here calls it before notifying the listener, so the listener may start the next
     * operation. If disposal is pending, it disposes here, before that listener runs.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            disposeNow();
        }
    }

    /**
     * extraData goes to the service as the developer payload. Failures before a screen opens end
     * the operation and reach the listener synchronously. Otherwise the operation stays open until
     * handleActivityResult gets requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // If another operation is open, this throws to the caller and the listener is never
        // called.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A non-zero code from the service ends the operation before any screen opens, and
            // that code becomes the result.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Stored only once the buy intent exists, so a flow that failed earlier leaves nothing
            // for handleActivityResult to match.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch the purchase flow for " + sku, e);
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Takes the purchase screen's answer. Only the request code of the running purchase flow is
     * handled; it returns false for any other.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared, and the operation ended, before the result is
        // examined. The listener may then start another operation, and a duplicate result returns
        // false.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // With no data the code is BAD_RESPONSE; data without a RESPONSE_CODE extra counts as 0.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        // A cancel wins over the code: a cancelled screen is USER_CANCELLED even if its data says
        // 0.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Only verified data reaches the parser. Missing purchase data or a missing signature
            // fails here too, since verify rejects empty or null strings.
            if (!verify(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // Data that is correctly signed but isn't a JSON object still fails, as
                    // BAD_RESPONSE with a null purchase.
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Pages through the owned purchases on a new thread, following the continuation token until it
     * is empty or a page fails. The listener always receives the inventory gathered so far, even
     * with a failed result.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    String continueToken = null;
                    do {
                        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = getResponseCode(ownedItems);
                        // A failing page stops the loop; purchases from earlier pages stay in inv.
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> purchases = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatures = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // The data and signature lists are paired by index. A bad signature breaks
                        // only this for loop, and the while condition then stops paging because
                        // the result is no longer a success. For example, pages of 2 and 1
                        // purchases, with a token only on the first page, run the loop twice and
                        // leave 3 purchases in inv.
                        for (int i = 0; i < purchases.size(); i++) {
                            if (!verify(purchases.get(i), signatures.get(i))) {
                                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchase signatures).");
                                break;
                            }
                            inv.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
                        }
                        continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
                    } while (result.isSuccess() && !TextUtils.isEmpty(continueToken));
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The operation ends on the main thread before the listener runs, so the
                        // listener may call consumeAsync at once.
                        flagEndAsync();
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes each purchase by its token, in order, on a new thread; one failure doesn't stop the
     * rest. results.get(i) belongs to purchases.get(i), and an empty list gives the listener two
     * empty lists.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        logDebug("Consumed " + purchase.getSku() + ": " + response);
                        results.add(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
                    } catch (RemoteException e) {
                        results.add(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku()));
                    }
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    private static int getResponseCode(Bundle bundle) {
        // A null bundle or a missing code counts as OK. The code may be any Number: a Long 6L and
        // an Integer 6 both give 6.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /**
     * Verifies the purchase's SHA1withRSA signature with the app's base64 X.509 public key.
     */
    private boolean verify(String signedData, String signature) {
        // Rejected before the key is touched. TextUtils.isEmpty also accepts null.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded on every call. Bad base64 in the key or in the signature raises
            // IllegalArgumentException, which is caught below and counts as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed.", e);
            return false;
        }
    }
}
