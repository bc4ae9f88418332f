/*
 * These Robolectric tests launch the game activity, take the wrapper it installs in
 * AdProvider.wrapper, and play ad sessions against VAST documents and a small media file written
 * to a temporary folder. They read progress only from the "AdProvider" log, where the callback
 * wrapper writes "enter", "error" and "event" lines. The tests drive the main looper by hand,
 * because every call into the wrapper is posted there. Playback, errors and clicks are faked
 * through Robolectric's VideoView shadow and through views found in the activity's view group.
 */
package com.king.farmheroessaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.king.adprovider.AdProvider;
import com.king.googlead.GoogleAdImplementationWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/* Drives ad sessions as the native game would, through AdProvider.wrapper of a launched activity. */
@RunWith(RobolectricTestRunner.class)
public class AdSessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<FarmHeroesSagaActivity> controller;
	private FarmHeroesSagaActivity activity;
	private GoogleAdImplementationWrapper ads;
	private File media;

	@Before
	public void launch() throws Exception {
		controller = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
		activity = controller.get();
		ads = AdProvider.wrapper;
		media = tmp.newFile("ad.mp4");
		// Only the file's existence and its length are used: the length is compared with the
		// downloaded copy.
		Files.write(media.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
	}

	/**
	 * This writes an inline VAST document with one linear creative of 4 seconds and one media
	 * file. It can add a portrait (320x480) and a landscape (480x320) companion. It returns the
	 * file's URI, ready to be passed to load.
	 */
	private String vast(String mediaUrl, boolean companions) throws Exception {
		String companionXml = companions ? "<CompanionAds><Companion width=\"320\" height=\"480\"/>"
				+ "<Companion width=\"480\" height=\"320\"/></CompanionAds>" : "";
		File file = tmp.newFile();
		Files.write(file.toPath(), ("<VAST><Ad id=\"7\"><InLine><AdTitle>Promo</AdTitle><Creatives><Creative>"
				+ "<Linear><Duration>00:00:04</Duration><MediaFiles><MediaFile bitrate=\"400\">" + mediaUrl
				+ "</MediaFile></MediaFiles></Linear>" + companionXml
				+ "</Creative></Creatives></InLine></Ad></VAST>").getBytes("UTF-8"));
		return file.toURI().toString();
	}

	/**
	 * This returns the matching messages with the prefix removed. For example, the prefix "enter
	 * LoadingAd " leaves only that state's metadata.
	 */
	private List<String> logs(String prefix) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdProvider")) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg.substring(prefix.length()));
			}
		}
		return found;
	}

	private List<String> states() {
		List<String> states = new ArrayList<>();
		for (String entered : logs("enter ")) {
			// An "enter" message is the state name, a space and the metadata, so the first word is
			// the state.
			states.add(entered.split(" ")[0]);
		}
		return states;
	}

	private String state() {
		List<String> states = states();
		// With no "enter" line yet, the wrapper is still in its initial state.
		return states.isEmpty() ? "ReadyToLoad" : states.get(states.size() - 1);
	}

	private void waitFor(String expected) throws InterruptedException {
		// This tries up to 300 rounds of about 10 ms each. Each round idles the main looper, so
		// posted state work and results posted from the download thread can run. On a time-out,
		// the assertEquals call reports the last state reached.
		for (int i = 0; i < 300 && !state().equals(expected); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals(expected, state());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends View> T find(Class<T> type, String text) {
		List<View> views = new ArrayList<>();
		views.add(activity.getViewGroup());
		// This is a breadth-first walk, with children appended while the list is being read. The
		// class must match exactly. A text is compared only through a Button cast, so pass text
		// only when looking for a Button.
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (type == view.getClass() && (text == null || text.equals(((Button) view).getText().toString()))) {
				return type.cast(view);
			}
			if (view instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
					views.add(((ViewGroup) view).getChildAt(c));
				}
			}
		}
		return null;
	}

	private VideoView video() {
		return find(VideoView.class, null);
	}

	private void loadAndShow(boolean companions) throws Exception {
		// The last argument, false, makes the ad stream; 500 is the wanted bitrate.
		ads.load(vast(media.toURI().toString(), companions), 500, false);
		waitFor("ReadyToPlay");
		ads.show();
		waitFor("Playing");
	}

	private void playToTheEnd() {
		// The completion listener is called directly, as if the video had ended. The idle then
		// runs the entry work that was posted.
		shadowOf(video()).getOnCompletionListener().onCompletion(null);
		idle();
	}

	private void assertGameInFront() {
		ViewGroup frame = activity.getViewGroup();
		// The last child of the group is drawn on top, and bringToFront moves a view to the end of
		// the group.
		assertSame(activity.getGameView(), frame.getChildAt(frame.getChildCount() - 1));
	}

	@Test
	public void sessionPlaysToTheEndAndResets() throws Exception {
		loadAndShow(false);
		assertEquals(media.toURI().toString(), shadowOf(video()).getVideoURIString());
		assertEquals(View.VISIBLE, video().getVisibility());

		shadowOf(video()).setDuration(4000);
		video().seekTo(3100);
		// Advancing 300 ms lets progress be polled at 3100 of 4000 ms, which is past the quarter,
		// half and three-quarter marks (1000, 2000 and 3000 ms). The test expects three quartile
		// events in total.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(3, logs("event VideoFirstQuartile").size() + logs("event VideoMidPoint").size()
				+ logs("event VideoThirdQuartile").size());

		playToTheEnd();
		List<String> states = states();
		assertEquals(List.of("Loading", "LoadingAd", "ReadyToPlay", "AboutToPlay", "Playing", "PlayCompleted",
				"AdSessionCompleted"), states);
		// The LoadingAd metadata carries the ad's id, title and duration in seconds from the VAST
		// document above.
		assertEquals("7,Promo,4.0,no_trafficking_params", logs("enter LoadingAd ").get(0));
		assertGameInFront();
		assertEquals(View.GONE, video().getVisibility());

		ads.reset();
		waitFor("ReadyToLoad");
	}

	@Test
	public void unreadableAdTagEndsInLoadFailed() throws Exception {
		ads.load(new File(tmp.getRoot(), "missing.xml").toURI().toString(), 500, false);
		waitFor("LoadFailed");
		// The error log carries the SDK's own message for an ad tag that cannot be read.
		assertTrue(logs("error LoadFailed").get(0).contains("IMAAdErrorMessage=Cannot read VAST document"));
	}

	@Test
	public void mediaErrorWhilePlayingEndsInPlayFailed() throws Exception {
		loadAndShow(false);
		// The two media player codes are expected in the error log unchanged, next to the streamed
		// URL.
		shadowOf(video()).getOnErrorListener().onError(null, 100, -1004);
		waitFor("PlayFailed");
		String error = logs("error PlayFailed").get(0);
		assertTrue(error, error.contains("mediaPlayerErrorCodeWhat=100, mediaPlayerErrorCodeExtra=-1004"));
		assertTrue(error, error.contains("streamedVideoUrl=" + media.toURI()));
		// One more idle runs PlayFailed's posted entry work, which brings the game view back to
		// the front.
		idle();
		assertGameInFront();
	}

	@Test
	public void pauseAndResumeMoveOnlyAroundAPlayingAd() throws Exception {
		// Pausing and resuming the activity, and calling show, with no ad loaded, record no state
		// at all.
		controller.pause().resume();
		ads.show();
		idle();
		assertEquals(List.of(), states());

		loadAndShow(false);
		controller.pause();
		idle();
		assertEquals("PlayingPaused", state());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
		controller.resume();
		idle();
		assertEquals("PlayingResumed", state());
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
	}

	@Test
	public void preloadingPlaysTheDownloadedFile() throws Exception {
		ads.load(vast(media.toURI().toString(), false), 500, true);
		waitFor("ReadyToPlay");
		File cached = new File(activity.getCacheDir(), "ad_video");
		// Equal lengths show that the whole media file was copied to the fixed cache name.
		assertEquals(media.length(), cached.length());
		ads.show();
		waitFor("Playing");
		assertEquals(cached.getAbsolutePath(), shadowOf(video()).getVideoPath());
	}

	@Test
	public void failedDownloadEndsInLoadFailed() throws Exception {
		// The media URL names a file that does not exist, so the download fails.
		ads.load(vast(new File(tmp.getRoot(), "gone.mp4").toURI().toString(), false), 500, true);
		waitFor("LoadFailed");
		String error = logs("error LoadFailed").get(0);
		assertTrue(error, error.contains("code=" + AdProvider.ErrorCode.VIDEO_DOWNLOAD_FAILED.value));
		// A failed download never reaches ReadyToPlay.
		assertFalse(states().contains("ReadyToPlay"));
	}

	@Test
	public void companionShowsAfterTheAdUntilClosed() throws Exception {
		loadAndShow(true);
		playToTheEnd();
		assertEquals("DisplayingCompanionAd", state());
		// The companion's container and the close button are in front of everything else.
		ViewGroup frame = activity.getViewGroup();
		View companion = ((ViewGroup) frame.getChildAt(frame.getChildCount() - 2)).getChildAt(0);
		assertTrue(companion.isShown());
		// No idle is needed after the click, because the move to EndCardClicked is already
		// recorded when performClick returns.
		companion.performClick();
		assertEquals("EndCardClicked", state());
		find(Button.class, "Close").performClick();
		idle();
		// The idle lets the posted AdSessionCompleted entry work bring the game back to the front.
		assertEquals("AdSessionCompleted", state());
		assertGameInFront();
	}

	@Test
	public void learnMoreWhilePlaying() throws Exception {
		loadAndShow(false);
		find(Button.class, "Learn more").performClick();
		assertEquals("LearnMoreTouched", state());
	}

	@Test
	public void volumeChangeIsReportedOnlyWhilePlaying() throws Exception {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		loadAndShow(false);
		// Changing the volume and then notifying Settings.System wakes the observer, as a real
		// settings change would.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		idle();
		assertEquals(1, logs("event VideoVolumeChanged").size());

		playToTheEnd();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		idle();
		// After the ad has ended, a second volume change is not reported, so the count stays at
		// one.
		assertEquals(1, logs("event VideoVolumeChanged").size());
	}
}
