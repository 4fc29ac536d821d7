package com.brareno.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPRequest2;
import com.brareno.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PPCoreTest {

    private PlatformServer server;
    private PPCore core;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        PPConfig config = new PPConfig();
        config.appId = 1;
        config.serverUrl = server.url();
        core = PPCore.start(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        server.stop();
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

        ApiFailException e = (ApiFailException) await(error);
        assertEquals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code, e.resultCode);
        assertEquals("no valid access token", e.getErrorMessage());
    }

    @Test
    public void unreachableServerIsARequestFailException() {
        server.stop();
        AtomicReference<Throwable> error = new AtomicReference<>();
        core.registerFCM("token-1", new ApiCallbackAdapter<RegisterTokenResult>() {
            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        });

        assertTrue(await(error) instanceof RequestFailException);
    }

    /** Idles the main looper until the callback has answered, at most 5 s. */
    private static Throwable await(AtomicReference<Throwable> ref) {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }
}
