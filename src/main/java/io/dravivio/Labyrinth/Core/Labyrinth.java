/*
 * Builds a random grid maze in memory, chooses dead ends for chests and a start cell, checks that
 * the start can reach the end, and then places the maze in a world block by block while recording
 * every placed spot as a CustomLocation for storage and later edits. The constructor turns
 * weighted material maps into pick lists, sizes the grid and calls generate, which merges open
 * cells by set number, then calls searchChestLocation, setChestLocations and setStartsLocations in
 * that order. exportToMc runs constructionMinecraft off the main thread, and each block change is
 * queued back onto the main thread through setTypeSync. trySolve searches either the in-memory
 * grid or the built blocks, and keeps its visited lists between calls. The saving flag is set true
 * at the end of construction, and the edit methods and remove do nothing while it is true, so it
 * must be cleared with setSaving(false) before they take effect.
 */
package io.dravivio.Labyrinth.Core;

import com.HeroxWar.HeroxCore.CustomMaterial;

import io.dravivio.Labyrinth.Database.Objects.Case;
import io.dravivio.Labyrinth.Database.Objects.Config.Chest;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.loot.LootTables;
import org.bukkit.scheduler.BukkitRunnable;

public class Labyrinth {
    /**
     * Maze grid indexed cases[first][second]; the outer ring is border walls except the single end
     * cell, and the first dimension has length nbX.
     */
    private Case[][] cases;
    private String labyrinthName;
    /**
     * Weighted pick list: each material appears once per unit of its weight, so a uniform pick
     * from it follows the weights.
     */
    private List<CustomMaterial> wallMaterials = new ArrayList<>();
    private List<CustomMaterial> groundMaterials = new ArrayList<>();
    /**
     * These hold the grid's array sizes, not the constructor arguments: field nbX is the first
     * dimension, built from the nbY argument, and field nbY the reverse. For example, arguments
     * nbX=10 and nbY=7 give field nbX=9 and field nbY=11.
     */
    private int nbX;
    private int nbY;
    /**
     * Count of merges done by generate; doorsAreOpen compares it with the number needed to join
     * all cells.
     */
    private int doors;
    /**
     * wallSpace is the lattice step between wall lines, altezza the height in blocks of wall and
     * air columns, and velocityPlace the milliseconds slept after each cell while building or
     * removing.
     */
    private int wallSpace, altezza, velocityPlace;
    private boolean ready;
    /**
     * Material names, resolved with Material.getMaterial each time they are used.
     */
    private String resolvabilityMaterial;
    private String endLocationMaterial;
    private Location constructLocation;
    private List<Location> endLocations = new ArrayList<>(), startLocations = new ArrayList<>();
    /**
     * One record per placed spot, typed ENDS, WALLS, AIRS, CHEST or GROUNDS, which remove and the
     * chest edits work from.
     */
    private List<CustomLocation> locations = new ArrayList<>();
    private List<Location> chestLocations = new ArrayList<>();
    /**
     * Visited cells of the last grid search, kept between trySolve calls so a start already
     * reached returns 1 at once.
     */
    private final List<CordXY> alreadyExplored = new ArrayList<>();
    /**
     * Visited blocks of the last in-world search, kept between calls for the same shortcut.
     */
    private final List<Location> alreadyExploredLocation = new ArrayList<>();
    /**
     * While true, the chest, start, end and remove methods refuse to act.
     */
    private boolean saving = false;
    private Chest chest;


    /**
     * Construct a custom maze in Java
     *
     * @param nbX Number of column
     * @param nbY Number of row
     * @param wallSpace Wall spacing
     * @param altezza Wall height
     * @param wallMaterials Wall Materials Map
     * @param groundMaterials Ground Materials Map
     * @param constructLocation Labyrinth building location
     * @param labyrinthName Labyrinth unique name
     * @param chest Chest Object
     */
    public Labyrinth(int nbX, int nbY, int wallSpace, int altezza, Map<CustomMaterial, Integer> wallMaterials, Map<CustomMaterial, Integer> groundMaterials, Location constructLocation, String labyrinthName, Chest chest) {
        doors = 0;
        // Even counts drop by one, so a size of 10 becomes 9 before the border is added.
        if (nbX % 2 == 0) nbX--;
        if (nbY % 2 == 0) nbY--;
        this.wallSpace = wallSpace;
        this.altezza = altezza;
        // Expands each weight into repeated entries; a material with weight 3 is added three
        // times, and a weight of zero or less adds nothing.
        for (Map.Entry<CustomMaterial, Integer> materialPercentage : wallMaterials.entrySet()) {
            for (int i = 0; i < materialPercentage.getValue(); i++) {
                this.wallMaterials.add(materialPercentage.getKey());
            }
        }
        for (Map.Entry<CustomMaterial, Integer> materialPercentage : groundMaterials.entrySet()) {
            for (int i = 0; i < materialPercentage.getValue(); i++) {
                this.groundMaterials.add(materialPercentage.getKey());
            }
        }
        resolvabilityMaterial = Main.instance.getConfigGestion().getResolveMaterial();
        endLocationMaterial = Main.instance.getConfigGestion().getEndLocationMaterial();
        // The two extra rows and columns hold the border ring.
        cases = new Case[nbY + 2][nbX + 2];
        this.nbX = nbY + 2;
        this.nbY = nbX + 2;
        this.constructLocation = constructLocation;
        this.labyrinthName = labyrinthName;
        velocityPlace = Main.instance.getConfigGestion().getVelocityPlace();
        this.chest = chest;
        // generate only ever returns true, so ready is true once construction ends.
        ready = generate();
        saving=true;
    }

    private boolean doorsAreOpen() {
        // Compares doors with the number of cells per axis multiplied together, minus one, which
        // is how many merges join that many sets into one. With nbX=nbY=7 each axis gives
        // 7-(3-1)-2=3, so 3*3-1=8 doors are needed.
        return doors == (nbX - (nbX / 2 - 1) - 2) * (nbY - (nbY / 2 - 1) - 2) - 1;
    }

    private boolean generate() {
        // n numbers each open cell with its own set; end counts border cells visited so far.
        int n = 1;
        int end = 0;
        List<Case> airLocations = new ArrayList<>();
        for (int x = 0; x < nbX; x++) {
            for (int y = 0; y < nbY; y++) {
                if (x == 0 || y == 0 || x == nbX - 1 || y == nbY - 1) {
                    // The second border cell visited, cases[0][1], becomes the end. It takes set
                    // number 1, the same as the first interior cell cases[1][1] right beside it,
                    // so it starts out joined to that cell.
                    if (end == 1) {
                        cases[x][y] = new Case(false, true, false, x, y);
                        cases[x][y].setNumber(n);
                    } else {
                        cases[x][y] = new Case(false, false, true, x, y);
                        cases[x][y].setBorder(true);
                    }
                    end++;
                } else {
                    if (x % wallSpace == 0 || y % wallSpace == 0) {
                        cases[x][y] = new Case(false, false, true, x, y);
                    } else {
                        cases[x][y] = new Case(false, false, false, x, y);
                        cases[x][y].setNumber(n);
                        airLocations.add(cases[x][y]);
                        n++;
                    }
                }
            }
        }

        // Randomized merging: pick a non-wall cell other than the end, look one lattice step away,
        // and open the cell between them if the two are in different sets. The end's only target
        // is a wall or door cell, and a merge with it would count a door that joins no sets.
        while (!doorsAreOpen()) {
            // x2,y2 is a random open cell; x3,y3 will be the cell one lattice step away and x4,y4
            // the cell right next to x2,y2 in that direction, which is opened on a merge.
            Random ran = new Random();
            int x2 = ran.nextInt(nbX);
            int y2 = ran.nextInt(nbY);

            if (cases[x2][y2].isWall() || cases[x2][y2].isEnder()) continue;
            int p = ran.nextInt(4);
            int x3 = x2;
            int y3 = y2;
            int x4 = x2;
            int y4 = y2;

            if (p == 0) {
                y3 = y3 + wallSpace;
                y4 = y4 + 1;
            } else if (p == 1) {
                y3 = y3 - wallSpace;
                y4 = y4 - 1;
            } else if (p == 2) {
                x3 = x3 + wallSpace;
                x4 = x4 + 1;
            } else {
                x3 = x3 - wallSpace;
                x4 = x4 - 1;
            }

            // The target must lie strictly inside the grid and must not be a border cell.
            if (x3 >= nbX || y3 >= nbY || x3 <= 0 || y3 <= 0) continue;
            if (cases[x3][y3].isBorder()) continue;
            // Relabels every cell of the target's set with the source's number, scanning the whole
            // grid per merge, so two cells share a number exactly when they have been joined.
            if (cases[x3][y3].getNumber() != cases[x2][y2].getNumber()) {
                int num = cases[x3][y3].getNumber();
                for (Case[] array : cases)
                    for (Case C : array)
                        if (C.getNumber() == num) C.setNumber(cases[x2][y2].getNumber());
                // Opening replaces the case with a fresh non-wall case rather than changing flags
                // on the existing one.
                cases[x4][y4] = new Case(false, false, false, x4, y4);
                doors++;
            }
        }
        // Chest candidates are computed once and shared: setChestLocations takes chests out of the
        // list and the start is then chosen from what is left.
        List<Case> possibleAirsLocations = searchChestLocation(airLocations);
        if(chest.isEnabled()) setChestLocations(possibleAirsLocations, airLocations);
        setStartsLocations(possibleAirsLocations, airLocations);
        return true;
    }

    private List<Case> searchChestLocation(List<Case> airLocations) {
        List<Case> possibleChestLocations = new ArrayList<>();
        for (Case loc : airLocations) {
            int x = loc.getX(), y = loc.getY(), borders = 0;
            // Counts closed sides of an open cell and skips any cell touching the end. Interior
            // cells never sit on the outer ring, so the index-1 and index+1 neighbours stay inside
            // the array.
            if (cases[x - 1][y].isEnder()) continue;
            if ((cases[x - 1][y].isWall() ||  cases[x - 1][y].isBorder())) borders++;
            if (cases[x + 1][y].isEnder()) continue;
            if ((cases[x + 1][y].isWall() ||  cases[x + 1][y].isBorder())) borders++;
            if (cases[x][y - 1].isEnder()) continue;
            if ((cases[x][y - 1].isWall() ||  cases[x][y - 1].isBorder())) borders++;
            if (cases[x][y + 1].isEnder()) continue;
            if ((cases[x][y + 1].isWall() ||  cases[x][y + 1].isBorder())) borders++;

            // With wallSpace 2 a dead end has three closed sides; with any other spacing the rule
            // accepts exactly two closed sides instead.
            if (borders == 3 && wallSpace == 2) {
                possibleChestLocations.add(loc);
            } else if (borders == 2 && wallSpace != 2) {
                possibleChestLocations.add(loc);
            }
        }
        return possibleChestLocations;
    }

    private void setChestLocations(List<Case> possibleChestLocations, List<Case> airLocations){
        int numberOfChests = chest.getNumber();
        // Places up to chest.getNumber() chests and stops early when candidates run out.
        for (int i = 0; i < numberOfChests; i++) {
            if(possibleChestLocations.isEmpty()) break;
            // Shuffling then taking index 0 picks a uniformly random candidate.
            Collections.shuffle(possibleChestLocations);
            Case chestLocation = possibleChestLocations.get(0);
            int x = chestLocation.getX(), y = chestLocation.getY();
            cases[x][y].setChest(true);
            // Removing the chosen cell from both lists keeps the start from landing on a chest.
            airLocations.remove(chestLocation);
            possibleChestLocations.remove(0);
        }
    }

    private void setStartsLocations(List<Case> possibleChestLocations, List<Case> airLocations) {
        // Find end location
        int endX = -1, endY = -1;
        List<Case> chestCases = new ArrayList<>();
        // Finds the end and all chest cells; generate creates exactly one end, so endX and endY
        // are always set here.
        for (Case[] row : cases) {
            for (Case c : row) {
                if (c.isEnder()) {
                    endX = c.getX();
                    endY = c.getY();
                } else if (c.isChest()) {
                    chestCases.add(c);
                }
            }
        }

        // BFS from end to obtain true distance to end for every accessible cell
        int[][] distFromEnd = new int[nbX][nbY];
        for (int i = 0; i < nbX; i++) for (int j = 0; j < nbY; j++) distFromEnd[i][j] = -1;
        Queue<Case> queue = new LinkedList<>();
        queue.add(cases[endX][endY]);
        distFromEnd[endX][endY] = 0;
        while (!queue.isEmpty()) {
            Case current = queue.poll();
            int cx = current.getX(), cy = current.getY();
            int nd = distFromEnd[cx][cy] + 1;
            int[][] dirs = {{-1,0},{1,0},{0,-1},{0,1}};
            for (int[] dir : dirs) {
                int nx = cx + dir[0], ny = cy + dir[1];
                if (nx >= 0 && nx < nbX && ny >= 0 && ny < nbY) {
                    Case neighbor = cases[nx][ny];
                    // Walls and borders block the search; the end cell was made with neither flag,
                    // so the search can leave it.
                    if (distFromEnd[nx][ny] == -1 && !neighbor.isWall() && !neighbor.isBorder()) {
                        distFromEnd[nx][ny] = nd;
                        queue.add(neighbor);
                    }
                }
            }
        }

        // Score each candidate: distance to end (BFS) + distance from chests (Manhattan)
        List<Case> candidates = possibleChestLocations.isEmpty() ? airLocations : possibleChestLocations;
        List<Case> reachableCandidates = new ArrayList<>();
        for (Case loc : candidates) {
            if (distFromEnd[loc.getX()][loc.getY()] != -1) reachableCandidates.add(loc);
        }
        // Unreachable candidates are dropped only if at least one reachable one exists; otherwise
        // they stay and score from -1.
        if (!reachableCandidates.isEmpty()) candidates = reachableCandidates;

        Case best = null;
        int bestScore = -1;
        // Score is walking distance to the end plus the Manhattan distance to every chest. A
        // candidate 12 steps from the end with chests 4 and 6 away scores 22, and because the test
        // is strictly greater, the first of tied candidates wins.
        for (Case loc : candidates) {
            int score = distFromEnd[loc.getX()][loc.getY()];
            for (Case chest : chestCases) {
                score += Math.abs(loc.getX() - chest.getX()) + Math.abs(loc.getY() - chest.getY());
            }
            if (score > bestScore) {
                bestScore = score;
                best = loc;
            }
        }
        // best stays null only when there are no candidates at all, in which case no start is set.
        if (best == null) return;
        cases[best.getX()][best.getY()].setStarter(true);
        airLocations.remove(best);
        possibleChestLocations.remove(best);
    }

    /**
     * Get a list as result to the Doubled List
     * @return List of Cases
     */
    public List<Case> getCasesFromMatrix(){
        // Flattens row by row, first dimension outermost.
        List<Case> cases = new ArrayList<>();
        for (Case[] array : this.cases) {
            cases.addAll(Arrays.asList(array));
        }
        return cases;
    }

    /**
     * Show compute Labyrinth in console
     */
    public void show() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.WHITE + "S=start, E=end, #=wall, C=chest, Space=void");
        StringBuilder print = new StringBuilder();
        print.append("\n");
        // Each value of the first index becomes one printed line; a cell's flags are checked in
        // order start, end, wall or border, chest, so a start that is also a chest prints as S.
        for (int i = 0; i < nbX; i++) {
            for (int j = 0; j < nbY; j++) {
                Case c = cases[i][j];
                if (c.isStarter()) {
                    print.append("&c&lS");
                } else if (c.isEnder()) {
                    print.append("&a&lE");
                } else if (c.isBorder() || c.isWall()) {
                    print.append("&f#");
                } else if (c.isChest()) {
                    print.append("&e&lC");
                } else {
                    print.append(" ");
                }
            }
            print.append("\n");
        }
        Main.messageGesturePaper.sendMessage(print.toString());
    }

    /**
     * Try if the maze is solvable or, if not firstTime, mark the route from the end to the start location
     * @param firstTime True to run the test on the generated cases, false to search the route on the built blocks
     * @param startLocation Start location of the route, required if firstTime is false
     * @return 1 if solvable, 0 if not solvable, 2 if the labyrinth is not generated
     */
    public int trySolve(boolean firstTime, Location startLocation) {
        /*
            Valori di ritorno:
            1 -> Successo totale
            2 -> Labirinto non generato
            0 -> Labirinto non risolvibile
         */
        if (!firstTime) {
            // The start is added because it is not stored as an AIRS record, and chest spots are
            // absent, so chests block the path.
            List<Location> airs = new ArrayList<>();
            for (CustomLocation location : locations)
                if (location.getType().equalsIgnoreCase("AIRS"))
                    airs.add(new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ()));
            airs.add(startLocation);
            // A start visited by an earlier search counts as solvable without searching again or
            // marking a route.
            if (containAirLocation(alreadyExploredLocation, startLocation))
                return 1;
            alreadyExploredLocation.clear();
            // proxCord is used as a first-in first-out queue starting from every end location. A
            // block can be queued twice, so the check at the top skips it once it has been
            // visited.
            List<Location> proxCord = new ArrayList<>(endLocations);
            boolean trovato = false;
            HashMap<Location, Material> route = new HashMap<>();
            while (!proxCord.isEmpty()) {
                Location currentCheckLoc = new Location(proxCord.get(0).getWorld(), proxCord.get(0).getBlockX(), proxCord.get(0).getBlockY(), proxCord.get(0).getBlockZ());
                if (containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
                    proxCord.remove(0);
                    continue;
                }
                alreadyExploredLocation.add(new Location(proxCord.get(0).getWorld(), proxCord.get(0).getBlockX(), proxCord.get(0).getBlockY(), proxCord.get(0).getBlockZ()));
                // Only air blocks are marked; the stored type is the one just checked, so
                // restoring puts air back.
                if (currentCheckLoc.getBlock().getType() == Material.AIR) {
                    route.put(new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()),
                            new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()).getBlock().getType());
                    setTypeSync(currentCheckLoc, Material.getMaterial(resolvabilityMaterial));
                }
                proxCord.remove(0);
                // Reaching the start is judged on block X and Z only, ignoring height.
                if (currentCheckLoc.getBlockX() == startLocation.getBlockX() && currentCheckLoc.getBlockZ() == startLocation.getBlockZ()) {
                    trovato = true;
                    break;
                } else {
                    // currentCheckLoc is moved to each of its four horizontal neighbours in turn
                    // and ends back where it started; copies are queued so later moves do not
                    // change them.
                    currentCheckLoc.setX(currentCheckLoc.getBlockX() - 1);
                    if (containAirLocation(airs, currentCheckLoc) && !containAirLocation(alreadyExploredLocation, currentCheckLoc))
                        proxCord.add(new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
                    currentCheckLoc.setX(currentCheckLoc.getBlockX() + 2);
                    if (containAirLocation(airs, currentCheckLoc) && !containAirLocation(alreadyExploredLocation, currentCheckLoc))
                        proxCord.add(new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
                    currentCheckLoc.setX(currentCheckLoc.getBlockX() - 1);
                    currentCheckLoc.setZ(currentCheckLoc.getBlockZ() + 1);
                    if (containAirLocation(airs, currentCheckLoc) && !containAirLocation(alreadyExploredLocation, currentCheckLoc))
                        proxCord.add(new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
                    currentCheckLoc.setZ(currentCheckLoc.getBlockZ() - 2);
                    if (containAirLocation(airs, currentCheckLoc) && !containAirLocation(alreadyExploredLocation, currentCheckLoc))
                        proxCord.add(new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
                    currentCheckLoc.setZ(currentCheckLoc.getBlockZ() + 1);
                }
            }
            // After 100 ticks, every marked block is put back, one block per tick. A block changed
            // since, such as the end or chest that set puts on the searched start, stays.
            Bukkit.getScheduler().runTaskLaterAsynchronously(Main.instance, () -> {
                // i is the delay in ticks for each block, so blocks are restored one per tick in
                // map order.
                int i = 0;
                for (Map.Entry<Location, Material> blocco : route.entrySet()) {
                    Bukkit.getScheduler().runTaskLaterAsynchronously(Main.instance, () -> {
                        if (blocco.getKey().getBlock().getType() == Material.getMaterial(resolvabilityMaterial))
                            setTypeSync(blocco.getKey(), blocco.getValue());
                    }, i);
                    i++;
                }
            }, 100);
            if (trovato) return 1;
            else return 0;
        } else {
            List<CordXY> airs = new ArrayList<>();
            int rigoEnd = 0, colonnaEnd = 0, rigoStart = 0, colonnaStart = 0;
            // A null grid means there is nothing to search, which reports 2.
            if (cases == null) return 2;
            // Every cell that is not a wall is walkable; the search runs from the end to the start.
            for (Case c : getCasesFromMatrix()) {
                // Border cells are walls, so they are excluded here; the end is neither and is
                // included.
                if (!c.isWall()) airs.add(new CordXY(c.getX(), c.getY()));
                if (c.isEnder()) {
                    rigoEnd = c.getX();
                    colonnaEnd = c.getY();
                }
                if (c.isStarter()) {
                    rigoStart = c.getX();
                    colonnaStart = c.getY();
                }
            }
            if (containAirLocation(alreadyExplored, new CordXY(rigoStart, colonnaStart))) return 1;
            alreadyExplored.clear();
            List<CordXY> proxCord = new ArrayList<>();
            proxCord.add(new CordXY(rigoEnd, colonnaEnd));
            boolean trovato = false;
            // Same first-in first-out search over grid coordinates; a cell queued twice is skipped
            // once visited.
            while (!proxCord.isEmpty()) {
                int tempRigo = proxCord.get(0).getX();
                int tempColonna = proxCord.get(0).getY();
                if(containAirLocation(alreadyExplored,new CordXY(tempRigo, tempColonna))){
                    proxCord.remove(0);
                    continue;
                }
                alreadyExplored.add(new CordXY(tempRigo, tempColonna));
                alreadyExplored.add(new CordXY(tempRigo, tempColonna));
                proxCord.remove(0);
                if (tempRigo == rigoStart && tempColonna == colonnaStart) {
                    trovato = true;
                    break;
                } else {
                    // Steps to each of the four neighbours in turn and returns tempRigo and
                    // tempColonna to the current cell afterwards.
                    tempRigo--;
                    if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))&&!containAirLocation(alreadyExplored,new CordXY(tempRigo, tempColonna)))
                        proxCord.add(new CordXY(tempRigo, tempColonna));
                    tempRigo++;
                    tempRigo++;
                    if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))&&!containAirLocation(alreadyExplored,new CordXY(tempRigo, tempColonna)))
                        proxCord.add(new CordXY(tempRigo, tempColonna));
                    tempRigo--;
                    tempColonna++;
                    if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))&&!containAirLocation(alreadyExplored,new CordXY(tempRigo, tempColonna)))
                        proxCord.add(new CordXY(tempRigo, tempColonna));
                    tempColonna--;
                    tempColonna--;
                    if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))&&!containAirLocation(alreadyExplored,new CordXY(tempRigo, tempColonna)))
                        proxCord.add(new CordXY(tempRigo, tempColonna));
                    tempColonna++;
                }
            }
            if (trovato) return 1;
            else return 0;
        }

    }

    /**
     * Start the build of the maze in minecraft
     *
     * @param loc Player (or other) location
     */
    public void exportToMc(Location loc) {
        // Runs the build once on an async thread, so the per-cell sleeps do not stall the server.
        new BukkitRunnable() {
            @Override
            public void run() {
                constructionMinecraft(loc);
                this.cancel();
            }
        }.runTaskAsynchronously(Main.instance);
    }

    public void constructionMinecraft(Location loc) {
        // The first grid index moves along X and the second along Z, starting from the given
        // location; z is reset at the end of each row.
        int x = loc.getBlockX(), z = loc.getBlockZ();
        for (int i = 0; i < nbX; i++) {
            for (int j = 0; j < nbY; j++) {
                if (cases[i][j].isEnder()) {
                    Location endLocation = new Location(loc.getWorld(), x, loc.getBlockY(), z);
                    endLocations.add(endLocation);
                    // Stored as world:x:y:z using the double coordinates, for example
                    // world:10.0:64.0:5.0.
                    String locString = endLocation.getWorld().getName() + ":" + endLocation.getX() + ":" + endLocation.getY() + ":" + endLocation.getZ();
                    locations.add(new CustomLocation(0, locString, labyrinthName, "ENDS"));
                    setTypeSync(endLocation, Material.getMaterial(endLocationMaterial));
                } else if (cases[i][j].isWall()) {
                    // A wall is a column of altezza blocks, each of which draws its own weighted
                    // random material.
                    for (int k = 0; k < altezza; k++) {
                        Location location = new Location(loc.getWorld(), x, loc.getBlockY() + k, z);
                        setTypeSync(location, extractWallMaterial());
                        String locString;
                        locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
                        // Only the base block is recorded; remove rebuilds the column height from
                        // altezza.
                        if (k == 0) locations.add(new CustomLocation(0, locString, labyrinthName, "WALLS"));
                    }
                } else {
                    for (int k = 0; k < altezza; k++) {
                        Location location = new Location(loc.getWorld(), x, loc.getBlockY() + k, z);
                        setTypeSync(location, Material.AIR);
                        if (k == 0) {
                            // The start gets no CustomLocation record, only an entry in
                            // startLocations.
                            if (cases[i][j].isStarter())
                                startLocations.add(new Location(loc.getWorld(), x, loc.getBlockY() + k, z));
                            else {
                                String locString;
                                locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
                                if (cases[i][j].isChest()) {
                                    // The chest is queued after the air block at the same spot,
                                    // and the loot task only acts if the block is a chest when it
                                    // runs.
                                    setTypeSync(location, Material.CHEST);
                                    setChestLootTables(location, extractLootTables());
                                    locations.add(new CustomLocation(0, locString, labyrinthName, "CHEST"));
                                    chestLocations.add(location);
                                } else {
                                    locations.add(new CustomLocation(0, locString, labyrinthName, "AIRS"));
                                }
                            }
                        }
                    }
                }
                // Every cell, including walls and the end, gets a ground block one below and a
                // GROUNDS record.
                Location location = new Location(loc.getWorld(), x, loc.getBlockY() - 1, z);
                setTypeSync(location, extractGroundMaterial());
                String locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
                locations.add(new CustomLocation(0, locString, labyrinthName, "GROUNDS"));
                try {
                    // Sleeping after each cell paces how fast block changes are queued.
                    Thread.sleep(velocityPlace);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                z++;
            }
            z = loc.getBlockZ();
            x++;
        }
    }

    /**
     * Bukkit world changes belong on the main thread, so the change is queued with runTask to run
     * on a later tick.
     */
    public void setTypeSync(Location location, Material material) {
        new BukkitRunnable() {
            @Override
            public void run() {
                location.getBlock().setType(material);
            }
        }.runTask(Main.instance);
    }

    public void setChestLootTables(Location location, LootTables lootTables) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            // The block is checked first because the chest placement may not have run yet or may
            // have been replaced.
            if (location.getBlock().getType() == Material.CHEST) {
                org.bukkit.block.Chest chest = ((org.bukkit.block.Chest) location.getBlock().getState());
                chest.setLootTable(lootTables.getLootTable());
                chest.update();
            }
        });
    }

    public String getLabyrinthName() {
        return labyrinthName;
    }

    public void setLabyrinthName(String labyrinthName) {
        this.labyrinthName = labyrinthName;
    }

    public List<CustomLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<CustomLocation> locations) {
        // CHEST records are appended to chestLocations, adding to any already held, before the
        // list is taken over.
        for (CustomLocation location : locations)
            if (location.getType().equalsIgnoreCase("CHEST"))
                chestLocations.add(new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ()));
        this.locations = locations;
    }

    public int getNbX() {
        return nbX;
    }

    public void setNbX(int nbX) {
        this.nbX = nbX;
    }

    public int getNbY() {
        return nbY;
    }

    public void setNbY(int nbY) {
        this.nbY = nbY;
    }

    public int getDoors() {
        return doors;
    }

    public void setDoors(int doors) {
        this.doors = doors;
    }

    public int getWallSpace() {
        return wallSpace;
    }

    public void setWallSpace(int wallSpace) {
        this.wallSpace = wallSpace;
    }

    public int getAltezza() {
        return altezza;
    }

    public void setAltezza(int altezza) {
        this.altezza = altezza;
    }

    public List<CustomMaterial> getWallMaterials() {
        return wallMaterials;
    }

    public void setWallMaterials(List<CustomMaterial> wallMaterials) {
        this.wallMaterials = wallMaterials;
    }

    public boolean isReady() {
        return ready;
    }

    public List<Location> getStartLocations() {
        return startLocations;
    }

    public void setStartLocations(List<Location> startLocations) {
        this.startLocations = startLocations;
    }

    public List<Location> getEndLocations() {
        return endLocations;
    }

    public void setEndLocations(List<Location> endLocations) {
        this.endLocations = endLocations;
    }

    public Location getConstructLocation() {
        return constructLocation;
    }

    public void setConstructLocation(Location constructLocation) {
        this.constructLocation = constructLocation;
    }

    public Case[][] getCases() {
        return cases;
    }

    public void setCases(Case[][] cases) {
        this.cases = cases;
    }

    /**
     * Linear scan comparing grid X and Y; this is why each search step costs time in proportion to
     * the list length.
     */
    private static boolean containAirLocation(List<CordXY> airs, CordXY cord) {
        for (CordXY aCord : airs)
            if (aCord.getX() == cord.getX() && aCord.getY() == cord.getY()) return true;
        return false;
    }

    /**
     * Matches on X and Z only, ignoring height and world.
     */
    private static boolean containAirLocation(List<Location> airs, Location cord) {
        for (Location aCord : airs)
            if (aCord.getX() == cord.getX() && aCord.getZ() == cord.getZ()) return true;
        return false;
    }

    public List<Location> getChestLocations() {
        return chestLocations;
    }

    public void setChestLocations(List<Location> chestLocations) {
        this.chestLocations = chestLocations;
    }

    public void removeChest(int id) {
        if(saving) return;
        for(int i = 0; i < locations.size(); i++){
            CustomLocation location = locations.get(i);
            // id is an index into chestLocations, and an out-of-range id makes get throw. The
            // record is set to AIRS, the block to air, and the database updated on the main
            // thread.
            if(location.equals(chestLocations.get(id))){
                location.setType("AIRS");
                setTypeSync(chestLocations.get(id), Material.AIR);
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> Main.db.updateLocation(location));
                chestLocations.remove(id);
                return;
            }
        }
    }

    public boolean addChest(Location loc) {
        // Returns false when saving or when no stored record matches loc, and true once the chest
        // is added, placed and queued for saving.
        if(saving) return false;
        for(CustomLocation location : locations){
            if(location.equals(loc)){
                chestLocations.add(loc);
                location.setType("CHEST");
                setTypeSync(loc, Material.CHEST);
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> Main.db.updateLocation(location));
                return true;
            }
        }
        return false;
    }

    public boolean removeStartLocation(int id){
        // At least one start is always kept.
        if(startLocations.size() == 1) return false;
        if(saving) return false;
        // Removal and saving run later on the main thread, so true is returned before the list
        // changes.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            startLocations.remove(id);
            StringBuilder startLocationString = new StringBuilder();
            // Serialized with block coordinates, each entry followed by a slash, for example
            // world:10:64:5/world:12:64:5/.
            for(Location startLoc : startLocations) startLocationString.append(startLoc.getWorld().getName()).append(":").append(startLoc.getBlockX()).append(":").append(startLoc.getBlockY()).append(":").append(startLoc.getBlockZ()).append("/");
            Main.db.setStartLocation(labyrinthName, startLocationString.toString());
        });
        return true;
    }

    public boolean addStartLocation(Location loc){
        if(saving) return false;
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            startLocations.add(loc);
            StringBuilder startLocationString = new StringBuilder();
            for(Location startLoc : startLocations) startLocationString.append(startLoc.getWorld().getName()).append(":").append(startLoc.getBlockX()).append(":").append(startLoc.getBlockY()).append(":").append(startLoc.getBlockZ()).append("/");
            Main.db.setStartLocation(labyrinthName, startLocationString.toString());
        });
        return true;
    }

    public boolean removeEndLocation(int id){
        if(endLocations.size() == 1) return false;
        if(saving) return false;
        // The block is cleared using the index read now, before the deferred removal changes the
        // list.
        setTypeSync(endLocations.get(id), Material.AIR);
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            endLocations.remove(id);
            StringBuilder endLocationString = new StringBuilder();
            for(Location endLoc : endLocations) endLocationString.append(endLoc.getWorld().getName()).append(":").append(endLoc.getBlockX()).append(":").append(endLoc.getBlockY()).append(":").append(endLoc.getBlockZ()).append("/");
            Main.db.setEndLocation(labyrinthName, endLocationString.toString());
        });
        return true;
    }

    public boolean addEndLocation(Location loc){
        if(saving) return false;
        // The end block is placed right away, while adding to endLocations and saving the list
        // happen later on the main thread.
        setTypeSync(loc, Material.getMaterial(endLocationMaterial));
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            endLocations.add(loc);
            StringBuilder endLocationString = new StringBuilder();
            for(Location endLoc : endLocations) endLocationString.append(endLoc.getWorld().getName()).append(":").append(endLoc.getBlockX()).append(":").append(endLoc.getBlockY()).append(":").append(endLoc.getBlockZ()).append("/");
            Main.db.setEndLocation(labyrinthName, endLocationString.toString());
        });
        return true;
    }

    public Material extractWallMaterial(){
        // Shuffle then take the first entry gives a weighted pick; with weights 3 and 1 the first
        // material comes out three times in four. An empty list makes get throw.
        Collections.shuffle(wallMaterials);
        return wallMaterials.get(0).getMaterial();
    }

    public Material extractGroundMaterial(){
        Collections.shuffle(groundMaterials);
        return groundMaterials.get(0).getMaterial();
    }

    public LootTables extractLootTables(){
        List<LootTables> lootTables = chest.getPossibleLootTables();
        // Shuffles the list returned by getPossibleLootTables in place and returns its first
        // entry; an empty list makes get throw.
        Collections.shuffle(lootTables);
        return lootTables.get(0);
    }

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    public void remove(CommandSender sender, String labSuccessfullyRemove){
        if(saving) return;
        // Blocks are cleared on an async thread, one record per pause; AIRS records need nothing,
        // and wall records clear the full altezza height.
        Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {
            for (CustomLocation location : locations) {
                Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                if (location.getType().equalsIgnoreCase("ENDS") || location.getType().equalsIgnoreCase("GROUNDS") || location.getType().equalsIgnoreCase("CHEST"))
                    setTypeSync(loc, Material.AIR);
                else if (location.getType().equalsIgnoreCase("WALLS")) {
                    for (int j = 0; j < altezza; j++) {
                        loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY() + j, location.getZ());
                        setTypeSync(loc, Material.AIR);
                    }
                }
                try {
                    Thread.sleep(velocityPlace);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Database rows, the registry entry and the message happen at once on the calling thread,
        // without waiting for the block clearing to finish.
        Main.db.deleteLabyrinthWithName(labyrinthName);
        Main.db.deleteLocationsWithLabyrinthName(labyrinthName);
        Main.db.deleteCasesWithLabyrinthName(labyrinthName);
        Main.labyrinths.remove(labyrinthName);
        Main.messageGesturePaper.sendMessage(sender, labSuccessfullyRemove);
    }

}
