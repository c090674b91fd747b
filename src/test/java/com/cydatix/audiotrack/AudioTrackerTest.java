/*
 * Exercises the AudioTracker wrapper under Robolectric, each test building one tracker through the
 * init helper and checking its returns against the platform's AudioTrack, AudioFormat and
 * AudioManager constants. Position events are driven through AudioTrackerExample.postFromNative,
 * which stands in for the device's native layer and then idles the main looper, so the app's subs
 * have run by the time the asserts read their counters.
 */
package com.cydatix.audiotrack;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackerTest {

	/** An app with the two event subs, counting their runs. */
	public static class App {
		/**
		 * Counts bumped by the subs; BA matches event names to methods ignoring case, so these
		 * lower-case names still serve.
		 */
		int markers, periods;
		public void audiotrack_markerreached() { markers++; }
		public void audiotrack_periodpassed() { periods++; }
	}

	/**
	 * One tracker per test instance; calling init again re-initializes this same object rather
	 * than making a new one.
	 */
	private final AudioTracker at = new AudioTracker();

	private void init(Object app, int mode, int bufferSize) {
		at.Initialize(new BA(app), at.STREAM_MUSIC, 44100, at.CH_CONF_STEREO, at.AF_PCM_16, bufferSize, mode);
	}

	@Test
	public void initializeCreatesTheTrackAsAsked() {
		// A zero buffer size must throw IllegalArgumentException and leave IsInitialized false,
		// before a valid 4096-byte init succeeds.
		assertThrows(IllegalArgumentException.class, () -> init(new App(), at.MODE_STREAM, 0));
		assertFalse(at.IsInitialized);
		init(new App(), at.MODE_STREAM, 4096);
		assertTrue(at.IsInitialized);
		assertEquals(at.STATE_INITIALIZED, at.GetState());
		assertEquals(44100, at.GetSampleRate());
		assertEquals(2, at.GetChannelCount());
		assertEquals(at.CH_CONF_STEREO, at.GetChannelConfiguration());
		assertEquals(at.AF_PCM_16, at.GetAudioFormat());

		AudioTracker session = new AudioTracker();
		// Initialize2 takes the audio session id as its last argument, and the mono 8-bit setup is
		// expected to report one channel.
		session.Initialize2(new BA(new App()), at.STREAM_MUSIC, 8000, at.CH_CONF_MONO, at.AF_PCM_8, 1024, at.MODE_STREAM, 77);
		assertTrue(session.IsInitialized);
		assertEquals(77, session.GetAudioSessionID());
		assertEquals(1, session.GetChannelCount());
	}

	@Test
	public void writeAndPlay() {
		init(new App(), at.MODE_STREAM, 4096);
		assertEquals(4096, at.WriteByte(new byte[4096], 0, 4096));
		// 4096 bytes of 16-bit stereo are 4096 / (2 bytes × 2 channels) = 1024 frames, the head
		// position the test expects.
		assertEquals(1024, at.GetPlaybackHeadPosition());
		// Offset 32 lies past the end of a 16-element array, so both writes must return
		// ERROR_BAD_VALUE.
		assertEquals(at.ERROR_BAD_VALUE, at.WriteByte(new byte[16], 32, 4));
		assertEquals(at.ERROR_BAD_VALUE, at.WriteShort(new short[16], 32, 4));
		at.Play();
		assertEquals(at.PLAYSTATE_PLAYING, at.GetPlayState());
		at.Pause();
		assertEquals(at.PLAYSTATE_PAUSED, at.GetPlayState());
		at.Flush();
		assertEquals(0, at.GetPlaybackHeadPosition());
		at.Stop();
		assertEquals(at.PLAYSTATE_STOPPED, at.GetPlayState());
		at.Release();
		assertEquals(at.STATE_UNINITIALIZED, at.GetState());
	}

	@Test
	public void staticModeLoopsOnceTheClipIsWritten() {
		init(new App(), at.MODE_STREAM, 4096);
		// Loop points are refused on a stream-mode track; in static mode the state stays
		// STATE_NO_STATIC_DATA until a clip is written.
		assertEquals(at.ERROR_INVALID_OPERATION, at.SetLoopPoints(0, 512, -1));
		init(new App(), at.MODE_STATIC, 4096);
		assertEquals(at.STATE_NO_STATIC_DATA, at.GetState());
		at.WriteByte(new byte[4096], 0, 4096);
		assertEquals(at.STATE_INITIALIZED, at.GetState());
		assertEquals(at.SUCCESS, at.SetLoopPoints(0, 512, -1));
		assertEquals(at.SUCCESS, at.ReloadStaticData());
	}

	@Test
	public void positionEventsRaiseTheAppsSubs() {
		App app = new App();
		init(app, at.MODE_STREAM, 4096);
		// What 3 is the marker event and 4 a period event, so one marker and two periods are
		// counted.
		AudioTrackerExample.postFromNative(at, 3);
		AudioTrackerExample.postFromNative(at, 4);
		AudioTrackerExample.postFromNative(at, 4);
		assertEquals(1, app.markers);
		assertEquals(2, app.periods);

		// A plain Object has no event subs; these posts have no asserts and pass only if they do
		// not throw.
		init(new Object(), at.MODE_STREAM, 4096);
		AudioTrackerExample.postFromNative(at, 3);
		AudioTrackerExample.postFromNative(at, 4);
	}

	@Test
	public void playbackSettings() {
		init(new App(), at.MODE_STREAM, 4096);
		assertEquals(at.SUCCESS, at.SetPlaybackRate(22050));
		assertEquals(at.ERROR_BAD_VALUE, at.SetPlaybackRate(0));
		// Moving the head on a stream-mode track is expected to give ERROR_INVALID_OPERATION.
		assertEquals(at.ERROR_INVALID_OPERATION, at.SetPlaybackHeadPosition(10));
		assertEquals(at.SUCCESS, at.SetStereoVolume(0.5f, 0.25f));
		assertEquals(at.SUCCESS, at.AttachAuxEffect(0));
		assertEquals(at.SUCCESS, at.SetAuxEffectSendLevel(0.5f));
		assertEquals(at.SUCCESS, at.SetNotificationMarkerPosition(100));
		assertEquals(at.SUCCESS, at.SetPositionNotificationPeriod(100));
	}

	@Test
	public void staticQueries() {
		assertTrue(AudioTracker.GetMinBuffersize(44100, at.CH_CONF_STEREO, at.AF_PCM_16) > 0);
		// A sample rate of 1 is expected to yield ERROR_BAD_VALUE instead of a buffer size.
		assertEquals(at.ERROR_BAD_VALUE, AudioTracker.GetMinBuffersize(1, at.CH_CONF_STEREO, at.AF_PCM_16));
		assertEquals(0.0f, AudioTracker.GetMinVolume(), 0);
		assertEquals(1.0f, AudioTracker.GetMaxVolume(), 0);
	}

	@Test
	public void constantsAreThePlatformsValues() {
		// Each row pairs a wrapper field with the platform constant it must equal; the loop passes
		// the platform value as the expected one.
		int[][] pairs = {
			{at.STREAM_VOICE_CALL, AudioManager.STREAM_VOICE_CALL}, {at.STREAM_SYSTEM, AudioManager.STREAM_SYSTEM},
			{at.STREAM_RING, AudioManager.STREAM_RING}, {at.STREAM_MUSIC, AudioManager.STREAM_MUSIC},
			{at.STREAM_ALARM, AudioManager.STREAM_ALARM}, {at.STREAM_NOTIFICATION, AudioManager.STREAM_NOTIFICATION},
			{at.STATE_INITIALIZED, AudioTrack.STATE_INITIALIZED}, {at.STATE_NO_STATIC_DATA, AudioTrack.STATE_NO_STATIC_DATA},
			{at.STATE_UNINITIALIZED, AudioTrack.STATE_UNINITIALIZED}, {at.PLAYSTATE_STOPPED, AudioTrack.PLAYSTATE_STOPPED},
			{at.PLAYSTATE_PAUSED, AudioTrack.PLAYSTATE_PAUSED}, {at.PLAYSTATE_PLAYING, AudioTrack.PLAYSTATE_PLAYING},
			{at.MODE_STATIC, AudioTrack.MODE_STATIC}, {at.MODE_STREAM, AudioTrack.MODE_STREAM},
			{at.SUCCESS, AudioTrack.SUCCESS}, {at.ERROR, AudioTrack.ERROR}, {at.ERROR_BAD_VALUE, AudioTrack.ERROR_BAD_VALUE},
			{at.ERROR_INVALID_OPERATION, AudioTrack.ERROR_INVALID_OPERATION},
			{at.CH_CONF_MONO, AudioFormat.CHANNEL_OUT_MONO}, {at.CH_CONF_STEREO, AudioFormat.CHANNEL_OUT_STEREO},
			{at.AF_PCM_16, AudioFormat.ENCODING_PCM_16BIT}, {at.AF_PCM_8, AudioFormat.ENCODING_PCM_8BIT},
		};
		for (int[] pair : pairs) assertEquals(pair[1], pair[0]);
	}
}
