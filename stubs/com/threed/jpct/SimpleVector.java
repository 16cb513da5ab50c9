// Stand-in for jPCT-AE's SimpleVector (the engine is not served by any registry): a plain
// three-float vector with only the members this project calls.
package com.threed.jpct;

public class SimpleVector {
	public static final SimpleVector ORIGIN = new SimpleVector(0, 0, 0);

	public float x;
	public float y;
	public float z;

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * These helpers are package-private; jPCT-AE's public counterparts are calcDot, calcCross and
	 * normalize.
	 */
	float dot(SimpleVector other) {
		return x * other.x + y * other.y + z * other.z;
	}

	SimpleVector cross(SimpleVector other) {
		return new SimpleVector(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
	}

	SimpleVector normalized() {
		float length = (float) Math.sqrt(dot(this));
		return new SimpleVector(x / length, y / length, z / length);
	}
}
