/*
 * Opens an H2 database file named labyrinth in the given directory, in MySQL mode, then creates
 * tables and loads the caches during construction.
 */
package io.dravivio.Labyrinth.Database;

import java.io.File;

public class H2Database extends Database {

    public H2Database(String absolutePath) {
        super(absolutePath);
        initialize();
    }

    @Override
    public void initialize() {
        createConnection("com.heroxplugins.external.Labyrinth.org.h2.Driver", "jdbc:h2:" + this.getAbsolutePath()+File.separator+"labyrinth;mode=MySQL;");
        createTables();
        updateTables();
        loadInformations();
    }

}
