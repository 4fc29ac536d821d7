package com.brareno.core.internal.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.brareno.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CacheTest extends SdkTestSupport {

    @Test
    public void onAFreshInstallSavedFilesAreFoundAgain() throws Exception {
        startSdk(EMPTY_DELEGATE);
        Cache.resetExtStoreRoot();
        byte[] first = "first image".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second image".getBytes(StandardCharsets.UTF_8);

        Cache.saveFile(Cache.getCacheFileName("https://cdn/a.png"), new ByteArrayInputStream(first));
        Cache.saveFile(Cache.getCacheFileName("https://cdn/b.png"), new ByteArrayInputStream(second));

        assertArrayEquals(first, read(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/a.png"))));
        assertArrayEquals(second, read(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/b.png"))));
        assertNull(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/c.png")));
    }

    private static byte[] read(FileInputStream in) throws Exception {
        try (FileInputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
