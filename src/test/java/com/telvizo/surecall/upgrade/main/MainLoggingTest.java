/*
 * Checks Main's logging set-up and its debug messages. initializeLogger takes the base folder as
 * its only argument and sends System.out to log/output.txt and System.err to log/error.txt, while
 * log4j lines go to the console stream that existed when it ran. getDebugMsg has a text for ADHOC,
 * METH_START, METH_END and CONSTRUCTOR_FAILED only.
 */
package com.telvizo.surecall.upgrade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvizo.surecall.upgrade.logging.LogEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainLoggingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initializeLoggerSendsOutputAndErrorToTheirFilesAndLog4jToTheConsole() throws Exception {
        File base = folder.getRoot();
        // The test creates the log folder first, as both redirected files are written there.
        new File(base, "log").mkdir();
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            // System.out is swapped for a buffer before initializing. The log4j console line ends
            // up in that buffer and not in output.txt, so the appender keeps the stream it found
            // while System.out itself is redirected.
            System.setOut(new PrintStream(console, true));
            Main.initializeLogger(new String[] {base.getPath()});
            System.out.println("a line of output");
            System.err.println("a line of error");
            Logger.getLogger(MainLoggingTest.class).info("a log4j line");
            // Flushing before the files are read makes the printed lines appear in them.
            System.out.flush();
            System.err.flush();
        }
        finally {
            // Both streams are restored because initializeLogger replaced them. Without this,
            // later tests in the same JVM would write into this temporary folder.
            System.setOut(out);
            System.setErr(err);
        }
        String output = Files.readString(new File(base, "log/output.txt").toPath());
        assertTrue(output.contains("a line of output"));
        assertFalse(output.contains("a log4j line"));
        assertTrue(Files.readString(new File(base, "log/error.txt").toPath()).contains("a line of error"));
        // The console layout is level padded to five characters, logger name, " - ", then the
        // message.
        assertTrue(console.toString().contains("INFO  " + MainLoggingTest.class.getName() + " - a log4j line"));
    }

    @Test
    public void getDebugMsgGivesATextForFourEventsOnly() {
        assertEquals("ADHOC MESG :: note", Main.getDebugMsg(LogEvent.ADHOC, "note"));
        assertEquals("Method run started", Main.getDebugMsg(LogEvent.METH_START, "run"));
        assertEquals("Method run End", Main.getDebugMsg(LogEvent.METH_END, "run"));
        assertEquals("Dao Constructor Failed", Main.getDebugMsg(LogEvent.CONSTRUCTOR_FAILED, "Dao"));
        // Any other event gives null, so callers cannot count on a message.
        assertNull(Main.getDebugMsg(LogEvent.PROC_START, "run"));
    }
}
