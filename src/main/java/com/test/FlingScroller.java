/*
 * Models a fling as an ease-out path. start fixes the direction, length and duration from an
 * initial velocity and bounds. computeScroll is then called with the elapsed fraction of
 * getDuration and updates the position that getCurrX and getCurrY return.
 */
package com.test;

public class FlingScroller {

	private int    currX;
	private int    currY;
	private double currVelocity;
	
	private int   startX;
	private int   startY;
	private int   minX;
	private int   minY;
	private int   maxX;
	private int   maxY;
	private int   duration;
	private int   distance;
	private int   finalX;
	private int   finalY;
	private double dirX;
	private double dirY;
	
	public int getDuration() {
		return duration;
	}

	public int getCurrX() {
		return currX;
	}

	public int getCurrY() {
		return currY;
	}
	
	public void start(int x, int y, int vx, int vy, int minX, int maxX, int minY, int maxY) {
		startX = x;
		startY = y;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		
		double velocity = Math.hypot(vx, vy);
		
		dirX = velocity == 0 ? 0 : (double)vx / velocity;
		dirY = velocity == 0 ? 0 : (double)vy / velocity;
		
		// Example: for vx=1000 and vy=0 the speed is 1000 and its cube root is 10, so duration is
		// 500 and distance is 1000*500/4/1000 = 125. The 4 matches the starting slope of the
		// quartic curve.
		duration = (int) Math.round(50.0 * 
				Math.pow(Math.abs(velocity), 1.0/3.0));
		distance = (int) Math.round(
				velocity * duration / 4 / 1000);
		
		finalX = getX(1.0f);
		finalY = getY(1.0f);
	}
	
	public void computeScroll(float fraction) {
		fraction = Math.min(fraction, 1.0f); 
		
		// Quartic ease-out: a fraction of 0.5 covers 1 - 0.0625 = 0.9375 of the distance.
		float f = 1.0f - (float)Math.pow(1.0f - fraction, 4);
		currX = getX(f);
		currY = getY(f);
		
		currVelocity = getVelocity(fraction);
	}
	
	private int getX(float fraction) {
		int x = (int) Math.round(
				startX + distance * fraction * dirX);
		// Clamps to the bound only when the start lies inside it, so a fling that starts beyond
		// the bound is not snapped back.
		if (dirX > 0 && startX <= maxX) {
			x = Math.min(x, maxX);
		} else if (dirX < 0 && startX >= minX) {
			x = Math.max(x, minX);
		}
		return x;
	}
	
	private int getY(float fraction) {
		int y = (int) Math.round(
				startY + distance * fraction * dirY);
		if (dirY > 0 && startY <= maxY) {
			y = Math.min(y, maxY);
		} else if (dirY < 0 && startY >= minY) {
			y = Math.max(y, minY);
		}
		return y;
	}
	
	private double getVelocity(float fraction) {
		return 4 * distance * 1000 * 
				Math.pow(1.0f - fraction, 3) / duration;
	}
}
