// Stand-in for jPCT-AE's Camera (the engine is not served by any registry): a position, a
// viewing direction, an up vector and a field of view, read by Interact2D.
package com.threed.jpct;

public class Camera {
	SimpleVector position = new SimpleVector(0, 0, 0);
	SimpleVector direction = new SimpleVector(0, 0, 1);
	/** The camera's y axis; as in the whole engine, y grows down the screen. */
	SimpleVector up = new SimpleVector(0, 1, 0);
	/** Width of the view at distance 1. */
	float fov = 1.25f;

	public void setPosition(float x, float y, float z) {
		position = new SimpleVector(x, y, z);
	}

	public void setOrientation(SimpleVector direction, SimpleVector up) {
		this.direction = direction.normalized();
		this.up = up.normalized();
	}

	public void setFOV(float fov) {
		this.fov = fov;
	}
}
