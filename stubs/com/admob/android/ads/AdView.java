// Stand-in for the ad service's AdView (an ad service is not rebuilt): a plain view that
// inflates from a layout and shows no ad.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
}
