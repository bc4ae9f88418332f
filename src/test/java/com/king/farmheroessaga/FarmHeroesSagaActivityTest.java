/*
 * Runs FarmHeroesSagaActivity under Robolectric to check that the splash view lies on top of the
 * game view, can be removed and shown again, and draws its background scaled to the view's height
 * and centred. A further test registers CrossKingAppProviderFacebook and round-trips one key/value
 * row through the content resolver.
 */
package com.king.farmheroessaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FarmHeroesSagaActivityTest {

	@Test
	public void splashShowsOverGameViewUntilRemoved() {
		FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
		ViewGroup frame = activity.getViewGroup();
		// The splash is expected to be the last child of the activity's frame, so it is drawn on
		// top.
		View splash = frame.getChildAt(frame.getChildCount() - 1);
		assertEquals("SplashView", splash.getClass().getSimpleName());
		assertTrue(frame.indexOfChild(activity.getGameView()) >= 0);

		// A second removal must do no harm; idling the main looper runs any work these calls
		// posted before the checks.
		activity.removeSplashScreen();
		activity.removeSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, frame.indexOfChild(splash));
		assertNotSame(splash, frame.getChildAt(frame.getChildCount() - 1));

		// Showing the splash again puts back the same instance on top, not a new one.
		activity.showSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(splash, frame.getChildAt(frame.getChildCount() - 1));
	}

	@Test
	public void splashBackgroundCoversTheViewCentred() {
		FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
		ViewGroup frame = activity.getViewGroup();
		View splash = frame.getChildAt(frame.getChildCount() - 1);
		final List<RectF> drawn = new ArrayList<>();
		// Records each destination rectangle instead of drawing. Only this drawBitmap overload is
		// captured, so the splash must draw its background through it.
		Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				drawn.add(new RectF(dst));
			}
		};
		// The 32x48 background scaled to the 800 px height is 533.3 px wide: centred on 480 px.
		splash.layout(0, 0, 480, 800);
		splash.draw(canvas);
		// Each side overhangs by (533.33 − 480) / 2 = 26.67 px while the height fits 800 exactly,
		// so the image covers the whole view.
		assertEquals(-26.67f, drawn.get(0).left, 0.01f);
		assertEquals(506.67f, drawn.get(0).right, 0.01f);
		assertEquals(800f, drawn.get(0).height(), 0.01f);
	}

	@Test
	public void crossAppProviderStoresAndReturnsValue() {
		String authority = "com.king.farmheroessaga.crosskingappprovider";
		Robolectric.setupContentProvider(CrossKingAppProviderFacebook.class, authority);
		Uri uri = Uri.parse("content://" + authority + "/values");
		ContentValues values = new ContentValues();
		values.put("key", "level");
		values.put("value", "42");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(uri, values);
		// The key goes in as the first selection argument, with no selection clause.
		try (Cursor cursor = resolver.query(uri, null, null, new String[] { "level" }, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("42", cursor.getString(cursor.getColumnIndexOrThrow("value")));
		}
	}
}
