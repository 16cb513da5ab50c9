// Stand-in for jPCT-AE's Texture (the engine is not served by any registry): an image's size.
// Nothing is uploaded, since nothing is drawn.
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class Texture {
	private final int width;
	private final int height;

	public Texture(Bitmap image) {
		width = image.getWidth();
		height = image.getHeight();
	}

	/**
	 * useAlpha is ignored here; jPCT-AE uses it to keep the alpha channel.
	 */
	public Texture(Drawable image, boolean useAlpha) {
		width = image.getIntrinsicWidth();
		height = image.getIntrinsicHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
