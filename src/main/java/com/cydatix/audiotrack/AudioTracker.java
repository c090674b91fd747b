package com.cydatix.audiotrack;

import android.media.AudioTrack;

import anywheresoftware.b4a.BA;

/** A wrapper around the Android AudioTrack class.
 */
@BA.Version(1.03f)
@BA.ShortName("AudioTrack")
@BA.Author("Example Author")
public class AudioTracker {
	
	/**
	 * Every instance method dereferences this field without a check, so calling any of them before
	 * Initialize throws NullPointerException.
	 */
	private AudioTrack at;
	private BA ba;
	private int buffSize;
	
	public boolean IsInitialized = false;
	/**
	 * These literals are passed straight to AudioTrack, so they must match the platform's stream,
	 * state, mode, channel and encoding values.
	 */
	public final int STREAM_VOICE_CALL = 0;
	public final int STREAM_SYSTEM = 1;
	public final int STREAM_RING = 2;
	public final int STREAM_MUSIC = 3;
	public final int STREAM_ALARM = 4;
	public final int STREAM_NOTIFICATION = 5;
	public final int STATE_INITIALIZED = 1;
	public final int STATE_NO_STATIC_DATA = 2;
	public final int STATE_UNINITIALIZED = 0;
	public final int PLAYSTATE_STOPPED = 1;
	public final int PLAYSTATE_PAUSED = 2;
	public final int PLAYSTATE_PLAYING = 3;
	public final int MODE_STATIC = 0;
	public final int MODE_STREAM = 1;
	public final int SUCCESS = 0;
    public final int ERROR = -1;
    public final int ERROR_BAD_VALUE = -2;
    public final int ERROR_INVALID_OPERATION = -3;
    /**
     * A stereo frame holds two samples, so 16-bit stereo uses 4 bytes per frame.
     */
    public final int CH_CONF_MONO = 4;
    public final int CH_CONF_STEREO = 12;
    public final int AF_PCM_16 = 2;
    public final int AF_PCM_8 = 3;
    
    /**Initializes object.
     */
    public void Initialize(final BA ba, int streamType, int sampleRateHz, int channelConfig, int audioFormat, int bufferSize, int mode){
    	AudioTrack previous = at;
    	at = new AudioTrack(streamType, sampleRateHz, channelConfig, audioFormat, bufferSize, mode);
    	if (previous != null) previous.release();
    	buffSize = bufferSize;
    	// The constructor can still leave the track uninitialized when native setup fails, so the
    	// state is checked rather than assumed, and IsInitialized follows the current track.
    	IsInitialized = at.getState() != AudioTrack.STATE_UNINITIALIZED;
    	// The listeners read ba at callback time, so whatever ba the latest Initialize stored is
    	// the one that gets the events.
    	this.ba = ba;
    	at.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
    		public void onPeriodicNotification (AudioTrack track){
    			// The event is raised only when the app defines a handler sub. The sender is the
    			// platform track, not this wrapper.
    			if (AudioTracker.this.ba.subExists("audiotrack_periodpassed")){
    				AudioTracker.this.ba.raiseEvent(track, "audiotrack_periodpassed", null);
    			}
    		}
    		public void onMarkerReached (AudioTrack track){
    			if (AudioTracker.this.ba.subExists("audiotrack_markerreached")){
    				AudioTracker.this.ba.raiseEvent(track, "audiotrack_markerreached", null);
    			}
    		}
    	});
    }
    
    /**Initializes object with the given audio session id.
     */
    public void Initialize2(final BA ba, int streamType, int sampleRateHz, int channelConfig, int audioFormat, int bufferSize, int mode, int sessionId){
    	// The session id lets effects or other tracks share this track's audio session.
    	AudioTrack previous = at;
    	at = new AudioTrack(streamType, sampleRateHz, channelConfig, audioFormat, bufferSize, mode, sessionId);
    	if (previous != null) previous.release();
    	buffSize = bufferSize;
    	IsInitialized = at.getState() != AudioTrack.STATE_UNINITIALIZED;
    	this.ba = ba;
    	at.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
    		public void onPeriodicNotification (AudioTrack track){
    			if (AudioTracker.this.ba.subExists("audiotrack_periodpassed")){
    				AudioTracker.this.ba.raiseEvent(track, "audiotrack_periodpassed", null);
    			}
    		}
    		public void onMarkerReached (AudioTrack track){
    			if (AudioTracker.this.ba.subExists("audiotrack_markerreached")){
    				AudioTracker.this.ba.raiseEvent(track, "audiotrack_markerreached", null);
    			}
    		}
    	});
    }
	
	/**Attaches an auxiliary effect to the audio track.
	 */
	public int AttachAuxEffect(int effectID) {
		return at.attachAuxEffect(effectID);
	}
	
	/**Flushes the audio data currently queued for playback.
	 */
	public void Flush() {
		at.flush();
	}

	/**Returns the configured audio data format.
	 */
	public int GetAudioFormat() {
		return at.getAudioFormat();
	}
	
	/**Returns the identifier of the audio session this AudioTrack instance belongs to.
	 */
	public int GetAudioSessionID() {
		return at.getAudioSessionId();
	}

    /**Returns the configured channel configuration.
     */
	public int GetChannelConfiguration() {
		return at.getChannelConfiguration();
	}
	
    /**Returns the configured number of channels.
     */
	public int GetChannelCount() {
		return at.getChannelCount();
	}
	
	/**Returns the maximum value a volume can be.
	 */
	public static float GetMaxVolume() {
		return AudioTrack.getMaxVolume();
	}
	
	/**Returns the minimum buffer size required for the successful creation of an AudioTrack object to be instantiated in the streaming mode.
	 */
	public static int GetMinBuffersize(int sampleRate, int channelConfig,
			int audioFormat) {
		// Pass this value, or a multiple of it, as bufferSize to Initialize when using streaming
		// mode.
		return AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	}
	
	/**Returns the minimum value a volume can be.
	 */
	public static float GetMinVolume() {
		return AudioTrack.getMinVolume();
	}
	
	/**Returns the output sample rate in Hz for the specified stream type.
	 */
	public static int GetNativeOutputSampleRate(int streamType) {
		return AudioTrack.getNativeOutputSampleRate(streamType);
	}
	
	/**Returns the notification marker position expressed in frames.
	 */
	public int GetNotificationMarkerPosition() {
		return at.getNotificationMarkerPosition();
	}
	
	/**Returns the playback state.
	 */
	public int GetPlayState() {
		return at.getPlayState();
	}

	/**Returns the playback head position expressed in frames.
	 */
	public int GetPlaybackHeadPosition() {
		return at.getPlaybackHeadPosition();
	}
	
	/**Returns the playback rate in Hz.
	 */
	public int GetPlaybackRate() {
		return at.getPlaybackRate();
	}
	
	/**Returns the notification update period expressed in frames.
	 */
	public int GetPositionNotificationPeriod() {
		return at.getPositionNotificationPeriod();
	}
	
	/**Returns the configured audio sample rate in Hz.
	 */
	public int GetSampleRate() {
		return at.getSampleRate();
	}
	
	/**Returns the state of the AudioTrack instance.
	 */
	public int GetState() {
		return at.getState();
	}
	
	/**Returns the audio stream type set when the AudioTrack instance was created.
	 */
	public int GetStreamType() {
		return at.getStreamType();
	}
	
	/**Pauses the playing of the audio data.
	 */
	public void Pause() {
		at.pause();
	}
	
	/**Starts playing an AudioTrack.
	 */
	public void Play() {
		at.play();
	}
	
	/**Releases the native AudioTrack resources.
	 */
	public void Release() {
		at.release();
		IsInitialized = false;
	}
	
	/**Reloads the static audio data in buffer to the audio track.
	 */
	public int ReloadStaticData() {
		return at.reloadStaticData();
	}
	
	/**Sets the send level of the audio track to the attached auxiliary effect.
	 */
	public int SetAuxEffectSendLevel(float level) {
		return at.setAuxEffectSendLevel(level);
	}
	
	/**Sets the loop points and the loop count.
	 */
	public int SetLoopPoints(int startInFrames, int endInFrames, int loopCount) {
		// Loop points are counted in frames and apply to static-mode data.
		return at.setLoopPoints(startInFrames, endInFrames, loopCount);
	}
	
	/**Sets the notification marker position expressed in frames
	 */
	public int SetNotificationMarkerPosition(int markerInFrames) {
		// Reaching this frame raises markerreached through the listener set in Initialize.
		return at.setNotificationMarkerPosition(markerInFrames);
	}
	
	/**Sets the playback head position expressed in frames
	 */
	public int SetPlaybackHeadPosition(int positionInFrames) {
		return at.setPlaybackHeadPosition(positionInFrames);
	}

	/**Sets the playback rate in Hz
	 */
	public int SetPlaybackRate(int sampleRateInHz) {
		return at.setPlaybackRate(sampleRateInHz);
	}
	
	/**Sets the notification update period expressed in frames.
	 */
	public int SetPositionNotificationPeriod(int periodInFrames) {
		// This is counted in frames, not bytes. For example, 4410 frames at 44100 Hz raises
		// periodpassed about ten times a second.
		return at.setPositionNotificationPeriod(periodInFrames);
	}
	
	/**Sets the specified left and right output gain values on the AudioTrack.
	 */
	public int SetStereoVolume(float leftVolume, float rightVolume) {
		return at.setStereoVolume(leftVolume, rightVolume);
	}
	
	/**Stops playing the audio data.
	 */
	public void Stop() {
		at.stop();
	}
	
	/**Writes the audio data to the audio sink for playback.
	 */
	public int WriteShort(short[] audioData, int offsetInShorts, int sizeInShorts) {
		// The return value is the number of shorts written, or a negative error code. With 16-bit
		// stereo, 2048 shorts make 1024 frames.
		return at.write(audioData, offsetInShorts, sizeInShorts);
	}
	
	/**Writes the audio data to the audio sink for playback.
	 */
	public int WriteByte(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		// The return value is the number of bytes written, or a negative error code. With 16-bit
		// stereo, 4096 bytes make 1024 frames.
		return at.write(audioData, offsetInBytes, sizeInBytes);
	}
	
}
