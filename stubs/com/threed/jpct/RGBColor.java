// Stand-in for jPCT-AE's RGBColor (the engine is not served by any registry): a colour, which
// nothing reads, since nothing is drawn.
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);

	/**
	 * The components are dropped, while jPCT-AE's RGBColor keeps them.
	 */
	public RGBColor(int red, int green, int blue) {
	}
}
