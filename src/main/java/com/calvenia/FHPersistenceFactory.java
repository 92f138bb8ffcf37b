package com.calvenia;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the one EntityManagerFactory of the program. The embedded Derby database lives in the
 * folder named by the system property "calvenia.database", by default ".calvenia/database" in the
 * user's home; when it does not exist yet it is created with the schema and the starter data.
 */
public class FHPersistenceFactory {

    public static final String DATABASE_PROPERTY = "calvenia.database";
    private static EntityManagerFactory emf;

    public static synchronized EntityManagerFactory getEntityManagerFactory() {
        if (emf == null) {
            String folder = System.getProperty(DATABASE_PROPERTY,
                    System.getProperty("user.home") + File.separator + ".calvenia" + File.separator + "database");
            String url = "jdbc:derby:" + folder;
            // Derby writes service.properties into every database folder it creates.
            if (!new File(folder, "service.properties").exists()) {
                createDatabase(url);
            }
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("toplink.jdbc.url", url);
            emf = Persistence.createEntityManagerFactory("CalveNiaPU", properties);
        }
        return emf;
    }

    public static synchronized void closeEntityManagerFactory() {
        if (emf != null) {
            emf.close();
            emf = null;
        }
    }

    /**
     * Creates the database and runs the script of the schema and the starter data; statements in
     * the script end with ";" at the end of a line.
     */
    private static void createDatabase(String url) {
        try {
            Connection connection = DriverManager.getConnection(url + ";create=true", "APP", "APP");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    FHPersistenceFactory.class.getResourceAsStream("/com/calvenia/resources/database.sql"), "UTF-8"));
            Statement statement = connection.createStatement();
            StringBuilder sql = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    statement.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
            reader.close();
            statement.close();
            connection.close();
        } catch (Exception ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            throw new IllegalStateException(ex);
        }
    }
}
