// Stand-in for jPCT-AE's Matrix (the engine is not served by any registry): a 3x3 rotation
// matrix, the identity when created.
package com.threed.jpct;

public class Matrix {
	/**
	 * 3x3 with no translation part, where jPCT-AE's Matrix is 4x4.
	 */
	private final float[][] m = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

	public Matrix() {
	}

	/** Turns the matrix by angle radians about axis 0 (x), 1 (y) or 2 (z). */
	void rotate(int axis, float angle) {
		int a = (axis + 1) % 3, b = (axis + 2) % 3;
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		for (int col = 0; col < 3; col++) {
			float ra = m[a][col], rb = m[b][col];
			m[a][col] = c * ra - s * rb;
			m[b][col] = s * ra + c * rb;
		}
	}

	Matrix copy() {
		Matrix copy = new Matrix();
		for (int row = 0; row < 3; row++) {
			copy.m[row] = m[row].clone();
		}
		return copy;
	}

	SimpleVector transform(float x, float y, float z) {
		return new SimpleVector(m[0][0] * x + m[0][1] * y + m[0][2] * z, m[1][0] * x + m[1][1] * y + m[1][2] * z,
				m[2][0] * x + m[2][1] * y + m[2][2] * z);
	}
}
