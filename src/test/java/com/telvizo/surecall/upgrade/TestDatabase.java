/*
 * Gives the tests one PostgreSQL database in a known state. ARGS lists host, port, database, user
 * and password, in the order the programs under test take them as arguments. reset drops the known
 * tables and reloads schema.sql from the test classpath, and insert adds one row of string values.
 */
package com.telvizo.surecall.upgrade;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The PostgreSQL database of the tests: 127.0.0.1:5432, database, user and password "upgrade",
 * unless the system properties pg.host, pg.port, pg.database, pg.user and pg.password say otherwise.
 */
public class TestDatabase {

    /**
     * Read once when the class loads, so -D settings must be given to the JVM, not set by a test.
     */
    public static final String[] ARGS = {System.getProperty("pg.host", "127.0.0.1"),
            System.getProperty("pg.port", "5432"), System.getProperty("pg.database", "upgrade"),
            System.getProperty("pg.user", "upgrade"), System.getProperty("pg.password", "upgrade")};

    /**
     * Opens a connection to the database with the shipped schema.sql loaded into empty tables.
     */
    public static Connection reset() throws Exception {
        Connection connection = DriverManager.getConnection(
                "jdbc:postgresql://" + ARGS[0] + ":" + ARGS[1] + "/" + ARGS[2], ARGS[3], ARGS[4]);
        try (Statement statement = connection.createStatement()) {
            // Dropping first gives every test empty tables even after an earlier failed run, and
            // "if exists" lets it work on a new database.
            statement.execute("drop table if exists dbschema, job_summary_table, job_properties, sample_master,"
                    + " gpr_design_master, gpr_design_details");
            // The whole script goes through one execute call. A missing schema.sql resource makes
            // getResourceAsStream return null, so readAllBytes throws a NullPointerException.
            statement.execute(new String(TestDatabase.class.getResourceAsStream("/schema.sql").readAllBytes(),
                    StandardCharsets.UTF_8));
        }
        // The caller owns the connection and must close it, as the tests do with
        // try-with-resources.
        return connection;
    }

    public static void insert(Connection connection, String table, String... values) throws SQLException {
        // Gives one placeholder per value, e.g. three values give "?,?,?". At least one value is
        // needed, since repeat(-1) throws. Values fill columns in table order, all bound as
        // strings.
        String parameters = "?" + ",?".repeat(values.length - 1);
        try (PreparedStatement statement = connection.prepareStatement(
                "insert into " + table + " values (" + parameters + ")")) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }
}
