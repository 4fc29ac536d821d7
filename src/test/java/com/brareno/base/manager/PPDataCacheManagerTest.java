package com.brareno.base.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brareno.base.PPBase;
import com.brareno.ui.internal.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PPDataCacheManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PPBase.initialize(app);
    }

    @Test
    public void valuesAreKeptAsStrings() {
        // Utility.getPref reads what putInt wrote, as text.
        PPDataCacheManager.putInt("count", 5);
        assertEquals("5", Utility.getPref(app, "count"));
        assertEquals(5, PPDataCacheManager.getInt("count", 0));

        // PPPushImpl keeps a send id with putString and reads it back with getLong.
        PPDataCacheManager.putString("send_id", "1700000000000");
        assertEquals(1700000000000L, PPDataCacheManager.getLong("send_id", 0));
        PPDataCacheManager.remove("send_id");
        assertEquals(-1L, PPDataCacheManager.getLong("send_id", -1));

        // Text that is no number gives the default.
        PPDataCacheManager.putString("send_id", "not a number");
        assertEquals(-1L, PPDataCacheManager.getLong("send_id", -1));
        assertEquals(-1, PPDataCacheManager.getInt("send_id", -1));
    }
}
