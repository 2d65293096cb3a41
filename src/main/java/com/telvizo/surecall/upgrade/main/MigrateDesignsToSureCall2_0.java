/*
 * Entry point that migrates designs with a fresh database connection and then closes it. It resets
 * `DBConnection` first, so any cached instance from earlier in the JVM is dropped and these
 * arguments are used. `getStream` loads a file from disk, or from the classpath relative to this
 * class.
 */
package com.telvizo.surecall.upgrade.main;

import com.telvizo.surecall.upgrade.MigrateDesign;
import com.telvizo.surecall.upgrade.dal.DBConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

public class MigrateDesignsToSureCall2_0 {

    public static void main(String[] args) {
        System.out.println("Inside main method of Migrating designs to SureCall 2.0");
        // Without this reset, `getInstance` would return an earlier cached connection and ignore
        // these arguments.
        DBConnection.resetDbConnection();
        DBConnection dbConnection = DBConnection.getInstance(args);
        Connection connection = dbConnection.getConnection();
        // If connecting failed, getInstance has already thrown.
        MigrateDesign migrateDesign = new MigrateDesign(connection);
        migrateDesign.startDesignMigration();
        // The nested try blocks are needed because both `isClosed` and `close` can throw
        // `SQLException`.
        try {
            if (connection != null && !connection.isClosed()) {
                try {
                    connection.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like `Main.getStream`, but classpath paths are resolved relative to this class's
     * package.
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
            stream = MigrateDesignsToSureCall2_0.class.getResourceAsStream(filePath);

        }
        return stream;
    }
}
