// Stand-in for jPCT-AE's Loader (the engine is not served by any registry): reads the
// triangle meshes of a 3DS file, one object for each named mesh.
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Loader {
	private static final int MAIN = 0x4D4D, EDITOR = 0x3D3D, OBJECT = 0x4000, TRIANGLE_MESH = 0x4100,
			VERTICES = 0x4110, FACES = 0x4120;

	public static Object3D[] load3DS(InputStream stream, float scale) {
		ByteBuffer in;
		try {
			in = ByteBuffer.wrap(stream.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
		} catch (IOException e) {
			throw new RuntimeException("3DS file not read", e);
		}
		ArrayList<Object3D> objects = new ArrayList<Object3D>();
		readChunks(in, in.limit(), objects, scale);
		return objects.toArray(new Object3D[0]);
	}

	private static void readChunks(ByteBuffer in, int end, ArrayList<Object3D> objects, float scale) {
		float[] vertices = null;
		while (in.position() + 6 <= end) {
			int start = in.position();
			int id = in.getShort() & 0xffff;
			int chunkEnd = start + in.getInt();
			// Only mesh geometry is read. Other chunks, texture coordinates and materials among
			// them, are skipped through chunkEnd, while jPCT-AE's loader reads them.
			switch (id) {
			case OBJECT:
				// The name is dropped here, while jPCT-AE names each object after it.
				while (in.get() != 0) {
					// skips the object's name
				}
				// fall through: the named object holds the mesh chunks
			case MAIN:
			case EDITOR:
			case TRIANGLE_MESH:
				readChunks(in, chunkEnd, objects, scale);
				break;
			case VERTICES:
				vertices = new float[(in.getShort() & 0xffff) * 3];
				for (int i = 0; i < vertices.length; i++) {
					vertices[i] = in.getFloat() * scale;
				}
				break;
			case FACES:
				float[] mesh = new float[(in.getShort() & 0xffff) * 9];
				for (int i = 0; i < mesh.length; i += 9) {
					for (int corner = 0; corner < 3; corner++) {
						System.arraycopy(vertices, (in.getShort() & 0xffff) * 3, mesh, i + corner * 3, 3);
					}
					in.getShort(); // face flags
				}
				objects.add(new Object3D(mesh));
				break;
			}
			in.position(chunkEnd);
		}
	}
}
