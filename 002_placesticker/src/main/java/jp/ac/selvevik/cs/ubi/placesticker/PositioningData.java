package jp.ac.selvevik.cs.ubi.placesticker;

/**
 * One reading of a sticker: its ESSID, RSSI and position (lat and lng hold the sticker's x and y).
 * sumRssi and sumWeight add up the readings merged into one entry, so sumRssi/sumWeight is their
 * mean; sumWeight starts at 1.
 */
public class PositioningData {
	private String essid;
	private int rssi;
	private double sumRssi;
	private int sumWeight = 1;
	private double lat;
	private double lng;
	private double accuracy;
	
	public String getEssid() {
		return essid;
	}
	
	public void setEssid(String essid) {
		this.essid = essid;
	}
	
	public int getRssi() {
		return rssi;
	}
	
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public double getSumRssi() {
		return sumRssi;
	}
	
	public void setSumRssi(double sumRssi) {
		this.sumRssi = sumRssi;
	}
	
	public int getSumWeight() {
		return sumWeight;
	}
	
	public void setSumWeight(int sumWeight) {
		this.sumWeight = sumWeight;
	}
	
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public double getLng() {
		return lng;
	}
	
	public void setLng(double lng) {
		this.lng = lng;
	}
	
	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
	
}
