/*
 * Keeps in-memory caches of labyrinths (keyed by name), maze cases and locations, and mirrors
 * every change to the SQL tables Labirinto, Cases and Locations. A subclass's initialize must open
 * the connection with createConnection, build the tables with createTables and fill the caches
 * with loadInformations; every query method needs that connection first. Mutating methods change
 * the cache first and then run their statement, and SQL errors are printed rather than rethrown.
 * backupDb writes the cached labyrinths and their locations to a YAML file named by timestamp.
 * Lookups in the labyrinth map match names exactly, while the list filters use equalsIgnoreCase.
 */
package io.dravivio.Labyrinth.Database;

import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.Case;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;
import io.dravivio.Labyrinth.Database.Objects.Labirinto;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.misc.NotNull;
import org.bukkit.configuration.file.YamlConfiguration;

public class Database {

    /**
     * Directory the subclass builds its JDBC URL from; H2Database appends the database file name
     * to it.
     */
    private String absolutePath;
    /**
     * Set by createConnection or setConnection and set to null by disconnect; every query method
     * uses it directly.
     */
    private Connection connection;
    /**
     * Keyed by NomeLabirinto, the same value that is the primary key of the Labirinto table.
     */
    private Map<String, Labirinto> labyrinths = new HashMap<>();
    /**
     * Case objects get their ID only from selectCases, because insertCase does not read the
     * generated key back.
     */
    private List<Case> cases = new ArrayList<>();
    /**
     * Each entry carries the Locations row ID, which deleteLocation uses to find the row.
     */
    private List<CustomLocation> locations = new ArrayList<>();

    public Database(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Map<String, Labirinto> getLabyrinths() {
        return labyrinths;
    }

    public List<Case> getCases() {
        return cases;
    }

    public List<CustomLocation> getLocations() {
        return locations;
    }

    /**
     * Returns the field as it is, so the result is null before a connection is made or after
     * disconnect.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    /**
     * Needs a connection from createConnection or setConnection; the field is set to null even
     * when close fails, so later queries need a new connection.
     */
    public void disconnect() {
        try {
            this.connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.connection = null;
    }

    /**
     * An empty driver class name skips the explicit class load and leaves driver lookup to
     * DriverManager. If getConnection throws, the assignment never runs, so the field keeps its
     * previous value, which is null on first use.
     */
    public void createConnection(@NotNull String driverPath, String driverManagerPath) {
        if (!driverPath.equalsIgnoreCase("")) {
            try {
                Class.forName(driverPath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            this.connection = DriverManager.getConnection(driverManagerPath);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty here; H2Database overrides it to connect, create the tables and load the caches.
     */
    public void initialize() {

    }

    /**
     * All three statements use IF NOT EXISTS, so running this at every start keeps existing rows.
     * Location columns hold text such as "world:10:64:-5"; LarghezzaY is the only nullable column
     * in Labirinto.
     */
    public void createTables() {
        try {
            this.connection = getConnection();
            PreparedStatement preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Labirinto (`NomeLabirinto` VARCHAR(128) NOT NULL PRIMARY KEY," +
                            "`LunghezzaX` INT(10) NOT NULL, " +
                            "`LarghezzaY` INT(10), " +
                            "`Porte` INT(10) NOT NULL, " +
                            "`WallSpace` INT(4) NOT NULL, " +
                            "`Altezza` INT(4) NOT NULL, " +
                            "`StartLocation` VARCHAR(160) NOT NULL, " +
                            "`EndLocation` VARCHAR(160) NOT NULL, " +
                            "`ConstructLocation` VARCHAR(160) NOT NULL);");
            preparedStatement.executeUpdate();
            preparedStatement.close();

            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Locations (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY," +
                            "`Location` VARCHAR(128) NOT NULL, " +
                            "`NomeLabirinto` VARCHAR(128) NOT NULL, " +
                            "`Type` VARCHAR(128) NOT NULL);");
            preparedStatement.executeUpdate();
            preparedStatement.close();

            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Cases (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY," +
                            "`Starter` BOOLEAN NOT NULL, " +
                            "`Ender` BOOLEAN NOT NULL, " +
                            "`Wall` BOOLEAN NOT NULL, " +
                            "`Number` INT(128) NOT NULL, " +
                            "`Border` BOOLEAN NOT NULL, " +
                            "`X` INT(128) NOT NULL, " +
                            "`Y` INT(128) NOT NULL, " +
                            "`NomeLabirinto` VARCHAR(128) NOT NULL);");
            preparedStatement.executeUpdate();

            preparedStatement.close();

        } catch (SQLException e) {
            // On failure the console gets a message and the plugin's onDisable runs, but control
            // still reaches updateTables below.
            Main.instance.getServer().getConsoleSender().sendMessage("§cError Database not connected!");
            e.printStackTrace();
            Main.instance.onDisable();
        }
        updateTables();
    }

    /**
     * Empty; called at the end of createTables and again from H2Database.initialize.
     */
    public void updateTables() {

    }

    /**
     * Adds to the caches rather than replacing them: a second call duplicates list entries, while
     * map entries are overwritten by name.
     */
    public void loadInformations() {
        this.labyrinths.putAll(selectLabyrinths());
        this.cases.addAll(selectCases());
        this.locations.addAll(selectLocations());
    }

    //GLOBAL FUNCTION
    public void backupDb(int numberOfFiles) {

        // The same pattern names each backup file and parses the names back when looking for the
        // oldest one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String data = sdf.format(timestamp);
        File configFile = new File(Main.instance.getDataFolder() + File.separator + "backup", data + ".yml");
        // A backup already written in the same second is left as it is and nothing new is written.
        if (!configFile.exists()) {
            try {

                //CHECK IF THERE ARE MORE FILE THAN THE SETTED
                File folder = new File(Main.instance.getDataFolder() + File.separator + "backup");
                // mkdir returns false when the folder already exists, so pruning only runs when
                // there may be earlier backups.
                boolean folderCreate = folder.mkdir();
                if (!folderCreate) {
                    //IF IT CREATE A NEW FOLDER nobody is here
                    if (folder.listFiles().length >= numberOfFiles) {
                        Date finalDate = null;
                        int number = 0;
                        // listFiles() lists the folder again on each call, and the index chosen
                        // here is used against a fresh listing below.
                        for (int i = 0; i < folder.listFiles().length; i++) {
                            try {
                                // SimpleDateFormat.parse reads only the leading date, so the
                                // ".yml" suffix is ignored; names that do not parse print a
                                // ParseException and are skipped.
                                java.util.Date date = sdf.parse(folder.listFiles()[i].getName());
                                if (finalDate == null) {
                                    finalDate = date;
                                    number = i;
                                } else {
                                    // compareTo greater than zero means the date kept so far is
                                    // later than this one, so this file becomes the oldest
                                    // candidate.
                                    int result = finalDate.compareTo(date);
                                    if (result > 0) {
                                        finalDate = date;
                                        number = i;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        //DELETE THE OLDEST BACKUP FILE
                        folder.listFiles()[number].delete();
                    }
                }

                // Cases are not backed up; only labyrinth fields and their locations go into the
                // file.
                configFile.createNewFile();
                YamlConfiguration file = YamlConfiguration.loadConfiguration(configFile);
                for (Map.Entry<String, Labirinto> labirinto: this.labyrinths.entrySet()) {
                    file.set("Labirinths." + labirinto.getKey() + ".X", labirinto.getValue().getLunghezzaX());
                    file.set("Labirinths." + labirinto.getKey() + ".Y", labirinto.getValue().getLarghezzaY());
                    file.set("Labirinths." + labirinto.getKey() + ".Doors", labirinto.getValue().getPorte());
                    file.set("Labirinths." + labirinto.getKey() + ".WallSpace", labirinto.getValue().getWallSpace());
                    file.set("Labirinths." + labirinto.getKey() + ".Height", labirinto.getValue().getAltezza());
                    file.set("Labirinths." + labirinto.getKey() + ".StartLocation", labirinto.getValue().getStartLocation());
                    file.set("Labirinths." + labirinto.getKey() + ".EndLocation", labirinto.getValue().getEndLocation());
                    file.set("Labirinths." + labirinto.getKey() + ".ConstructLocation", labirinto.getValue().getConstructLocation());
                    // Each location becomes "world:x:y:z:type;", so the string ends with a
                    // semicolon. Unlike the Location column in the table, it includes the type.
                    StringBuilder locations = new StringBuilder();
                    // Matches locations to the labyrinth name ignoring case.
                    for (CustomLocation location: getAllLocationsWithLabyrinthName(labirinto.getKey())) {
                        String stringLoc = location.getWorld() + ":" +
                                location.getX() + ":" +
                                location.getY() + ":" +
                                location.getZ() + ":" +
                                location.getType();
                        locations.append(stringLoc).append(";");
                    }
                    file.set("Labirinths." + labirinto.getKey() + ".Locations", locations.toString());
                }
                file.save(configFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //SELECT

    public HashMap<String, Labirinto> selectLabyrinths() {
        // On an SQLException the map returned holds only the rows read before the failure,
        // possibly none.
        HashMap<String, Labirinto> labirinti = new HashMap<>();
        ResultSet resultSet = null;
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM Labirinto");
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Labirinto lab = new Labirinto();
                lab.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
                lab.setLunghezzaX(resultSet.getInt("LunghezzaX"));
                // getInt returns 0 when the nullable LarghezzaY column is NULL.
                lab.setLarghezzaY(resultSet.getInt("LarghezzaY"));
                lab.setPorte(resultSet.getInt("Porte"));
                lab.setWallSpace(resultSet.getInt("WallSpace"));
                lab.setAltezza(resultSet.getInt("Altezza"));
                lab.setStartLocation(resultSet.getString("StartLocation"));
                lab.setEndLocation(resultSet.getString("EndLocation"));
                lab.setConstructLocation(resultSet.getString("ConstructLocation"));
                labirinti.put(lab.getNomeLabirinto(), lab);
            }
            // Closing the statement also closes its ResultSet under JDBC rules.
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return labirinti;
    }

    public List<CustomLocation> selectLocations() {
        List<CustomLocation> locations = new ArrayList<>();
        try {

            PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM Locations");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                CustomLocation loc = new CustomLocation();
                loc.setId(resultSet.getInt("ID"));
                String location = resultSet.getString("Location");
                // Expects "world:x:y:z": "world:10:64:-5" gives world "world", X 10, Y 64, Z -5. A
                // malformed value throws NumberFormatException or ArrayIndexOutOfBoundsException,
                // which the SQLException handler does not catch.
                String[] locs = location.split(":");
                loc.setWorld(locs[0]);
                loc.setX(Integer.parseInt(locs[1]));
                loc.setY(Integer.parseInt(locs[2]));
                loc.setZ(Integer.parseInt(locs[3]));
                loc.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
                // The type comes from its own column, not from the Location string.
                loc.setType(resultSet.getString("Type"));
                locations.add(loc);
            }
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return locations;
    }

    public List<Case> selectCases() {
        // Every column maps one to one onto a Case setter, with booleans read through getBoolean.
        List<Case> cases = new ArrayList<>();
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM Cases");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Case aCase = new Case();
                aCase.setId(resultSet.getInt("ID"));
                aCase.setStarter(resultSet.getBoolean("Starter"));
                aCase.setEnder(resultSet.getBoolean("Ender"));
                aCase.setWall(resultSet.getBoolean("Wall"));
                aCase.setNumber(resultSet.getInt("Number"));
                aCase.setBorder(resultSet.getBoolean("Border"));
                aCase.setX(resultSet.getInt("X"));
                aCase.setY(resultSet.getInt("Y"));
                aCase.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
                cases.add(aCase);
            }
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cases;
    }

    //LABIRINTO OPERATION

    public void insertLabyrinth(Labirinto lab) {
        // The duplicate check matches the exact key, so names differing only in case are treated
        // as different labyrinths here.
        if (labyrinths.containsKey(lab.getNomeLabirinto())) {
            Main.messageGesturePaper.sendMessage("&cInternal Error Occured...");
            Main.messageGesturePaper.sendMessage("&cYou try to add a labyrinth already exist");
        } else {
            // The map is updated before the INSERT, so a failing statement still leaves the
            // labyrinth cached.
            this.labyrinths.put(lab.getNomeLabirinto(), lab);
            try {
                PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO Labirinto (NomeLabirinto," +
                        "LunghezzaX,LarghezzaY,Porte,WallSpace,Altezza,StartLocation,EndLocation,ConstructLocation) " +
                        "VALUES (?,?,?,?,?,?,?,?,?)");
                preparedStatement.setString(1, lab.getNomeLabirinto());
                preparedStatement.setInt(2, lab.getLunghezzaX());
                preparedStatement.setInt(3, lab.getLarghezzaY());
                preparedStatement.setInt(4, lab.getPorte());
                preparedStatement.setInt(5, lab.getWallSpace());
                preparedStatement.setInt(6, lab.getAltezza());
                preparedStatement.setString(7, lab.getStartLocation());
                preparedStatement.setString(8, lab.getEndLocation());
                preparedStatement.setString(9, lab.getConstructLocation());
                int affectedRows = preparedStatement.executeUpdate();
                if (affectedRows == 0) {
                    // Thrown so that the catch below prints a zero-row insert like any other SQL
                    // error.
                    throw new SQLException("Insert failed, no rows affected.");
                }
                preparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the labyrinth row; its locations and cases stay until
     * deleteLocationsWithLabyrinthName and deleteCasesWithLabyrinthName are called.
     */
    public void deleteLabyrinthWithName(String nomeLabirinto) {
        this.labyrinths.remove(nomeLabirinto);
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM Labirinto WHERE `NomeLabirinto`=?");
            preparedStatement.setString(1, nomeLabirinto);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Labirinto getLabyrinthWithName(String nomeLabirinto) {
        return this.labyrinths.get(nomeLabirinto);
    }

    /**
     * Updates the cached object and its row together; an unknown name only sends the two error
     * messages.
     */
    public void setStartLocation(String nomeLabirinto, String startLocation) {
        if (this.labyrinths.containsKey(nomeLabirinto)) {
            this.labyrinths.get(nomeLabirinto).setStartLocation(startLocation);
            try {
                PreparedStatement preparedStatement = connection.prepareStatement("UPDATE Labirinto SET StartLocation = ? WHERE NomeLabirinto = ?;");
                preparedStatement.setString(1, startLocation);
                preparedStatement.setString(2, nomeLabirinto);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Main.messageGesturePaper.sendMessage("&cInternal Error Occured...");
            Main.messageGesturePaper.sendMessage("&cYou try to set a Start Location on a Labyrinth that does not exist");
        }
    }

    /**
     * Same flow as setStartLocation, for the EndLocation column.
     */
    public void setEndLocation(String nomeLabirinto, String endLocation) {
        if (this.labyrinths.containsKey(nomeLabirinto)) {
            this.labyrinths.get(nomeLabirinto).setEndLocation(endLocation);
            try {
                PreparedStatement preparedStatement = connection.prepareStatement("UPDATE Labirinto SET EndLocation = ? WHERE NomeLabirinto = ?;");
                preparedStatement.setString(1, endLocation);
                preparedStatement.setString(2, nomeLabirinto);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Main.messageGesturePaper.sendMessage("&cInternal Error Occured...");
            Main.messageGesturePaper.sendMessage("&cYou try to set a End Location on a Labyrinth that does not exist");
        }
    }

    /**
     * The table is dropped and rebuilt with the same definition as in createTables, so a schema
     * change must be made in both places. Without IF EXISTS, a missing table makes DROP fail and
     * the re-create is skipped.
     */
    public void clearLabyrinths() {
        this.labyrinths.clear();
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DROP TABLE Labirinto");
            preparedStatement.executeUpdate();
            preparedStatement.close();
            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Labirinto (`NomeLabirinto` VARCHAR(128) NOT NULL PRIMARY KEY," +
                    "`LunghezzaX` INT(10) NOT NULL, " +
                    "`LarghezzaY` INT(10), " +
                    "`Porte` INT(10) NOT NULL, " +
                    "`WallSpace` INT(4) NOT NULL, " +
                    "`Altezza` INT(4) NOT NULL, " +
                    "`StartLocation` VARCHAR(160) NOT NULL, " +
                    "`EndLocation` VARCHAR(160) NOT NULL, " +
                    "`ConstructLocation` VARCHAR(160) NOT NULL);");
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //LOCATIONS OPERATION

    public void insertLocation(CustomLocation loc) {
        // Duplicates are judged by CustomLocation.equals against the cached list, not by a
        // database query.
        if (controlIfLocationExist(loc)) {
            Main.messageGesturePaper.sendMessage("&cInternal Error Occured...");
            Main.messageGesturePaper.sendMessage("&cYou try to add a location on a labyrinth already exist");
        } else {
            // The AUTO_INCREMENT ID is copied into loc, so deleteLocation can find the row.
            this.locations.add(loc);
            try {
                // The type is left out of the Location string because it is stored in its own
                // column.
                String location = loc.getWorld() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ();
                PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO Locations (Location,NomeLabirinto,Type) " +
                        "VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
                preparedStatement.setString(1, location);
                preparedStatement.setString(2, loc.getNomeLabirinto());
                preparedStatement.setString(3, loc.getType());
                int affectedRows = preparedStatement.executeUpdate();
                if (affectedRows == 0) {
                    throw new SQLException("Insert failed, no rows affected.");
                }
                ResultSet generatedKeys = preparedStatement.getGeneratedKeys();
                if (generatedKeys.next()) loc.setId(generatedKeys.getInt(1));
                preparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The row deleted is the one of the cached entry that equals loc, which may be another
     * object at the same block.
     */
    public void deleteLocation(CustomLocation loc) {
        // Falls back to loc's own ID when no cached entry equals it.
        int id = loc.getId();
        for (CustomLocation location: this.locations) {
            if (location.equals(loc)) {
                id = location.getId();
                // List.remove(Object) drops the first entry equal to loc, the same entry whose ID
                // was just taken.
                this.locations.remove(loc);
                // Leaving the loop right after the removal avoids iterating over a list that has
                // just changed.
                break;
            }
        }
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM Locations WHERE `ID`=?");
            preparedStatement.setInt(1, id);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteLocationsWithLabyrinthName(String nomeLabirinto) {
        // Matches are collected first and removed afterwards, so the list is never changed while
        // it is being iterated.
        List<CustomLocation> locationsToRemove = new ArrayList<>();
        for (CustomLocation location: this.locations) {
            // Cache matching ignores case, while the DELETE below compares names through the
            // database.
            if (location.getNomeLabirinto().equalsIgnoreCase(nomeLabirinto)) {
                locationsToRemove.add(location);
            }
        }
        this.locations.removeAll(locationsToRemove);
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM Locations WHERE `NomeLabirinto`=?");
            preparedStatement.setString(1, nomeLabirinto);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete then insert gives the row a new AUTO_INCREMENT ID, which insertLocation copies back
     * into the object. Removing the equal entry first lets the insert pass its duplicate check.
     */
    public void updateLocation(CustomLocation customLocation) {
        this.deleteLocation(customLocation);
        this.insertLocation(customLocation);
    }

    /**
     * Returns a new list; changing it does not change the cache.
     */
    public List<CustomLocation> getAllLocationsWithLabyrinthName(String nomeLabirinto) {
        List<CustomLocation> foundLocations = new ArrayList<>();
        for (CustomLocation location: this.locations) {
            if (location.getNomeLabirinto().equalsIgnoreCase(nomeLabirinto)) {
                foundLocations.add(location);
            }
        }
        return foundLocations;
    }

    /**
     * Dropping and rebuilding the table also restarts the AUTO_INCREMENT ID counter.
     */
    public void clearLocations() {
        this.locations.clear();
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DROP TABLE Locations");
            preparedStatement.executeUpdate();
            preparedStatement.close();
            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Locations (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY," +
                    "`Location` VARCHAR(128) NOT NULL, " +
                    "`NomeLabirinto` VARCHAR(128) NOT NULL, " +
                    "`Type` VARCHAR(128) NOT NULL);");
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan of the cached list using CustomLocation.equals.
     */
    private boolean controlIfLocationExist(CustomLocation location) {
        for (CustomLocation loc: this.locations) {
            if (loc.equals(location)) {
                return true;
            }
        }
        return false;
    }

    //CASES OPERATION

    public void insertCase(Case aCase) {
        // No duplicate check; each call adds a cached entry and a row.
        this.cases.add(aCase);
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO Cases (Starter,Ender,Wall,Number,Border,X,Y,NomeLabirinto) " +
                    "VALUES (?,?,?,?,?,?,?,?)");
            preparedStatement.setBoolean(1, aCase.isStarter());
            preparedStatement.setBoolean(2, aCase.isEnder());
            preparedStatement.setBoolean(3, aCase.isWall());
            preparedStatement.setInt(4, aCase.getNumber());
            preparedStatement.setBoolean(5, aCase.isBorder());
            preparedStatement.setInt(6, aCase.getX());
            preparedStatement.setInt(7, aCase.getY());
            preparedStatement.setString(8, aCase.getNomeLabirinto());
            int affectedRows = preparedStatement.executeUpdate();
            if (affectedRows == 0) {
                throw new SQLException("Insert failed, no rows affected.");
            }
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteCasesWithLabyrinthName(String nomeLabirinto) {
        // The cache filter ignores case, while the DELETE compares names through the database.
        this.cases.removeAll(getCasesWithLabyrinthName(nomeLabirinto));
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM Cases WHERE `NomeLabirinto`=?");
            preparedStatement.setString(1, nomeLabirinto);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Case> getCasesWithLabyrinthName(String nomeLabirinto) {
        List<Case> caseWithLab = new ArrayList<>();
        for (Case storedCase: this.cases) {
            if (storedCase.getNomeLabirinto().equalsIgnoreCase(nomeLabirinto)) {
                caseWithLab.add(storedCase);
            }
        }
        return caseWithLab;
    }

    /**
     * Uses the same drop-and-recreate flow as clearLabyrinths, with the Cases definition from
     * createTables.
     */
    public void clearCases() {
        this.cases.clear();
        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DROP TABLE Cases");
            preparedStatement.executeUpdate();
            preparedStatement.close();
            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Cases (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY," +
                    "`Starter` BOOLEAN NOT NULL, " +
                    "`Ender` BOOLEAN NOT NULL, " +
                    "`Wall` BOOLEAN NOT NULL, " +
                    "`Number` INT(128) NOT NULL, " +
                    "`Border` BOOLEAN NOT NULL, " +
                    "`X` INT(128) NOT NULL, " +
                    "`Y` INT(128) NOT NULL, " +
                    "`NomeLabirinto` VARCHAR(128) NOT NULL);");
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The schema has no foreign keys, so the order of these three calls is not enforced by the
     * database.
     */
    public void clearAll() {
        this.clearLocations();
        this.clearLabyrinths();
        this.clearCases();
    }

}
