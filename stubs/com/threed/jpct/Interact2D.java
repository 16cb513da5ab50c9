// Stand-in for jPCT-AE's Interact2D (the engine is not served by any registry): projects a
// world point onto the frame buffer's pixels through a plain pinhole camera.
package com.threed.jpct;

public class Interact2D {
	/** Screen x and y of the point, and its depth as z; null for a point behind the camera. */
	public static SimpleVector project3D2D(Camera camera, FrameBuffer buffer, SimpleVector point) {
		SimpleVector offset = new SimpleVector(point.x - camera.position.x, point.y - camera.position.y, point.z
				- camera.position.z);
		float depth = offset.dot(camera.direction);
		if (depth <= 0) {
			return null;
		}
		float scale = buffer.getWidth() / camera.fov / depth;
		SimpleVector right = camera.up.cross(camera.direction);
		return new SimpleVector(buffer.getWidth() / 2f + offset.dot(right) * scale, buffer.getHeight() / 2f
				+ offset.dot(camera.up) * scale, depth);
	}
}
