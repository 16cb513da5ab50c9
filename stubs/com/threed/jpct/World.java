// Stand-in for jPCT-AE's World (the engine is not served by any registry): holds the objects
// added until they are removed, the camera and the ambient light. Nothing is drawn.
package com.threed.jpct;

import java.util.Enumeration;
import java.util.Vector;

public class World {
	private final Vector<Object3D> objects = new Vector<Object3D>();
	private final Camera camera = new Camera();

	public void addObject(Object3D object) {
		objects.add(object);
	}

	public void removeObject(Object3D object) {
		objects.remove(object);
	}

	/** A snapshot, so other threads may add and remove while it is walked. */
	@SuppressWarnings("unchecked")
	public Enumeration<Object3D> getObjects() {
		return ((Vector<Object3D>) objects.clone()).elements();
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * The ambient light is dropped; jPCT-AE applies it to every object.
	 */
	public void setAmbientLight(int red, int green, int blue) {
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}
}
