/*
 * Keeps an in-memory map from product type to the purchases made, and every override is
 * synchronized on the store. hold mints a token and a signed JSON purchase and files it under its
 * type. acknowledge rewrites the matching purchase with acknowledged set to true and signs it
 * again. release drops a token from every list, and held hands out copies. Each change re-signs
 * the JSON, because the signature is a hash of the exact text and would stop matching otherwise.
 */
package com.brareno;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store that pays, for tests only (set as BillingClient.testStore): each launched flow is paid, and the purchases
 * it made are held, by product type, until a subscription update replaces them. A purchase's signature is the Base64
 * SHA-256 of its JSON, which the platform server stand-in checks.
 */
public class PayingStore implements BillingClient.TestStore {
    /**
     * A type's list is created on its first hold and is never removed; release only empties it.
     */
    private final Map<String, List<Purchase>> held = new HashMap<>();
    /**
     * Counts holds and is mixed into the token, so two holds of the same product in the same
     * millisecond still get different tokens.
     */
    private int count;

    @Override
    public synchronized List<Purchase> held(String productType) {
        List<Purchase> list = held.get(productType);
        // Returns a fresh copy, so later holds don't change the caller's list and the caller can't
        // alter the store. An unknown type gives an empty list, not null.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public synchronized Purchase hold(String packageName, String productId, String productType, String obfuscatedAccountId) {
        long time = System.currentTimeMillis();
        // The token is the 64 lowercase hex digits of a SHA-256 hash, so the substring(0, 20)
        // below always has room.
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
            // When the account id is null, the key is left out rather than written as a JSON null.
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

    @Override
    public synchronized boolean acknowledge(String purchaseToken) {
        for (List<Purchase> list : held.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPurchaseToken().equals(purchaseToken)) {
                    try {
                        // The whole purchase is rebuilt from its JSON with the flag set, signed
                        // again and put back at the same index. The token is inside that JSON, so
                        // it stays the same.
                        list.set(i, sign(new JSONObject(list.get(i).getOriginalJson()).put("acknowledged", true)));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        // An unknown token gives false and changes nothing.
        return false;
    }

    @Override
    public synchronized void release(String purchaseToken) {
        for (List<Purchase> list : held.values()) {
            // Searches every type's list, since the token alone doesn't say which type it was held
            // under.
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
            // For a Byte argument, %x formats the value as unsigned, so -1 gives ff. Each byte
            // adds exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
