// Stand-in for the Facebook SDK's CallbackManager (no Facebook here): the login stand-in answers its callback at once,
// so no activity result is left for this to deliver.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
