/*
 * Checks Cache's file store. Saved names read back with their bytes, and an unknown name gives
 * null. A save whose source fails partway leaves nothing a read would return. A read of a name
 * waits while a queued write to it is still copying. HeldSource stands in for a download that
 * hands over its bytes in two reads, so a test can stop a write midway and choose when it ends or
 * fails.
 */
package com.brareno.core.internal.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.brareno.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class CacheTest extends SdkTestSupport {

    @Test
    public void onAFreshInstallSavedFilesAreFoundAgain() throws Exception {
        startSdk(EMPTY_DELEGATE);
        // Resets Cache's external root, as the test name frames it, on a fresh install, after
        // startSdk has run.
        Cache.resetExtStoreRoot();
        byte[] first = "first image".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second image".getBytes(StandardCharsets.UTF_8);

        Cache.saveFile(Cache.getCacheFileName("https://cdn/a.png"), new ByteArrayInputStream(first));
        Cache.saveFile(Cache.getCacheFileName("https://cdn/b.png"), new ByteArrayInputStream(second));

        assertArrayEquals(first, read(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/a.png"))));
        assertArrayEquals(second, read(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/b.png"))));
        // A name never saved gives null, not an empty stream.
        assertNull(Cache.checkAndGetFileStream(Cache.getCacheFileName("https://cdn/c.png")));
    }

    @Test
    public void aCopyThatFailsMidwayIsNoCacheHit() throws Exception {
        startSdk(EMPTY_DELEGATE);
        String name = Cache.getCacheFileName("https://cdn/broken.png");
        HeldSource source = new HeldSource("half an ", null);
        // Released at once, so the second read throws straight away and the save fails after
        // copying "half an ".
        source.release.countDown();

        Cache.saveFile(name, source);

        // The 8 bytes of "half an " reached the copy before the failure, yet no stream comes back
        // for the name.
        assertNull(Cache.checkAndGetFileStream(name));
    }

    @Test
    public void aNameIsNotReadWhileAQueuedWriteIsUnderWay() throws Exception {
        startSdk(EMPTY_DELEGATE);
        String name = Cache.getCacheFileName("https://cdn/profile.png");
        ExecutorService threads = Executors.newCachedThreadPool();
        HeldSource firstWrite = new HeldSource("old ", "image");
        HeldSource secondWrite = new HeldSource("new ", "image");
        Future<?> first = threads.submit(() -> Cache.saveFile(name, firstWrite));
        // Waits until the first write is copying and has handed over "old ".
        firstWrite.gaveFirst.await();
        Thread second = new Thread(() -> Cache.saveFile(name, secondWrite));
        second.start();
        // A thread parked on a java.util.concurrent lock shows WAITING. One stuck entering a
        // synchronized block shows BLOCKED instead and would keep this loop spinning.
        while (second.getState() != Thread.State.WAITING) { // queued on the name's lock
            Thread.sleep(5);
        }
        // Lets the first write finish; first.get() rethrows anything it threw.
        firstWrite.release.countDown();
        first.get();
        // The second write now has the name and has copied "new ", with "image" still held back.
        secondWrite.gaveFirst.await();

        Future<FileInputStream> reading = threads.submit(() -> Cache.checkAndGetFileStream(name));
        // The read must still be waiting after 300 ms, because the write holding the name hasn't
        // finished.
        assertThrows(TimeoutException.class, () -> reading.get(300, TimeUnit.MILLISECONDS));
        secondWrite.release.countDown();
        // Once released, the read sees the whole second write, "new " plus "image", and none of
        // the first write's bytes.
        assertEquals("new image", new String(read(reading.get()), UTF_8));
        threads.shutdown();
    }

    /** A download: gives its first part, then waits until released to give the rest, or to fail when there is none. */
    private static class HeldSource extends InputStream {
        /**
         * Counted down when the first part is handed over, so a test knows the copy has started.
         */
        final CountDownLatch gaveFirst = new CountDownLatch(1);
        /**
         * The second read waits on this before giving the rest or failing.
         */
        final CountDownLatch release = new CountDownLatch(1);
        private final String first;
        private final String rest;
        /**
         * Counts reads served: 0 gives the first part, 1 the rest, and anything later is end of
         * stream.
         */
        private int part;

        HeldSource(String first, String rest) {
            this.first = first;
            this.rest = rest;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            String next;
            if (part == 0) {
                next = first;
                gaveFirst.countDown();
            } else if (part == 1) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (rest == null) {
                    // A null rest makes the second read fail like a dropped connection instead of
                    // ending the stream.
                    throw new IOException("connection reset");
                }
                next = rest;
            } else {
                return -1;
            }
            part++;
            byte[] bytes = next.getBytes(UTF_8);
            System.arraycopy(bytes, 0, buffer, offset, bytes.length);
            return bytes.length;
        }

        @Override
        public int read() {
            // A copy that read single bytes would fail the test with this exception.
            throw new UnsupportedOperationException();
        }
    }

    private static byte[] read(FileInputStream in) throws Exception {
        // Closes the stream after reading so the file isn't left open.
        try (FileInputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
