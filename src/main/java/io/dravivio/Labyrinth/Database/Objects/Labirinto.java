/*
 * Carries the stored description of one labyrinth: its name, the start, end and construct
 * locations kept as strings, and the ints lunghezzaX, larghezzaY, porte, wallSpace and altezza. It
 * is a plain mutable bean with no validation and no derived values. Each field is set by the full
 * constructor or by its own setter and is read back unchanged.
 */
package io.dravivio.Labyrinth.Database.Objects;

public class Labirinto {
	
	/**
	 * The three location fields are plain strings; nothing here parses them or checks their
	 * format.
	 */
	private String nomeLabirinto;
	private String startLocation;
	private String endLocation;
	private String constructLocation;
	private int lunghezzaX;
	private int larghezzaY;
	private int porte;
	private int wallSpace;
	private int altezza;

	/**
	 * Leaves the strings null and the ints 0, for callers that fill the fields through the
	 * setters.
	 */
	public Labirinto() {

	}
	
	/**
	 * The parameter order differs from the field order: the five ints come first and the three
	 * location strings last, so the arguments must be passed in that order.
	 */
	public Labirinto(String nomeLabirinto, int lunghezzaX, int larghezzaY, int porte, int wallSpace, int altezza, String startLocation, String endLocation, String constructLocation) {
		this.nomeLabirinto = nomeLabirinto;
		this.lunghezzaX = lunghezzaX;
		this.larghezzaY = larghezzaY;
		this.porte = porte;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.constructLocation = constructLocation;
		this.wallSpace = wallSpace;
		this.altezza = altezza;
	}

	public String getNomeLabirinto() {
		return nomeLabirinto;
	}

	public void setNomeLabirinto(String nomeLabirinto) {
		this.nomeLabirinto = nomeLabirinto;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public String getConstructLocation() {
		return constructLocation;
	}

	public void setConstructLocation(String constructLocation) {
		this.constructLocation = constructLocation;
	}

	public int getLunghezzaX() {
		return lunghezzaX;
	}

	public void setLunghezzaX(int lunghezzaX) {
		this.lunghezzaX = lunghezzaX;
	}

	public int getLarghezzaY() {
		return larghezzaY;
	}

	public void setLarghezzaY(int larghezzaY) {
		this.larghezzaY = larghezzaY;
	}

	public int getPorte() {
		return porte;
	}

	public void setPorte(int porte) {
		this.porte = porte;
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

	/**
	 * Prints all nine fields in bracket form.
	 */
	@Override
	public String toString() {
		return "Labirinto [nomeLabirinto=" + nomeLabirinto + ", startLocation=" + startLocation + ", endLocation="
				+ endLocation + ", constructLocation=" + constructLocation + ", lunghezzaX=" + lunghezzaX
				+ ", larghezzaY=" + larghezzaY + ", porte=" + porte + ", wallSpace=" + wallSpace + ", altezza=" + altezza + "]";
	}
	


}
