/*
 * Holds one sticker's essid and x/y position, fixed at construction, plus a mutable row id and
 * color that mirror the columns of the database table.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

public class PlaceStickerDataObj {
	/**
	 * Stays 0 until setRowid is called.
	 */
	private int rowid;
	private final String essid;
	private final double xcoor;
	private final double ycoor;
	private String color;
	
	public PlaceStickerDataObj(String essid, double xcoor, double ycoor) {
		this.essid = essid;
		this.xcoor = xcoor;
		this.ycoor = ycoor;
	}
	
	public int getRowid() {
		return rowid;
	}
	
	public String getEssid() {
		return essid;
	}
	
	public double getX() {
		return xcoor;
	}
	
	public double getY() {
		return ycoor;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setRowid(int rowid) {
		this.rowid = rowid;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
}
