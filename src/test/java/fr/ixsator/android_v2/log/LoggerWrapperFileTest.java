/*
 * Checks that the file logger writes each call as one line to a per-level file in ncalLog under
 * the app's external Downloads folder. The files are debug.txt, info1.txt for the untagged info
 * call, info2.txt for the tagged one, and error.txt. Each line is a yyyy-MM-dd HH:mm stamp, two
 * spaces and the message, with no tag.
 */
package fr.ixsator.android_v2.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import fr.ixsator.android_v2.app.G;

/**
 * The file logger appends stamped lines to one file per level in the app's log folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerWrapperFileTest {

    private static List<String> lines(String name) throws Exception {
        File dir = new File(G.app.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ncalLog");
        return Files.readAllLines(new File(dir, name).toPath());
    }

    @Test
    public void eachLevelAppendsToItsFile() throws Exception {
        LoggerWrapper logger = Logger.getFileLogger();
        logger.d("T", "one");
        logger.d("T", "two");
        logger.i("three");
        logger.i("T", "four");
        // An error logged with an exception must still add exactly one line to error.txt.
        logger.e("T", "five", new Exception("x"));
        List<String> debug = lines("debug.txt");
        assertEquals(2, debug.size());
        assertTrue(debug.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d  one"));
        assertTrue(debug.get(1).endsWith("  two"));
        assertTrue(lines("info1.txt").get(0).endsWith("  three"));
        assertTrue(lines("info2.txt").get(0).endsWith("  four"));
        assertEquals(1, lines("error.txt").size());
    }
}
