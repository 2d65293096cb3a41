/*
 * Holds one cached PostgreSQL JDBC connection built from the first five arguments: host, port,
 * database, user and password. `getInstance` creates it once, and `resetDbConnection` clears the
 * cache so that the next `getInstance` reconnects with new arguments.
 */
package com.telvizo.surecall.upgrade.dal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection {

    static DBConnection dbConnection = null;

    private Connection connection;

    public DBConnection(String[] args) {
        connect(args);
    }

    /**
     * The arguments only matter on the first call; later calls return the cached instance and
     * ignore them.
     */
    public static DBConnection getInstance(String[] args) {

        if (dbConnection == null) {
            dbConnection = new DBConnection(args);
        }
        return dbConnection;
    }

    /**
     * Throws IllegalStateException when connecting fails, so no instance without a connection is
     * cached.
     */
    private void connect(String[] args) {

        try {
            // Sets the login timeout to 30 seconds, and the setting applies to every
            // `DriverManager` login in the JVM.
            DriverManager.setLoginTimeout(30);
            Class.forName("org.postgresql.Driver");
            String url = "jdbc:postgresql://" + args[0] + ":" + args[1] + "/" + args[2];
            connection = DriverManager.getConnection(url, args[3], args[4]);
            if (connection != null) {
                System.out.println("Connection Successful");
            }
        }
        catch (ClassNotFoundException e) {
            System.out.println("Incorrect Connector/Jar file path");
            throw new IllegalStateException(e);
        }
        catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This clears the cache without closing the old connection.
     */
    public static void resetDbConnection(){
        dbConnection = null;
    }

    public Connection getConnection() {
        return connection;
    }
}
