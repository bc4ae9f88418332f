/*
 * Starts the game as Android does, under Robolectric: mvn -q test -Dtest=Launch. Prints the
 * window's view tree and writes a picture of it to target/screen.png.
 */
package com.king.farmheroessaga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
		// The decor view is the window's root, so the dump and the picture include everything the
		// window holds, not only the activity's content.
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// createBitmap throws when either size is zero, so this relies on setup() having laid out
		// the root.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}

	/**
	 * Depth-first dump with one line per view, giving its class, visibility and size in pixels,
	 * indented two spaces per level.
	 */
	private static void print(View view, String indent) {
		// Any value other than VISIBLE or GONE is reported as invisible.
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getName() + " " + visibility + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
