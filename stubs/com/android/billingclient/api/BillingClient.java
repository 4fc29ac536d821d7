// Stand-in for Google Play Billing's BillingClient (no Play Store here): an unpaid store. Every billing flow ends in
// USER_CANCELED and no purchase is held. Only tests may set testStore, a store that pays and holds what it sold.
// Answers come on the main thread, as the store's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Test hook: only tests set it (main code and the example never do). Null is the unpaid store. */
    public static TestStore testStore;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** No store service is bound, so there is nothing to release. */
    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        TestStore store = testStore;
        final List<Purchase> purchases = store == null ? new ArrayList<>() : store.held(params.getProductType());
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow's answer reaches the PurchasesUpdatedListener: USER_CANCELED unless a test store pays it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        TestStore store = testStore;
        boolean paid = store != null;
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            paid = paid && store.pays(item.getProductDetails().getProductId());
        }
        if (!paid) {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        final List<Purchase> purchases = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            ProductDetails details = item.getProductDetails();
            purchases.add(store.hold(context.getPackageName(), details.getProductId(), details.getProductType(),
                    params.getObfuscatedAccountId()));
        }
        if (params.getSubscriptionUpdateParams() != null) {
            store.release(params.getSubscriptionUpdateParams().getOldPurchaseToken());
        }
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        TestStore store = testStore;
        final int code = store != null && store.acknowledge(params.getPurchaseToken())
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases need no setup here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * A store that pays, for tests only: pays() answers each launched flow (true unless a test overrides it), and the
     * purchases it made are held, by product type, until a subscription update replaces them.
     */
    public static class TestStore {
        private final Map<String, List<Purchase>> held = new HashMap<>();
        private int count;

        public boolean pays(String productId) {
            return true;
        }

        public synchronized List<Purchase> held(String productType) {
            List<Purchase> list = held.get(productType);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        /** Makes the account hold a new paid purchase of the product, as a paid flow does, and returns it. */
        public synchronized Purchase hold(String packageName, String productId, String productType, String obfuscatedAccountId) {
            long time = System.currentTimeMillis();
            String token = hex(sha256(packageName + "|" + productId + "|" + obfuscatedAccountId + "|" + time + "|" + (++count)));
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + token.substring(0, 20));
                json.put("packageName", packageName);
                json.put("productId", productId);
                json.put("purchaseTime", time);
                json.put("purchaseState", 0);
                json.put("purchaseToken", token);
                json.put("acknowledged", false);
                if (obfuscatedAccountId != null) {
                    json.put("obfuscatedAccountId", obfuscatedAccountId);
                }
                Purchase purchase = sign(json);
                if (!held.containsKey(productType)) {
                    held.put(productType, new ArrayList<>());
                }
                held.get(productType).add(purchase);
                return purchase;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized boolean acknowledge(String purchaseToken) {
            for (List<Purchase> list : held.values()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPurchaseToken().equals(purchaseToken)) {
                        try {
                            list.set(i, sign(new JSONObject(list.get(i).getOriginalJson()).put("acknowledged", true)));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        synchronized void release(String purchaseToken) {
            for (List<Purchase> list : held.values()) {
                list.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
            }
        }

        private static Purchase sign(JSONObject json) throws JSONException {
            String text = json.toString();
            return new Purchase(text, Base64.getEncoder().encodeToString(sha256(text)));
        }

        private static byte[] sha256(String text) {
            try {
                return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String hex(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
    }
}
