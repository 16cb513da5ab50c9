// Stand-in for jPCT-AE's FrameBuffer (the engine is not served by any registry): keeps the
// size it was made with until dispose. Nothing is drawn, so the GL context may be null.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private int width;
	private int height;

	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void dispose() {
		width = 0;
		height = 0;
	}

	public void clear(RGBColor color) {
	}

	public void blit(Texture source, int sourceX, int sourceY, int destX, int destY, int width, int height,
			boolean transparent) {
	}

	public void display() {
	}
}
