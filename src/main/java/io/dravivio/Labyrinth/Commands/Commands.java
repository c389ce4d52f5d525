/*
 * Handles the labyrinth command: after checking the command name on the calling thread, it moves
 * all further work to an asynchronous task and dispatches on the first argument to the create,
 * list, modify, reload, remove, resolve, restore, wall, schematic, start and set subcommands. The
 * subcommands share the static Main.labyrinths map, keyed by labyrinth name, which they read, fill
 * and replace. Work that teleports players, deletes database rows, reloads the plugin or reads
 * worlds of Location objects goes back to the main thread through scheduleSyncDelayedTask, so some
 * replies arrive after the asynchronous task has ended. Private helpers print the labyrinth names
 * and the start or end locations, and check that a backup file resolves inside the backup folder.
 */
package io.dravivio.Labyrinth.Commands;

import com.HeroxWar.HeroxCore.CustomMaterial;
import com.HeroxWar.HeroxCore.ReloadGesture;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.Config.Chest;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;
import io.dravivio.Labyrinth.Database.Objects.Labirinto;
import io.dravivio.Labyrinth.Events.PlaceWallEvent;
import io.dravivio.Labyrinth.Events.RemoveWallEvent;
import io.dravivio.Labyrinth.Modules.WorldEditUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import static io.dravivio.Labyrinth.Core.Main.messageGesturePaper;

public class Commands implements CommandExecutor {

	/**
	 * The message texts below are cast from the messages lookup once, when this executor is
	 * constructed, so they reflect the configuration loaded at that moment; a key whose value is
	 * not a String makes construction fail with ClassCastException.
	 */
	private final String errorNoPlayer = (String) Main.instance.getConfigGestion().getMessages().get("Errors.NoPlayer");
	private final String commandFooter = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Footer");
	private final String errorCommandNotFound = (String) Main.instance.getConfigGestion().getMessages().get("Errors.CommandNotFound");
	private final String errorInsufficientPermission = (String) Main.instance.getConfigGestion().getMessages().get("Errors.InsufficientPermission");
	private final String commandLabCreateHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Create");
	private final String commandLabHelpHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Help");
	private final String commandLabReloadHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Reload");
	private final String errorLabTooSmall = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabTooSmall");
	/**
	 * Wall and ground material weights from the configuration are handed unchanged to every
	 * Labyrinth built by create and by modify regenerate.
	 */
	private final Map<CustomMaterial, Integer> wallMaterial = Main.instance.getConfigGestion().getWallMaterials();
	private final Map<CustomMaterial, Integer> groundMaterial = Main.instance.getConfigGestion().getGroundMaterials();
	/**
	 * Chest settings are passed to each new Labyrinth along with the materials.
	 */
	private final Chest chestConfig = Main.instance.getConfigGestion().getChest();
	private final String errorLabAlreadyExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabAlreadyExist");
	private final String errorLabWallSpace = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabWallSpace");
	private final String commandLabRemoveHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Remove");
	private final String labList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.Commands");
	private final String succesfullyRestored = (String) Main.instance.getConfigGestion().getMessages().get("Success.Restored");
	private final String labSuccessfullyRemove = (String) Main.instance.getConfigGestion().getMessages().get("Success.Remove");
	private final String errorMaterialNotExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.MaterialNotExist");
	private final String errorPercentage = (String) Main.instance.getConfigGestion().getMessages().get("Errors.Percentage");
	private final String errorLabNotExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabNotExist");
	private final String commandLabModifyHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Modify");
	private final String commandLabResolveHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Resolve");
	/**
	 * When true, create and regenerate call show() on the new labyrinth after the solve attempt,
	 * whatever its result.
	 */
	private final boolean showDimension = Main.instance.getConfigGestion().isShowDimensionInConsole();
	private final String commandLabSet = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Set");
	private final String commandLabStart = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Start");
	private final String commandLabWall = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Wall");
	private final String commandLabSchematic = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Schematic");
	private final String errorLocationChest = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LocationChest");
	private final String errorNotSolve = (String) Main.instance.getConfigGestion().getMessages().get("Errors.NotSolve");
	private final String labSolve = (String) Main.instance.getConfigGestion().getMessages().get("Success.Solve");
	private final String warningRegen = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.Regen");
	private final String startLocationList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.StartLocations");
	private final String chestLocationList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.ChestLocations");
	private final String endLocationList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.EndLocations");
	private final String commandLabList = (String) Main.instance.getConfigGestion().getMessages().get("Commands.List");
	private final String commandLabRestore = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Restore");
	private final String errorLastStartLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LastStartLocation");
	private final String errorLastEndLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LastEndLocation");
	private final String errorSchematicAlreadyExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.Schematic");
	private final String warningSetStartLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetStartLocation");
	private final String warningSetEndLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetEndLocation");
	private final String warningSetChestLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetChestLocation");
	private final String addWall = (String) Main.instance.getConfigGestion().getMessages().get("AddWall");
	private final String removeWall = (String) Main.instance.getConfigGestion().getMessages().get("RemoveWall");
	private final String wallRemovedCorrectly = (String) Main.instance.getConfigGestion().getMessages().get("Success.WallRemovedCorrectly");
	private final String warningRemoveWallLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.RemoveWallLocation");
	private final String endSuccesfullyRemove = (String) Main.instance.getConfigGestion().getMessages().get("Success.RemoveEnd");
	private final String startSuccesfullyRemove = (String) Main.instance.getConfigGestion().getMessages().get("Success.RemoveStart");
	private final String succesfulyCreatedSchematic = (String) Main.instance.getConfigGestion().getMessages().get("Success.Schematic");
	private final String hooksDisabled = (String) Main.instance.getConfigGestion().getMessages().get("Errors.HooksDisabled");
	/**
	 * Unboxed from the hooks lookup during construction, so a missing WorldEdit entry throws here.
	 * It selects selection-based wall editing over the event-listener mode and gates the schematic
	 * subcommand.
	 */
	private final boolean worldEdit = (boolean) Main.instance.getConfigGestion().getHooks().get("WorldEdit");
	private final String wallAddedCorrectly = (String) Main.instance.getConfigGestion().getMessages().get("Success.WallAddedCorrectly");
	private final String warningSetWallLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetWallLocation");
	private final String incorrectLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.IncorrectLocation");
	private final String fileList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.Files");
	private final String fileLine = (String) Main.instance.getConfigGestion().getMessages().get("Lists.FilesLine");
	private final String errorHeight = (String) Main.instance.getConfigGestion().getMessages().get("Errors.Height");


	/**
	 * Always returns true, so Bukkit never prints the command's usage text; all feedback goes
	 * through messageGesturePaper.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {

		// This check runs synchronously, before any task is scheduled.
		if (!command.getName().equalsIgnoreCase("labyrinth")) {
			messageGesturePaper.sendMessage(sender, errorCommandNotFound);
			return true;
		}

		// Everything in this lambda runs off the main server thread, and onCommand returns before
		// any of it finishes.
		Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {

			// With no arguments the sender gets a help page holding only the lines for subcommands
			// they have permission for, followed by the footer.
			if (args.length == 0) {
				// The header carries the plugin version read from the plugin description.
				String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevAlpha & DevBeta\n\n";
				if (sender.hasPermission("labyrinth.create.command")) {
					finale = finale + commandLabCreateHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.help.command")) {
					finale = finale + commandLabHelpHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.list.command")) {
					finale = finale + commandLabList + "\n";
				}
				if (sender.hasPermission("labyrinth.modify.command")) {
					finale = finale + commandLabModifyHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.reload.command")) {
					finale = finale + commandLabReloadHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.remove.command")) {
					finale = finale + commandLabRemoveHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.resolve.command")) {
					finale = finale + commandLabResolveHelp + "\n";
				}
				if (sender.hasPermission("labyrinth.schematic.command")) {
					finale = finale + commandLabSchematic + "\n";
				}
				if (sender.hasPermission("labyrinth.start.command")) {
					finale = finale + commandLabStart + "\n";
				}
				if (sender.hasPermission("labyrinth.set.command")) {
					finale = finale + commandLabSet + "\n";
				}
				if (sender.hasPermission("labyrinth.wall.command")) {
					// The wall line is the last optional entry and adds an extra blank line before
					// the footer.
					finale = finale + commandLabWall + "\n\n";
				}
				finale = finale + commandFooter;
				messageGesturePaper.sendMessage(sender, finale);
				return;
			}

			// String switch compares with equals, so subcommand names are case-sensitive: "Create"
			// falls through to the default help page.
			switch (args[0]) {
				case "create": {
					if (!sender.hasPermission("labyrinth.create.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (!(sender instanceof Player)) {
						messageGesturePaper.sendMessage(sender, errorNoPlayer);
						break;
					}
					// Expected form is create <name> <x> <y> <height> <wallSpace>; any other
					// argument count shows the create help.
					if (args.length != 6) {
						messageGesturePaper.sendMessage(sender, commandLabCreateHelp);
						break;
					}
					// Names are map keys, so an existing name is refused rather than overwritten.
					if (Main.labyrinths.get(args[1]) != null) {
						messageGesturePaper.sendMessage(sender, errorLabAlreadyExist);
						break;
					}

					int x;
					int y;
					int height;
					int wallSpace;


					// Any number that fails to parse, including overflow past int range, shows the
					// create help and creates nothing.
					try {
						x = Integer.parseInt(args[2]);
						y = Integer.parseInt(args[3]);
						height = Integer.parseInt(args[4]);
						wallSpace = Integer.parseInt(args[5]);
					} catch (Exception e) {
						messageGesturePaper.sendMessage(sender, commandLabCreateHelp);
						break;
					}


					// Each horizontal size must be at least 3.
					if (x < 3 || y < 3) {
						messageGesturePaper.sendMessage(sender, errorLabTooSmall);
						break;
					}
					// Odd wall spacing is refused; 0, 2 and negative even values such as -2 pass,
					// since -2 % 2 == 0.
					if (wallSpace % 2 != 0) {
						messageGesturePaper.sendMessage(sender, errorLabWallSpace);
						break;
					}
					// A height of zero or less is refused.
					if (height < 1) {
						messageGesturePaper.sendMessage(sender, errorHeight);
						break;
					}

					// The labyrinth is anchored at the player's position when this async task
					// runs.
					Labyrinth lab = new Labyrinth(x, y, wallSpace, height, wallMaterial, groundMaterial, ((Player) sender).getLocation(), args[1], chestConfig);

					// If the labyrinth is not ready, no solve is attempted and no result message
					// is sent, though show and backup below still run.
					if (lab.isReady()) {
						// Result 1 means solvable: the labyrinth is built into the world and
						// registered. Result 0 sends the not-solvable error, and any other value
						// sends the regenerate warning.
						int result = lab.trySolve(true, null);
						if (result == 1) {
							lab.exportToMc(((Player) sender).getLocation());
							// The teleport runs on the main thread and reads the player position
							// when it runs, lifting the player height + 1 blocks; with height 3
							// that is 4 blocks up.
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> ((Player) sender).teleport(((Player) sender).getLocation().add(0, height + 1, 0)));
							// Only a solved and exported labyrinth is put in the shared map, so a
							// failed attempt leaves no entry under that name.
							Main.labyrinths.put(args[1], lab);
							messageGesturePaper.sendMessage(sender, labSolve);
						} else if (result == 0) {
							messageGesturePaper.sendMessage(sender, errorNotSolve);
						} else {
							messageGesturePaper.sendMessage(sender, warningRegen);
						}
					}

					if (showDimension) {
						lab.show();
					}
					// A backup is started after every create that passed validation, whether or
					// not the labyrinth was registered.
					Main.instance.getConfigGestion().getBackup().start();
					break;
				}
				case "list": {
					if (!sender.hasPermission("labyrinth.list.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (args.length != 1) {
						messageGesturePaper.sendMessage(sender, commandLabList);
						break;
					}

					// Names appear one per line in the map's iteration order and replace the
					// {list} placeholder.
					StringBuilder labirinti = new StringBuilder("\n");
					for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
						labirinti.append(entry.getKey()).append("\n");
					}
					messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
					break;
				}
				case "modify": {
					if (!sender.hasPermission("labyrinth.modify.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					// Accepted forms are modify <name>, modify <name> <option> and modify <name>
					// <option> <value>.
					if (args.length < 2 || args.length > 4) {
						messageGesturePaper.sendMessage(sender, commandLabModifyHelp);
						break;
					}
					Labyrinth lab = Main.labyrinths.get(args[1]);
					if (lab == null) {
						messageGesturePaper.sendMessage(sender, errorLabNotExist);
						break;
					}
					// A labyrinth that is currently saving is answered with the not-exist message
					// and left untouched.
					if (lab.isSaving()) {
						messageGesturePaper.sendMessage(sender, errorLabNotExist);
						break;
					}
					// With only the name, the reply is the full list of labyrinth names.
					if (args.length == 2) {
						StringBuilder labirinti = new StringBuilder("\n");
						for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
							labirinti.append(entry.getKey()).append("\n");
						}
						messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						break;
					}
					// The two material options need a value, and this guard also keeps args[3]
					// from being read when it does not exist.
					if (args.length == 3 && (args[2].equalsIgnoreCase("wallMaterial") || args[2].equalsIgnoreCase("groundMaterial"))) {
						messageGesturePaper.sendMessage(sender, commandLabModifyHelp);
						break;
					}
					if (args[2].equalsIgnoreCase("wallMaterial")) {
						// Value format is comma-separated MATERIAL.percent entries:
						// "stone.70,cobblestone.30" fills the list with 70 STONE and 30
						// COBBLESTONE, so about 70% of wall blocks become stone.
						String[] materials = args[3].split(",");
						// Each material is repeated by its percentage so a shuffled pick follows the weights
						List<String> materialsList = new ArrayList<>();
						for (String material : materials) {
							// split takes a regex, so the dot is quoted; an unquoted "." would
							// match every character and leave no parts.
							String[] splittedMaterial = material.split(Pattern.quote("."));
							// Material names are upper-cased before lookup, so lower-case input
							// works.
							String materialString = splittedMaterial[0].toUpperCase();
							// An entry without a dot gets an empty percentage, which fails to
							// parse below and sends the percentage error.
							String percentage = splittedMaterial.length > 1 ? splittedMaterial[1] : "";
							Material mat = Material.getMaterial(materialString);
							// A bad entry only sends an error; the remaining entries are still
							// processed.
							if (mat == null) {
								messageGesturePaper.sendMessage(sender, errorMaterialNotExist);
							} else if (!mat.isBlock()) {
								messageGesturePaper.sendMessage(sender, errorMaterialNotExist);
							} else {
								try {
									int percentageInt = Integer.parseInt(percentage);
									// Values above 100 are refused per entry; zero or negative
									// values parse but add nothing to the list.
									if (percentageInt > 100) {
										messageGesturePaper.sendMessage(sender, errorPercentage);
										continue;
									}
									for (int i = 0; i < percentageInt; i++) {
										materialsList.add(materialString);
									}
								} catch (Exception ex) {
									messageGesturePaper.sendMessage(sender, errorPercentage);
								}
							}
						}
						// If no entry was valid the list is empty and no blocks change. Otherwise
						// only locations typed WALLS are repainted.
						if (!materialsList.isEmpty()) {
							for (int i = 0; i < lab.getLocations().size(); i++) {
								if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")) {
									// Each wall column is rebuilt from its stored base upward
									// through getAltezza() blocks, with a fresh shuffle for every
									// block, so each block is an independent weighted pick.
									for (int j = 0; j < lab.getAltezza(); j++) {
										Collections.shuffle(materialsList);
										// The world is looked up by the name stored with the
										// location.
										Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY() + j, lab.getLocations().get(i).getZ());
										lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
									}
								}
							}
						}
					} else if (args[2].equalsIgnoreCase("groundMaterial")) {
						// Same entry format as wallMaterial, but without the non-block check or
						// the 100 cap.
						String[] materials = args[3].split(",");
						List<String> materialsList = new ArrayList<>();
						for (String material : materials) {
							String[] splittedMaterial = material.split(Pattern.quote("."));
							String materialString = splittedMaterial[0].toUpperCase();
							String percentage = splittedMaterial.length > 1 ? splittedMaterial[1] : "";
							if (Material.getMaterial(materialString) == null) {
								messageGesturePaper.sendMessage(sender, errorMaterialNotExist);
							} else {
								try {
									int percentageInt = Integer.parseInt(percentage);
									for (int i = 0; i < percentageInt; i++) {
										materialsList.add(materialString);
									}
								} catch (Exception ex) {
									messageGesturePaper.sendMessage(sender, errorPercentage);
								}
							}
						}
						if (!materialsList.isEmpty()) {
							for (int i = 0; i < lab.getLocations().size(); i++) {
								// Only locations typed GROUNDS are repainted, one block each at
								// the stored height.
								if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")) {
									Collections.shuffle(materialsList);
									Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
									lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
								}
							}
						}
					} else if (args[2].equalsIgnoreCase("regenerate")) {
						// A new labyrinth is built in place of the current one with the same wall
						// spacing, height, construct location and name, the current configured
						// materials, and size arguments taken from the existing counts less two
						// each.
						lab = new Labyrinth(lab.getNbY() - 2, lab.getNbX() - 2, lab.getWallSpace(), lab.getAltezza(), wallMaterial, groundMaterial, lab.getConstructLocation(), args[1], chestConfig);

						if (lab.isReady()) {
							int result = lab.trySolve(true, null);
							if (result == 1) {
								// The new layout is exported at the original construct location
								// before the old database rows for this name are deleted on the
								// main thread.
								lab.exportToMc(lab.getConstructLocation());
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
									Main.db.deleteLabyrinthWithName(args[1]);
									Main.db.deleteLocationsWithLabyrinthName(args[1]);
									Main.db.deleteCasesWithLabyrinthName(args[1]);
								});
								// The map entry is replaced only on a successful solve; otherwise
								// the previous instance stays registered.
								Main.labyrinths.replace(args[1], lab);
								messageGesturePaper.sendMessage(sender, labSolve);
							} else if (result == 0) {
								messageGesturePaper.sendMessage(sender, errorNotSolve);
							} else {
								messageGesturePaper.sendMessage(sender, warningRegen);
							}
						}

						if (showDimension) {
							lab.show();
						}
						// As with create, the backup runs after every regenerate attempt.
						Main.instance.getConfigGestion().getBackup().start();
						}
					// An unknown option reaches here and ends the command with no reply.
					break;
				}
				case "reload":
					if (!sender.hasPermission("labyrinth.reload.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}

					// Reload runs on the main thread, with the progress messages sent before and
					// after it.
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
						messageGesturePaper.sendMessage(sender, "&6Reloading...");
						ReloadGesture.reload(Main.instance.getName());
						messageGesturePaper.sendMessage(sender, "&aReloaded!");
					});
					break;
				// Accepted forms are remove, remove <name>, and remove <name> chest|start|end
				// [index].
				case "remove":
					if (!sender.hasPermission("labyrinth.remove.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}

					if(args.length > 4) {
						messageGesturePaper.sendMessage(sender, commandLabRemoveHelp);
						break;
					}

					// Without a name the reply lists labyrinth names followed by the remove help
					// line inside the same list.
					if(args.length == 1) {
						StringBuilder labirinti = new StringBuilder("\n");
						for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
							labirinti.append(entry.getKey()).append("\n");
						}
						labirinti.append(commandLabRemoveHelp).append("\n");
						messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						break;
					}

					// The labyrinth's own remove method performs the removal and reports with the
					// success message; an unknown name gets no reply.
					if(args.length == 2) {
						Labyrinth lab = Main.labyrinths.get(args[1]);
						if (lab != null) {
							lab.remove(sender, labSuccessfullyRemove);
						}
						break;
					}

					if(args[2].equalsIgnoreCase("chest")) {

						// Without an index, chest locations are listed on the main thread,
						// numbered from 0 in getChestLocations order.
						if(args.length == 3) {
							Labyrinth lab = Main.labyrinths.get(args[1]);
							if (lab != null) {
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
									int i = 0;
									StringBuilder locations = new StringBuilder();
									for (Location location : lab.getChestLocations()) {
										locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
										i++;
									}
									messageGesturePaper.sendMessage(sender, chestLocationList.replace("{list}", locations.toString()));
								});
							}
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[1]);
						if (lab != null) {
							try {
								// A non-numeric index, or any exception from removeChest, falls
								// back to showing the chest list; a successful removal sends no
								// message here.
								lab.removeChest(Integer.parseInt(args[3]));
							} catch (Exception ex) {
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
									int i = 0;
									StringBuilder locations = new StringBuilder();
									for (Location location : lab.getChestLocations()) {
										locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
										i++;
									}
									messageGesturePaper.sendMessage(sender, chestLocationList.replace("{list}", locations.toString()));
								});
							}
						}
						break;

					}

					if(args[2].equalsIgnoreCase("start")) {

						if(args.length == 3) {
							Labyrinth lab = Main.labyrinths.get(args[1]);
							if (lab != null) {
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
									int i = 0;
									StringBuilder locations = new StringBuilder();
									for (Location location : lab.getStartLocations()) {
										locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
										i++;
									}
									messageGesturePaper.sendMessage(sender, startLocationList.replace("{list}", locations.toString()));
								});
							}
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[1]);
						if (lab != null) {
							try {
								// removeStartLocation returning false produces the
								// last-start-location error.
								if(lab.removeStartLocation(Integer.parseInt(args[3]))) {
									messageGesturePaper.sendMessage(sender, startSuccesfullyRemove);
								} else {
									messageGesturePaper.sendMessage(sender, errorLastStartLocation);
								}
							} catch (Exception ex) {
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
									int i = 0;
									StringBuilder locations = new StringBuilder();
									for (Location location : lab.getStartLocations()) {
										locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
										i++;
									}
									messageGesturePaper.sendMessage(sender, startLocationList.replace("{list}", locations.toString()));
								});
							}
						}
						break;

					}

					if(args[2].equalsIgnoreCase("end")) {

						if(args.length == 3) {
							Labyrinth lab = Main.labyrinths.get(args[1]);
							if (lab != null) {
								// End locations use the shared helper instead of inline listing
								// code.
								printEndsLocations(sender, lab);
							}
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[1]);
						if (lab != null) {
							try {
								if(lab.removeEndLocation(Integer.parseInt(args[3]))) {
									messageGesturePaper.sendMessage(sender, endSuccesfullyRemove);
								} else {
									messageGesturePaper.sendMessage(sender, errorLastEndLocation);
								}
							} catch (Exception ex) {
								printEndsLocations(sender, lab);
							}
						}
						break;

					}

					// A type other than chest, start or end ends the command silently.
					break;
				case "resolve": {
					if (!sender.hasPermission("labyrinth.resolve.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					// Expected form is resolve <name> <startIndex>.
					if(args.length > 3) {
						messageGesturePaper.sendMessage(sender, commandLabResolveHelp);
						break;
					}

					if(args.length == 1) {
						StringBuilder labirinti = new StringBuilder("\n");
						for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
							labirinti.append(entry.getKey()).append("\n");
						}
						messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						break;
					}

					// With only a name, reading args[2] throws inside the try below, so the start
					// locations are listed instead.
					Labyrinth lab = Main.labyrinths.get(args[1]);
					if(lab != null) {
						Location startLoc;
						try {
							startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
						} catch (Exception ex) {
							printStartLocations(sender, lab);
							break;
						}

						// Passing false and a chosen start makes trySolve test solvability from
						// that start; the labyrinth map is not changed here.
						int result = lab.trySolve(false, startLoc);
						if(result == 1) {
							messageGesturePaper.sendMessage(sender, labSolve);
						} else if(result == 0) {
							messageGesturePaper.sendMessage(sender, errorNotSolve);
						} else {
							messageGesturePaper.sendMessage(sender, warningRegen);
						}

					} else {
						StringBuilder labirinti = new StringBuilder("\n");
						for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
							labirinti.append(entry.getKey()).append("\n");
						}
						messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
					}

					break;
				}
				case "restore":
					// Restore has its own permission node, separate from those checked on the help
					// page.
					if (!sender.hasPermission("labyrinth.restore.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}

					if(args.length > 3) {
						messageGesturePaper.sendMessage(sender, commandLabRestore);
						break;
					}

					// Without a file name the reply lists backup files by name, leaving out empty
					// ones.
					if (args.length == 1) {
						File folder = new File(Main.instance.getDataFolder() + File.separator + "backup");

						StringBuilder finale = new StringBuilder("\n" + fileList + "\n");

						for (int i = 0; i < folder.listFiles().length; i++) {
							if(!(folder.listFiles()[i].length() == 0)) {
								finale.append(fileLine.replace("{fileName}", folder.listFiles()[i].getName() + "\n"));
							}
						}

						messageGesturePaper.sendMessage(sender, finale.toString());
						break;
					}


					File backupFolder = new File(Main.instance.getDataFolder() + File.separator + "backup");
					// The name is resolved relative to the backup folder, and the containment
					// check refuses names such as "../config.yml" that escape it.
					File configFile = new File(backupFolder, args[1]);
					if (!isInsideFolder(backupFolder, configFile)) {
						messageGesturePaper.sendMessage(sender, commandLabRestore);
						break;
					}
					// The whole file is read before the database is cleared, so a missing or broken
					// backup leaves the stored labyrinths as they are.
					List<Labirinto> restoredLabyrinths = new ArrayList<>();
					List<CustomLocation> restoredLocations = new ArrayList<>();
					try {
						// Expected layout is a Labirinths section keyed by labyrinth name, each
						// with X, Y, Height, Doors, WallSpace, StartLocation, EndLocation,
						// ConstructLocation and a Locations string.
						YamlConfiguration file = YamlConfiguration.loadConfiguration(configFile);

						// A file without the Labirinths section makes getConfigurationSection
						// return null; the resulting exception is caught below and the restore
						// help is shown.
						for(String nomeLabirinto : file.getConfigurationSection("Labirinths").getKeys(false)) {

							Labirinto labirinto = new Labirinto();
							labirinto.setNomeLabirinto(nomeLabirinto);
							labirinto.setLarghezzaY(file.getInt("Labirinths." + nomeLabirinto + ".Y"));
							labirinto.setLunghezzaX(file.getInt("Labirinths." + nomeLabirinto + ".X"));
							labirinto.setAltezza(file.getInt("Labirinths." + nomeLabirinto + ".Height"));
							labirinto.setPorte(file.getInt("Labirinths." + nomeLabirinto + ".Doors"));
							labirinto.setWallSpace(file.getInt("Labirinths." + nomeLabirinto + ".WallSpace"));
							labirinto.setStartLocation(file.getString("Labirinths." + nomeLabirinto + ".StartLocation"));
							labirinto.setEndLocation(file.getString("Labirinths." + nomeLabirinto + ".EndLocation"));
							labirinto.setConstructLocation(file.getString("Labirinths." + nomeLabirinto + ".ConstructLocation"));

							restoredLabyrinths.add(labirinto);

							// Locations is a ';'-separated list of world:x:y:z:type entries, for
							// example "world:10:64:-5:WALLS" giving world "world", coordinates 10,
							// 64, -5 and type WALLS.
							String[] locations = file.getString("Labirinths." + nomeLabirinto + ".Locations").split(";");

							for(String location : locations) {
								String[] splittedLoc = location.split(":");

								CustomLocation customLocation = new CustomLocation();
								customLocation.setType(splittedLoc[4]);
								customLocation.setNomeLabirinto(nomeLabirinto);
								customLocation.setWorld(splittedLoc[0]);
								customLocation.setX(Integer.parseInt(splittedLoc[1]));
								customLocation.setY(Integer.parseInt(splittedLoc[2]));
								customLocation.setZ(Integer.parseInt(splittedLoc[3]));

								restoredLocations.add(customLocation);

							}
						}
					} catch (Exception ex) {
						messageGesturePaper.sendMessage(sender, commandLabRestore);
						break;
					}
					// All stored data is cleared before the parsed labyrinths and locations are
					// inserted.
					Main.db.clearAll();
					restoredLabyrinths.forEach(Main.db::insertLabyrinth);
					restoredLocations.forEach(Main.db::insertLocation);

					messageGesturePaper.sendMessage(sender, succesfullyRestored);
					// The plugin reload is scheduled on the main thread after the success message.
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> ReloadGesture.reload(Main.instance.getName()));
					break;
				case "wall":
					if (!sender.hasPermission("labyrinth.wall.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (!(sender instanceof Player)) {
						messageGesturePaper.sendMessage(sender, errorNoPlayer);
						break;
					}
					// Expected form is wall add or wall remove.
					if(args.length != 2) {
						messageGesturePaper.sendMessage(sender, commandLabWall);
						break;
					}

					if(args[0].equalsIgnoreCase("wall") && args[1].equalsIgnoreCase("add")) {

						// With the WorldEdit hook enabled, the player's current selection is
						// applied immediately; otherwise a listener is registered to handle the
						// player's next interaction.
						if(worldEdit) {

							boolean findLocation = false;

							// Every stored non-ground location of every labyrinth is compared with
							// every selected block, and findLocation records whether anything
							// matched.
							for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {

								final int length = labyrinth.getValue().getAltezza();

								// Meeting a labyrinth that is saving sends a warning and stops the
								// scan of the remaining labyrinths, after which the no-match
								// message can still follow.
								if (labyrinth.getValue().isSaving()) {
									messageGesturePaper.sendMessage(sender, warningRemoveWallLocation);
									break;
								}

								for (CustomLocation location : labyrinth.getValue().getLocations()) {

									if (location.getType().equalsIgnoreCase("GROUNDS")) continue;

									for (Location worldEditLocation : WorldEditUtils.locationsSelected((Player) sender)) {

										// When CustomLocation.equals accepts the selected block as
										// the stored location itself, the whole column is rebuilt
										// upward from there.
										if (location.equals(worldEditLocation)) {
											// The database update and block changes run on the
											// main thread. They capture this location and
											// selection block, and each block gets its own
											// material from extractWallMaterial.
											Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
												location.setType("WALLS");
												Main.db.updateLocation(location);
												for (int i = 0; i < length; i++) {
													Location modifyLocation = new Location(worldEditLocation.getWorld(), worldEditLocation.getBlockX(), worldEditLocation.getBlockY(), worldEditLocation.getBlockZ());
													labyrinth.getValue().setTypeSync(modifyLocation.add(0, i, 0), labyrinth.getValue().extractWallMaterial());
												}
											});
											messageGesturePaper.sendMessage(sender, wallAddedCorrectly);
											findLocation = true;
											// continue skips the height scan below for this
											// selected block, since it already matched.
											continue;
										}

										// Otherwise the selected block may sit j blocks above a
										// stored base: with height 3, base Y 64 and selected Y 66,
										// j = 2 matches and blocks are placed at 66 and 65,
										// working down from the selection.
										for (int j = 0; j < length; j++) {
											Location aLocation = new Location(worldEditLocation.getWorld(), worldEditLocation.getBlockX(), worldEditLocation.getBlockY(), worldEditLocation.getBlockZ());
											if (location.equals(worldEditLocation.clone().subtract(0, j, 0))) {
												final int finalJ = j;
												Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
													location.setType("WALLS");
													Main.db.updateLocation(location);
													for (int i = 0; i < finalJ; i++) {
														Location modifyLocation = new Location(aLocation.getWorld(), aLocation.getBlockX(), aLocation.getBlockY(), aLocation.getBlockZ());
														labyrinth.getValue().setTypeSync(modifyLocation.subtract(0, i, 0), labyrinth.getValue().extractWallMaterial());
													}
												});
												messageGesturePaper.sendMessage(sender, wallAddedCorrectly);
												findLocation = true;
											}
										}

									}

								}

							}

							// The incorrect-location message is sent only when no selected block
							// matched any stored location.
							if (!findLocation) {
								messageGesturePaper.sendMessage(sender, incorrectLocation);
							}

							break;

						}

						// A new listener instance is registered for each wall add command, and the
						// player's name is added to it.
						PlaceWallEvent placeWallEvent = new PlaceWallEvent();
						Bukkit.getServer().getPluginManager().registerEvents(placeWallEvent, Main.instance);
						placeWallEvent.addPlayer(sender.getName());
						messageGesturePaper.sendMessage(sender, addWall);
						break;
					}

					if(args[0].equalsIgnoreCase("wall") && args[1].equalsIgnoreCase("remove")) {

						if(worldEdit) {

							boolean findLocation = false;

							for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {

								final int length = labyrinth.getValue().getAltezza();

								// Unlike add, a saving labyrinth here ends the whole task with
								// return, so no no-match message follows.
								if (labyrinth.getValue().isSaving()) {
									messageGesturePaper.sendMessage(sender, warningRemoveWallLocation);
									return;
								}

								for (CustomLocation location : labyrinth.getValue().getLocations()) {

									if (location.getType().equalsIgnoreCase("GROUNDS")) continue;

									for (Location worldEditLocation : WorldEditUtils.locationsSelected((Player) sender)) {

										// Same matching as wall add, but the location is typed
										// AIRS and its column is set to air.
										if (location.equals(worldEditLocation)) {
											Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
												location.setType("AIRS");
												Main.db.updateLocation(location);
												for (int i = 0; i < length; i++) {
													Location modifyLocation = new Location(worldEditLocation.getWorld(), worldEditLocation.getBlockX(), worldEditLocation.getBlockY(), worldEditLocation.getBlockZ());
													labyrinth.getValue().setTypeSync(modifyLocation.add(0, i, 0), Material.AIR);
												}
											});
											messageGesturePaper.sendMessage(sender, wallRemovedCorrectly);
											findLocation = true;
											continue;
										}

										for (int j = 0; j < length; j++) {
											Location aLocation = new Location(worldEditLocation.getWorld(), worldEditLocation.getBlockX(), worldEditLocation.getBlockY(), worldEditLocation.getBlockZ());
											if (location.equals(worldEditLocation.clone().subtract(0, j, 0))) {
												final int finalJ = j;
												Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
													location.setType("AIRS");
													Main.db.updateLocation(location);
													for (int i = 0; i < finalJ; i++) {
														Location modifyLocation = new Location(aLocation.getWorld(), aLocation.getBlockX(), aLocation.getBlockY(), aLocation.getBlockZ());
														labyrinth.getValue().setTypeSync(modifyLocation.subtract(0, i, 0), Material.AIR);
													}
												});
												messageGesturePaper.sendMessage(sender, wallRemovedCorrectly);
												findLocation = true;
											}
										}

									}

								}

							}

							if (!findLocation) {
								messageGesturePaper.sendMessage(sender, incorrectLocation);
							}

							break;

						}

						// Without WorldEdit, removal also works through a freshly registered
						// listener for this player.
						RemoveWallEvent removeWallEvent = new RemoveWallEvent();
						Bukkit.getServer().getPluginManager().registerEvents(removeWallEvent, Main.instance);
						removeWallEvent.addPlayer(sender.getName());
						messageGesturePaper.sendMessage(sender, removeWall);
						break;
					}

					// Any second argument other than add or remove shows the wall help.
					messageGesturePaper.sendMessage(sender, commandLabWall);
					break;
				case "schematic":
					if (!sender.hasPermission("labyrinth.schematic.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (!(sender instanceof Player)) {
						messageGesturePaper.sendMessage(sender, errorNoPlayer);
						break;
					}
					if (args.length != 2) {
						messageGesturePaper.sendMessage(sender, commandLabSchematic);
						break;
					}
					if(!worldEdit) {
						messageGesturePaper.sendMessage(sender, hooksDisabled.replace("{hook}", "WorldEdit"));
						break;
					}
					// An existing schematic name is refused before anything is written.
					if(WorldEditUtils.schematicExists(args[1])) {
						messageGesturePaper.sendMessage(sender, errorSchematicAlreadyExist);
						break;
					}
					// createSchematic returns the path that fills the {path} placeholder in the
					// success message.
					String path = WorldEditUtils.createSchematic((Player) sender, args[1]);
					messageGesturePaper.sendMessage(sender, succesfulyCreatedSchematic.replace("{path}", path));

					break;
				case "start": {
					if (!sender.hasPermission("labyrinth.start.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (!(sender instanceof Player)) {
						messageGesturePaper.sendMessage(sender, errorNoPlayer);
						break;
					}
					// Accepted forms are start, start <name> and start <name> <index|random>.
					if (args.length > 3) {
						messageGesturePaper.sendMessage(sender, commandLabStart);
						break;
					}
					if (args.length == 1) {
						printLabyrinthsList(sender);
						break;
					}

					Labyrinth lab = Main.labyrinths.get(args[1]);
					if (lab != null) {
						if(args.length == 2) {
							printStartLocations(sender, lab);
							break;
						} else {
							Location startLoc;

							// random picks a uniformly distributed index into the start locations.
							if(args[2].equalsIgnoreCase("random")) {
								Random random = new Random();
								startLoc = lab.getStartLocations().get(random.nextInt(lab.getStartLocations().size()));
							} else {
								try {
									// A non-numeric or out-of-range index lists the start
									// locations instead of teleporting.
									startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
								} catch (Exception ex) {
									printStartLocations(sender, lab);
									break;
								}
							}

							// The stored location is cloned so it is not changed, and shifted by
							// 0.5 on X and Z to the block's centre: block x 10 becomes 10.5.
							final Location finalStartLoc = startLoc.clone().add(0.5, 0, 0.5);

							// The teleport runs on the main thread.
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> ((Player) sender).teleport(finalStartLoc));
							break;

						}
					} else {
						StringBuilder labirinti = new StringBuilder("\n");
						for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
							labirinti.append(entry.getKey()).append("\n");
						}
						messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
					}
					break;
				}
				case "set":
					// A bare set answers with command-not-found before the permission check.
					if(args.length == 1) {
						messageGesturePaper.sendMessage(sender, errorCommandNotFound);
						break;
					}
					if (!sender.hasPermission("labyrinth.set.command")) {
						messageGesturePaper.sendMessage(sender, errorInsufficientPermission);
						break;
					}
					if (!(sender instanceof Player)) {
						messageGesturePaper.sendMessage(sender, errorNoPlayer);
						break;
					}

					// Forms are set end <name>, set start <name>, and set <anything else> <name>,
					// which places a chest.
					if (args[1].equalsIgnoreCase("end")) {
						if(args.length > 3) {
							messageGesturePaper.sendMessage(sender, commandLabSet);
							break;
						}
						if(args.length == 2) {
							printLabyrinthsList(sender);
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[2]);
						if(lab != null) {
							// The player's position is accepted as an end only if trySolve reports
							// it solvable; addEndLocation returning false sends a warning instead.
							int result = lab.trySolve(false, ((Player) sender).getLocation());
							if(result == 1) {
								if(lab.addEndLocation(((Player) sender).getLocation())) {
									messageGesturePaper.sendMessage(sender, labSolve);
								} else {
									messageGesturePaper.sendMessage(sender, warningSetEndLocation);
								}
							} else if(result == 0) {
								messageGesturePaper.sendMessage(sender, errorNotSolve);
							} else {
								messageGesturePaper.sendMessage(sender, warningRegen);
							}

						} else {
							StringBuilder labirinti = new StringBuilder("\n");
							for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
								labirinti.append(entry.getKey()).append("\n");
							}
							messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						}

						break;

					} else if(args[1].equalsIgnoreCase("start")) {

						if(args.length > 3) {
							messageGesturePaper.sendMessage(sender, commandLabSet);
							break;
						}
						if(args.length == 2) {
							printLabyrinthsList(sender);
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[2]);
						if(lab != null) {
							// Start locations follow the same rule: solvable first, then
							// addStartLocation decides.
							int result = lab.trySolve(false, ((Player) sender).getLocation());
							if(result == 1) {
								if(lab.addStartLocation(((Player) sender).getLocation())) {
									messageGesturePaper.sendMessage(sender, labSolve);
								} else {
									messageGesturePaper.sendMessage(sender, warningSetStartLocation);
								}
							} else if(result == 0) {
								messageGesturePaper.sendMessage(sender, errorNotSolve);
							} else {
								messageGesturePaper.sendMessage(sender, warningRegen);
							}

						} else {
							StringBuilder labirinti = new StringBuilder("\n");
							for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
								labirinti.append(entry.getKey()).append("\n");
							}
							messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						}

						break;
					} else {
						// Any second argument other than end or start lands here and is treated as
						// a chest request.
						if(args.length > 3) {
							messageGesturePaper.sendMessage(sender, commandLabSet);
							break;
						}
						if(args.length == 2) {
							printLabyrinthsList(sender);
							break;
						}

						Labyrinth lab = Main.labyrinths.get(args[2]);
						if(lab != null) {
							// Every result other than 1, including the regenerate case, sends the
							// chest-location error.
							int result = lab.trySolve(false, ((Player) sender).getLocation());
							if(result == 1) {
								if(lab.addChest(((Player) sender).getLocation())) {
									// After a chest is added, the player is moved up one block on
									// the main thread; no success message is sent.
									Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> ((Player) sender).teleport(((Player) sender).getLocation().add(0, 1, 0)));
								} else {
									messageGesturePaper.sendMessage(sender, warningSetChestLocation);
								}
							} else {
								messageGesturePaper.sendMessage(sender, errorLocationChest);
							}

						} else {
							StringBuilder labirinti = new StringBuilder("\n");
							for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
								labirinti.append(entry.getKey()).append("\n");
							}
							messageGesturePaper.sendMessage(sender, labList.replace("{list}", labirinti.toString()));
						}

						break;
					}

				// Every branch of set ends with break, so only unrecognised subcommands reach this
				// help page, built the same way as the no-argument one.
				default:
					String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevAlpha & DevBeta\n\n";
					if (sender.hasPermission("labyrinth.create.command")) {
						finale = finale + commandLabCreateHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.help.command")) {
						finale = finale + commandLabHelpHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.list.command")) {
						finale = finale + commandLabList + "\n";
					}
					if (sender.hasPermission("labyrinth.modify.command")) {
						finale = finale + commandLabModifyHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.reload.command")) {
						finale = finale + commandLabReloadHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.remove.command")) {
						finale = finale + commandLabRemoveHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.resolve.command")) {
						finale = finale + commandLabResolveHelp + "\n";
					}
					if (sender.hasPermission("labyrinth.schematic.command")) {
						finale = finale + commandLabSchematic + "\n";
					}
					if (sender.hasPermission("labyrinth.start.command")) {
						finale = finale + commandLabStart + "\n";
					}
					if (sender.hasPermission("labyrinth.set.command")) {
						finale = finale + commandLabSet + "\n";
					}
					if (sender.hasPermission("labyrinth.wall.command")) {
						finale = finale + commandLabWall + "\n\n";
					}
					finale = finale + commandFooter;
					messageGesturePaper.sendMessage(sender, finale);
					break;
			}
		});

		return true;
	}

	/**
	 * Lists end locations as "\n 0:  World: world X: 10 Y: 64 Z: -5" lines, numbered from 0, with
	 * the text built on the main thread through the scheduler.
	 */
	private void printEndsLocations(CommandSender sender, Labyrinth lab) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
			int i = 0;
			StringBuilder locations = new StringBuilder();
			for (Location location : lab.getEndLocations()) {
				locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
				i++;
			}
			messageGesturePaper.sendMessage(sender, endLocationList.replace("{list}", locations.toString()));
		});
	}

	/**
	 * Both paths are made absolute and normalized, so "backup/../config.yml" becomes a sibling of
	 * the folder and fails startsWith. Path.startsWith compares whole name elements, so a folder
	 * named "backup2" does not count as inside "backup", and the folder itself is refused.
	 */
	private boolean isInsideFolder(File folder, File target) {
		Path base = folder.toPath().toAbsolutePath().normalize();
		Path resolved = target.toPath().toAbsolutePath().normalize();
		return !resolved.equals(base) && resolved.startsWith(base);
	}

	/**
	 * Unlike the location printers, this runs on the calling thread and sends the names in map
	 * iteration order.
	 */
	private void printLabyrinthsList(CommandSender sender) {
		StringBuilder lab = new StringBuilder("\n");
		for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
			lab.append(entry.getKey()).append("\n");
		}
		messageGesturePaper.sendMessage(sender, labList.replace("{list}", lab.toString()));
	}

	/**
	 * Same numbering and format as printEndsLocations, over start locations and with the
	 * start-list message.
	 */
	private void printStartLocations(CommandSender sender, Labyrinth lab) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
			int i = 0;
			StringBuilder locations = new StringBuilder();
			for (Location location : lab.getStartLocations()) {
				locations.append("\n ").append(i).append(": ").append(" World: ").append(location.getWorld().getName()).append(" X: ").append(location.getBlockX()).append(" Y: ").append(location.getBlockY()).append(" Z: ").append(location.getBlockZ());
				i++;
			}
			messageGesturePaper.sendMessage(sender, startLocationList.replace("{list}", locations.toString()));
		});
	}
}
