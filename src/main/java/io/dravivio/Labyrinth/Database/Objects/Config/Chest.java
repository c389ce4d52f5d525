/*
 * Holds the chest settings: an enabled flag, a count and a map from loot table to weight. The
 * weights are expanded into a flat list in which each table appears as many times as its weight,
 * so a uniform random index into that list gives a weighted choice. Both the constructor and
 * setLootTables rebuild that list, and saveSection writes the three settings back under fixed
 * configuration paths.
 */
package io.dravivio.Labyrinth.Database.Objects.Config;

import io.dravivio.Labyrinth.Database.ConfigGestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.loot.LootTables;

public class Chest {

	private boolean enabled;
	private int number;
	private Map<LootTables, Integer> lootTables;
	private List<LootTables> possibleLootTables;

	public Chest(boolean enabled, int number, Map<LootTables, Integer> lootTables) {
		this.enabled = enabled;
		this.number = number;
		this.lootTables = lootTables;
		extractLootTables();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Returns the live map; editing it directly does not rebuild the expanded list, so changes
	 * should go through setLootTables.
	 */
	public Map<LootTables, Integer> getLootTables() {
		return lootTables;
	}

	public void setLootTables(Map<LootTables, Integer> lootTables) {
		this.lootTables = lootTables;
		extractLootTables();
	}

	/**
	 * Example: {A=3, B=1} gives [A, A, A, B], so a uniform index lands on A three times in four; a
	 * weight of zero or less adds no entry.
	 */
	private void extractLootTables() {
		possibleLootTables = new ArrayList<>();
		for(Map.Entry<LootTables, Integer> lootTable : lootTables.entrySet()) {
			for (int i = 0; i < lootTable.getValue(); i++) {
				possibleLootTables.add(lootTable.getKey());
			}
		}
	}

	public List<LootTables> getPossibleLootTables() {
		return possibleLootTables;
	}

	public void saveSection(ConfigGestion configGestion) {
		configGestion.saveSection("Configuration.Chests.Enabled", enabled);
		configGestion.saveSection("Configuration.Chests.Number", number);
		configGestion.saveSection("Configuration.Chests.LootTables", lootTables);
	}

	@Override
	public String toString() {
		return "Chest{" +
				"enabled=" + enabled +
				", number=" + number +
				'}';
	}
}
