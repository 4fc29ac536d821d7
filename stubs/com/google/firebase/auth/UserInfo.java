// Stand-in for Firebase Auth's UserInfo (no real sign-in service here): one provider entry of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();
}
