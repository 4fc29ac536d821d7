/*
 * Checks how PPCore reports failed server calls through a callback's onError. A reply whose result
 * code isn't success arrives as ApiFailException, carrying that code and the server's message. A
 * server that can't be reached gives RequestFailException. Each test records the error in an
 * AtomicReference and waits on the main looper until it is set.
 */
package com.brareno.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brareno.SdkTestSupport;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPRequest2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PPCoreTest extends SdkTestSupport {

    private PPCore core;

    @Before
    public void setUp() {
        core = PPCore.start(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void nonSuccessResultCodeIsAnApiFailException() {
        // Not logged in: the server answers with an access-token error.
        AtomicReference<Throwable> error = new AtomicReference<>();
        core.getGoogleIAPRequestInfoV3("gem_100", "tid-1", "payload", new ApiCallbackAdapter<GoogleIAPRequest2>() {
            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        });

        waitFor(() -> error.get() != null);
        // The cast is itself the type check: any other exception fails the test with a
        // ClassCastException.
        ApiFailException e = (ApiFailException) error.get();
        assertEquals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code, e.resultCode);
        assertEquals("no valid access token", e.getErrorMessage());
    }

    @Test
    public void unreachableServerIsARequestFailException() {
        // Stopped before the call, so the request can't connect at all.
        server.stop();
        AtomicReference<Throwable> error = new AtomicReference<>();
        core.registerFCM("token-1", new ApiCallbackAdapter<RegisterTokenResult>() {
            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        });

        waitFor(() -> error.get() != null);
        assertTrue(error.get() instanceof RequestFailException);
    }
}
