package jp.ac.selvevik.cs.ubi.placesticker;

/**
 * A position that positioning() returns, in display coordinates.
 */
public class Point {
	public double x;
	public double y;
	
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
}
