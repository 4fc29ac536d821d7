/*
 * Checks PPLog and PPLoggerManager output, read by tag from Robolectric's ShadowLog. Before PPCore
 * starts only errors pass; after the start, the config's level applies. Two marker files in
 * external storage force debug output, logger messages are formatted and filtered by a settable
 * level, and a logged server response has its secret values masked. The forced-debug answer,
 * PPCore's instance and the logger level are static, so setUp and tearDown reset them and delete
 * the marker files between tests.
 */
package com.brareno.core.internal.util;

import static com.brareno.SdkTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.brareno.base.manager.PPLoggerManager;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // PPLog keeps its forced-debug answer and PPCore its instance for the life of the class loader.
        setStatic(PPLog.class, "forcedDebugMode", null);
        setStatic(PPCore.class, "instance", null);
        // INFO is the level loggerManagerLevels expects at its start, where d is dropped and i is
        // kept.
        PPLoggerManager.setLogLevel(Log.INFO);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Deleted after each test so the next test's forced-debug check doesn't find them.
        new File(Environment.getExternalStorageDirectory(), "ppdebug.txt").delete();
        new File(Environment.getExternalStorageDirectory(), "pp-debug").delete();
        setStatic(PPLog.class, "forcedDebugMode", null);
        PPLoggerManager.setLogLevel(Log.INFO);
    }

    @Test
    public void beforeTheStartOnlyErrorsAreLoggedThenTheConfigsLevel() {
        // With no marker files the check answers false, so the output that follows is unforced.
        assertFalse(PPLog.checkForcedDebugMode());
        ShadowLog.clear();
        PPLog.d("before d");
        PPLog.w("before w");
        PPLog.e("before e");
        // Only the error passes under the tag pplus while no config has set a level.
        assertEquals(List.of("before e"), messages("pplus"));

        start(LogLevel.INFO);
        ShadowLog.clear();
        PPLog.d("after d");
        PPLog.i("after i");
        PPLog.w("after w");
        // INFO drops d and keeps i and w.
        assertEquals(List.of("after i", "after w"), messages("pplus"));
    }

    @Test
    public void debugFilesForceDebugOutput() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        assertTrue(new File(root, "ppdebug.txt").createNewFile());
        assertTrue(new File(root, "pp-debug").createNewFile());

        // Both files exist here, so this shows that the pair turns debug on, not what either one
        // does alone.
        assertTrue(PPLog.checkForcedDebugMode());
        ShadowLog.clear();
        PPLog.d("forced");
        PPLoggerManager.getLogger(PPLogTest.class).d("forced %d", 2);

        assertEquals(List.of("forced"), messages("pplus"));
        // PPLoggerManager logs under a bracketed prefix plus the class's simple name and formats
        // its arguments, so d with 2 gives "forced 2" even though the level is INFO.
        assertEquals(List.of("forced 2"), messages("[BrareNo]PPLogTest"));
    }

    @Test
    public void loggerManagerLevels() {
        PPLoggerManager logger = PPLoggerManager.getLogger(PPLogTest.class);
        logger.d("dropped");
        logger.i("kept %s", "info");
        // A format that doesn't fit its argument (%d with a String) is logged as the raw pattern
        // instead of throwing.
        logger.w("bad format %d", "text");

        PPLoggerManager.setLogLevel(Log.DEBUG);
        logger.d("now %s", "debug");

        // "dropped" is missing because the level was INFO when it was logged; setLogLevel(DEBUG)
        // lets the later d through.
        assertEquals(List.of("kept info", "bad format %d", "now debug"), messages("[BrareNo]PPLogTest"));
    }

    @Test
    public void responseLogMasksSecureValues() {
        start(LogLevel.INFO);
        ShadowLog.clear();

        // Secret keys are masked at every depth shown: at the top level, inside value, and in an
        // object inside a list.
        PPLog.printRemovedSecureLog("{\"result_code\":\"0\",\"value\":{\"access_token\":\"tok-123\",\"member_id\":5,"
                + "\"list\":[{\"userPassword\":\"pw-456\",\"name\":\"kim\"}]},\"client_secret\":\"sec-789\"}");

        List<String> logged = messages("pplus_network");
        assertEquals(1, logged.size());
        String line = logged.get(0);
        assertTrue(line, line.contains("\"access_token\":\"***\""));
        assertTrue(line, line.contains("\"userPassword\":\"***\""));
        assertTrue(line, line.contains("\"client_secret\":\"***\""));
        // Values under other keys, a number and a plain string, are kept unchanged.
        assertTrue(line, line.contains("\"member_id\":5") && line.contains("\"name\":\"kim\""));
        assertFalse(line, line.contains("tok-123") || line.contains("pw-456") || line.contains("sec-789"));
    }

    private void start(LogLevel level) {
        PPConfig config = new PPConfig();
        config.logLevel = level;
        // Starting PPCore with this config is what sets the level the "after" lines are filtered
        // by.
        PPCore.start(app, config);
    }

    private static List<String> messages(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }
}
