/*
 * Computes the straight-line Euclidean distance between two coordinate pairs, treating latitude
 * and longitude as flat axes.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

public class OrthogonalDist {

	public OrthogonalDist() {

	}

	public static double calc(double realLat, double realLng, double lat, double lng) {
		double disttemp = (realLat - lat) * (realLat - lat) + (realLng - lng) * (realLng - lng);
		return Math.sqrt(disttemp);
	}


}
