/*
 * A mutable integer point that can be kept in a libGDX Pool, where reset zeroes it for reuse.
 * byYComparator orders points by ascending y and treats points with equal y as equal, whatever
 * their x.
 */
package app.ui;

import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;

public class Point implements Pool.Poolable {

	public int x = 0;
	public int y = 0;
	
	public Point(){ }

	public void set(int x, int y){
		this.x = x;
		this.y = y;
	}

	public void reset(){
		this.x = 0;
		this.y = 0;
	}

	public String toString(){
		return "(" + x + "," + y + ")";
	}

	private static Comparator<Point> sortByY = null;
	public static Comparator<Point> byYComparator() {
		// Created on the first call and reused by later calls.
		if (sortByY == null)
			sortByY = new Comparator<Point>() {
			@Override
				public int compare(Point arg0, Point arg1) {
				if (arg0.y == arg1.y) {
					return 0;
				}
				if (arg0.y < arg1.y) {
					return -1;
				} else {
					return 1;
				}
			}
		};

		return sortByY;
	}
}
