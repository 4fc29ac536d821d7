// Stand-in for Firebase Auth's FirebaseUser (no real sign-in service here): an in-memory user. Its provider data holds
// the firebase entry (the user itself) first, then one entry per linked provider account.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();
    /** The provider of the last sign-in ("anonymous" or a provider id); it goes into the ID token. */
    String signInProvider;

    FirebaseUser() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        uid = sb.toString();
        providerData.add(this);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.unmodifiableList(new ArrayList<>(providerData));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    /**
     * A newly issued ID token in the JWT form (unsigned): sub/user_id are the uid, firebase.identities lists the
     * linked accounts per provider and firebase.sign_in_provider the provider of the last sign-in.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject identities = new JSONObject();
            for (UserInfo info : getProviderData()) {
                if (info != this) {
                    identities.put(info.getProviderId(), new JSONArray().put(info.getUid()));
                }
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject()
                    .put("sub", uid)
                    .put("user_id", uid)
                    .put("iat", now)
                    .put("exp", now + 3600)
                    .put("firebase", new JSONObject()
                            .put("identities", identities)
                            .put("sign_in_provider", signInProvider));
            String header = new JSONObject().put("alg", "none").put("typ", "JWT").toString();
            String token = base64Url(header) + "." + base64Url(payload.toString()) + ".";
            return Tasks.forResult(new GetTokenResult(token));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    boolean isAnonymous() {
        return providerData.size() == 1;
    }

    boolean hasProvider(String providerId) {
        for (UserInfo info : providerData) {
            if (providerId.equals(info.getProviderId())) {
                return true;
            }
        }
        return false;
    }

    void addProvider(final AuthCredential credential) {
        providerData.add(new UserInfo() {
            @Override
            public String getUid() {
                return credential.getAccountId();
            }

            @Override
            public String getProviderId() {
                return credential.getProvider();
            }
        });
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
