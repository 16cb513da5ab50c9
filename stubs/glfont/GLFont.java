// Stand-in for GLFont, a text blitter for jPCT-AE (not served by any registry): takes the
// paint to draw with and blits nothing, since nothing is drawn.
package glfont;

import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public class GLFont {
	public GLFont(Paint paint) {
	}

	public void blitString(FrameBuffer buffer, String text, int x, int y, int transparency, RGBColor color) {
	}
}
