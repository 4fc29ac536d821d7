// Stand-in for Google Play Billing's BillingClient (no Play Store here): an unpaid store. Every billing flow ends in
// USER_CANCELED and no purchase is held. Only tests may set the testStore hook, to a store of their own that pays and
// holds what it sold. Answers come on the main thread, as the store's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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
        if (store == null) {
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

    /** What the stand-in asks of the store a test sets; nothing outside the tests implements it. */
    public interface TestStore {
        List<Purchase> held(String productType);

        /** Makes the account hold a new paid purchase of the product, as a paid flow does, and returns it. */
        Purchase hold(String packageName, String productId, String productType, String obfuscatedAccountId);

        boolean acknowledge(String purchaseToken);

        /** Drops the purchase that a subscription update replaced. */
        void release(String purchaseToken);
    }
}
