/*
 * Opens the database connection through `DBConnection`, runs `ServerUpgrade` with that connection
 * and the same argument array, then closes the connection. The static helpers open a file from
 * disk or the classpath, load it as properties, configure log4j and send standard output and error
 * to files, and build fixed-format debug messages from `LogEvent` codes.
 */
package com.telvizo.surecall.upgrade.main;

import com.telvizo.surecall.upgrade.ServerUpgrade;
import com.telvizo.surecall.upgrade.dal.DBConnection;
import com.telvizo.surecall.upgrade.logging.LogEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Main Class for accepting command line arguments, opening the database connection and running the server upgrade
 */
public class Main {

    /**
     * Output File name
     */
    private static final String outPutFile = "log/output.txt";
    /**
     * Error File name
     */
    private static final String errorFile = "log/error.txt";
    private static final String CONSTRUCTOR_FAILED = " Constructor Failed";
    private static final String ADHOC_MESG = "ADHOC MESG :: ";
    private static final String END = " End";
    private static final String STARTED = " started";
    private static final String METHOD = "Method ";

    /**
     * @MainMethod for running the server upgrade
     * 
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        System.out.println("Inside main method");
        // The first five arguments are host, port, database, user and password; the whole array is
        // also passed to `ServerUpgrade`.
        DBConnection dbConnection = DBConnection.getInstance(args);
        Connection connection = dbConnection.getConnection();
        // If connecting failed, getInstance has already thrown.
        ServerUpgrade serverUpgrade = new ServerUpgrade(connection, args);
        serverUpgrade.startServerUpgrade();
        // Closes the connection only if it is still open.
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }

    }

    /**
     * A path that exists on disk takes priority. Otherwise the path is looked up on the classpath
     * relative to this class, where a path without a leading "/" resolves inside this class's
     * package. Returns null if neither lookup finds it.
     */
    public static InputStream getStream(String filePath) {
        InputStream stream = null;
        if (new File(filePath).exists()) {
            try {
                stream = new FileInputStream(filePath);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            stream = Main.class.getResourceAsStream(filePath);

        }
        return stream;
    }

    /**
     * I/O errors are printed and the `Properties` object is still returned, empty or partly
     * filled.
     */
    public static Properties readFile(String filePath) {

        Properties prop = new Properties();
        // If `getStream` returns null, try-with-resources skips the close, but `load` throws
        // `NullPointerException`, which neither catch block handles.
        try (InputStream is = getStream(filePath);) {
            prop.load(is);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    public static void initializeLogger(String args[]) throws FileNotFoundException {

        System.out.println("initializeLogger started");
        // Load log configuration values to initialize logger.
        String strLogFolderPath = args[0];
        Properties properties = readFile("config/log4j.lcf");
        PropertyConfigurator.configure(properties);
        // `PrintStream` throws `FileNotFoundException` if the "log" folder is missing or the file
        // cannot be created.
        PrintStream ps = new PrintStream(strLogFolderPath + File.separator + outPutFile);
        // From here on, every `System.out` print goes to the output file instead of the console.
        System.setOut(ps);
        // redirect standard error to its own file
        PrintStream error = new PrintStream(strLogFolderPath + File.separator + errorFile);
        System.setErr(error);
    }

    /**
     * For example, `(METH_START, "run")` gives "Method run started", and `(ADHOC, "x")` gives
     * "ADHOC MESG :: x".
     */
    public static String getDebugMsg(int iLogEvent, String strMsg) {
        String strLogMessage = null;
        switch (iLogEvent) {
            case LogEvent.ADHOC: {
                strLogMessage = ADHOC_MESG + strMsg;
                break;
            }
            case LogEvent.METH_START: {
                strLogMessage = METHOD + strMsg + STARTED;
                break;
            }
            case LogEvent.METH_END: {
                strLogMessage = METHOD + strMsg + END;
                break;
            }
            case LogEvent.CONSTRUCTOR_FAILED: {
                strLogMessage = strMsg + CONSTRUCTOR_FAILED;
                break;
            }
            default: {
                // Any code without a case returns null, so callers must handle a missing message.
                return strLogMessage;
            }
        }
        return strLogMessage;
    }

}
