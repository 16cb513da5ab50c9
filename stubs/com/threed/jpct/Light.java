// Stand-in for jPCT-AE's Light (the engine is not served by any registry): a light source of a
// world. Nothing is lit, since nothing is drawn.
package com.threed.jpct;

public class Light {
	public Light(World world) {
	}

	public void setIntensity(float red, float green, float blue) {
	}

	public void setPosition(SimpleVector position) {
	}
}
