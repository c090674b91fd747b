package com.cydatix.audiotrack;

import java.lang.ref.WeakReference;

import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import anywheresoftware.b4a.BA;

/** Plays an app that uses the library: mvn -B -q test -Dtest=AudioTrackerExample
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackerExample {

	/** The app's event subs. */
	public static class App {
		public void AudioTrack_MarkerReached() {
			System.out.println("app: audiotrack_markerreached ran");
		}
		public void AudioTrack_PeriodPassed() {
			System.out.println("app: audiotrack_periodpassed ran");
		}
	}

	@Test
	public void run() {
		AudioTracker at = new AudioTracker();
		int rate = 44100;
		// The stereo 16-bit frame is 4 bytes, so the minimum buffer is passed straight to
		// Initialize as its byte size.
		int minBuffer = AudioTracker.GetMinBuffersize(rate, at.CH_CONF_STEREO, at.AF_PCM_16);
		System.out.println("GetMinBuffersize: " + minBuffer);
		at.Initialize(new BA(new App()), at.STREAM_MUSIC, rate, at.CH_CONF_STEREO, at.AF_PCM_16, minBuffer, at.MODE_STREAM);
		System.out.println("IsInitialized: " + at.IsInitialized);
		// rate / 10 is 4410 frames, a tenth of a second at 44100 Hz, so the marker falls at the
		// end of the tone written below.
		System.out.println("SetNotificationMarkerPosition: " + at.SetNotificationMarkerPosition(rate / 10));
		System.out.println("SetPositionNotificationPeriod: " + at.SetPositionNotificationPeriod(rate / 10));
		// A tenth of a second of a 440 Hz tone, 16-bit little-endian stereo.
		byte[] tone = new byte[rate / 10 * 4];
		// Each frame holds left low, left high, right low, right high; both channels get the same
		// sample. 4410 frames make 17640 bytes.
		for (int i = 0; i < tone.length / 4; i++) {
			// An amplitude of 16000 stays within the short range of ±32767.
			short s = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 16000);
			tone[4 * i] = tone[4 * i + 2] = (byte) s;
			tone[4 * i + 1] = tone[4 * i + 3] = (byte) (s >> 8);
		}
		System.out.println("WriteByte: " + at.WriteByte(tone, 0, tone.length));
		at.Play();
		System.out.println("GetPlayState: " + at.GetPlayState());
		System.out.println("GetPlaybackHeadPosition: " + at.GetPlaybackHeadPosition());
		// Robolectric plays nothing, so the marker event is posted by hand.
		postFromNative(at, 3);
		at.Stop();
		System.out.println("GetPlayState after Stop: " + at.GetPlayState());
		at.Release();
		System.out.println("GetState after Release: " + at.GetState());
	}

	/** The device's part, which Robolectric leaves out: the native layer posts a position event
	 * (what 3: the marker is reached, 4: a period passed) to the track's looper.
	 */
	static void postFromNative(AudioTracker tracker, int what) {
		// This reads AudioTracker's private field named "at"; renaming that field breaks this.
		AudioTrack track = ReflectionHelpers.getField(tracker, "at");
		ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
				ClassParameter.from(Object.class, new WeakReference<>(track)), ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
		// The post only queues the event; idling the main looper runs the listener before this
		// returns.
		ShadowLooper.idleMainLooper();
	}
}
