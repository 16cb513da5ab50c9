// Stand-in for jPCT-AE's RGBColor (the engine is not served by any registry): a colour.
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);

	final int red, green, blue;

	public RGBColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
