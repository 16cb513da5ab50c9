// Stand-in for jPCT-AE's Object3D (the engine is not served by any registry): a triangle mesh
// and its rotation. Nothing is drawn, so the place and display settings it is given are dropped.
package com.threed.jpct;

public class Object3D {
	/** x, y, z of each vertex, three vertices a triangle; clones share it. */
	private float[] mesh;
	private Matrix rotation = new Matrix();

	public Object3D(int maxTriangles) {
		// maxTriangles is ignored and the object stays empty, whereas jPCT-AE reserves room for
		// that many triangles.
		mesh = new float[0];
	}

	Object3D(float[] mesh) {
		this.mesh = mesh;
	}

	/** A new object holding the triangles of both. */
	public static Object3D mergeObjects(Object3D first, Object3D second) {
		float[] merged = new float[first.mesh.length + second.mesh.length];
		System.arraycopy(first.mesh, 0, merged, 0, first.mesh.length);
		System.arraycopy(second.mesh, 0, merged, first.mesh.length, second.mesh.length);
		return new Object3D(merged);
	}

	/** Without a renderer there is nothing to prepare. */
	public void build() {
	}

	public Object3D cloneObject() {
		Object3D clone = new Object3D(mesh);
		clone.rotation = rotation.copy();
		return clone;
	}

	public void setCenter(SimpleVector center) {
	}

	public void rotateX(float angle) {
		rotation.rotate(0, angle);
	}

	public void rotateY(float angle) {
		rotation.rotate(1, angle);
	}

	public void rotateZ(float angle) {
		rotation.rotate(2, angle);
	}

	/** Bakes the current rotation into the mesh. */
	public void rotateMesh() {
		float[] turned = new float[mesh.length];
		for (int i = 0; i < mesh.length; i += 3) {
			SimpleVector v = rotation.transform(mesh[i], mesh[i + 1], mesh[i + 2]);
			turned[i] = v.x;
			turned[i + 1] = v.y;
			turned[i + 2] = v.z;
		}
		mesh = turned;
	}

	public void setRotationMatrix(Matrix matrix) {
		rotation = matrix;
	}

	public void translate(float x, float y, float z) {
	}

	public void setVisibility(boolean visible) {
	}

	public void setTransparency(int transparency) {
	}

	public void setTexture(String name) {
	}

	/** Texture coordinates only matter to a renderer. */
	public void calcTextureWrapSpherical() {
	}
}
