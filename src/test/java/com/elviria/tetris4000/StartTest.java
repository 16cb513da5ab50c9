package com.elviria.tetris4000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheManifest() throws Exception {
		Tetris4000Application app = (Tetris4000Application) RuntimeEnvironment.getApplication();
		assertNotNull(app.GetOptions());
		assertNotNull(Tetris4000Application.BoxSample);
		assertNotNull(Tetris4000Application.BorderSample);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity_StartMenu menu = (Activity_StartMenu) Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity_StartMenu.class)).setup().get();
		ListView list = menu.findViewById(R.id.ListView01);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			System.out.println("menu row " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.TextView01)).getText());
		}
	}
}
