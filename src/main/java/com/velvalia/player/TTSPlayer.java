/*
 * Drives one text-to-speech session: init creates the Synthesizer and keeps the engine handle,
 * speak places a fresh RingBuffer between the Synthesizer and an AudioTrackPlayer, and end tears
 * the session down. In mode 1, speak runs synthesis and playback on two threads, blocks until both
 * finish and then broadcasts completion. In mode 0 it hands off to a PlayerThread and returns at
 * once. Volume is stored here, so the mute setting is applied to each new AudioTrackPlayer. stop,
 * resume and readState are forwarded to the Synthesizer and do nothing without one.
 */
package com.velvalia.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.util.Log;

public class TTSPlayer {

	private final String tag = "TTSPlayer";
	/**
	 * Compared against the state that readState reports from the Synthesizer; stateIdle and
	 * stateReady both equal 0.
	 */
	public final int stateIdle = 0, stateReady = 0, statePlaying = 1, statePaused = 2, stateStopped = 3,
			stateWaiting = 4, stateDone = 5;
	RingBuffer buffer = null;
	Synthesizer synthesizer = null;
	AudioTrackPlayer audioPlayer = null;
	private com.velvalia.ejtts.d outputParam;
	private int mode;
	private Context context;
	/**
	 * Read once when the class loads; init resets volume to this full level.
	 */
	private static final float maxVolume = AudioTrack.getMaxVolume();
	private float volume = maxVolume;

	/**
	 * 获取参数
	 */
    public final int getParam(com.velvalia.ejtts.d value, long handle) {
		return Synthesizer.getParam(value, handle);
	}

	/**
	 * Returns 0 without touching the engine while init has not created a Synthesizer.
	 */
	public final int setParam(int type, long text, long handle) {
		int retValue = 0;
		if (synthesizer == null) {
			retValue = 0;
		} else
			retValue = Synthesizer.setParam(type, text, handle);
		return retValue;
	}

	/**
	 * Returns 5 when there is no Synthesizer and 53 while it is playing. Otherwise it ends the
	 * engine and clears the synthesizer, player and output parameters, so init must run again
	 * before speak can play.
	 */
	public final int end(long arg0) {
		
		int retValue = 5;
		if (synthesizer == null) {
			retValue = 5;
		} else if (synthesizer.getState() == synthesizer.statePlaying) {
			retValue = 53;
		} else {
			retValue = synthesizer.end(arg0);
			synthesizer = null;
			audioPlayer = null;
			outputParam = null;
		}

		return retValue;
	}

	/**
	 * With no Synthesizer, state is left untouched and 0 is returned.
	 */
	public final int readState(com.velvalia.ejtts.d state) {
		int retValue = 0;
		if (synthesizer != null) {
			retValue = synthesizer.readState(state);
		}
		return retValue;
	}

	public final int speak(String speech) {
		Log.d(tag, "speech = " + speech);
		int retValue = 0;
		int mCurrState = 0;
		com.velvalia.ejtts.d state = new com.velvalia.ejtts.d();
		readState(state);

		// A waiting synthesizer is resumed instead of being given the new text. A stopped or
		// finished one rejects the call with 53, and any other state starts a new utterance.
		if (state.a == stateWaiting) {

			resume();
		} else if (state.a == stateStopped) {
			retValue = 53;
		} else if (state.a == stateDone) {
			retValue = 53;
		} else {

			buffer = new RingBuffer();
			buffer.allocate();
			buffer.reset();
			// Without a Synthesizer, the new buffer is closed again and nothing is spoken.
			if (synthesizer == null) {
				buffer.close();
				buffer = null;
			} else {
				synthesizer.setOutputBuffer(buffer);
				synthesizer.setTextInput(new TextInputCallback());
				audioPlayer = new AudioTrackPlayer(buffer, this);
				// prepare must come before setVolume, because the track exists only after prepare.
				audioPlayer.prepare();
				audioPlayer.setVolume(volume);
				audioPlayer.setListener(null);
				if (mode == 1) {
					synthesizer.setText(speech);
					Thread syThread = new Thread(synthesizer);
					mCurrState = synthesizer.statePlaying;
					// The state is set to playing before the threads start, so end called during
					// playback returns 53.
					synthesizer.setState(mCurrState);
					Thread pThread = new Thread(audioPlayer);
					audioPlayer.setRunning(true);
					syThread.start();
					pThread.start();
					try {
						// Synthesis finishes first. The running flag is cleared only after
						// waitForData returns, so the player thread keeps reading until then. The
						// player is joined before the track is stopped and the buffer closed.
						syThread.join();
					} catch (InterruptedException e) {
					}
					buffer.waitForData();
					audioPlayer.setRunning(false);
					try {
						pThread.join();
					} catch (InterruptedException e) {
					}
					audioPlayer.stop();
					buffer.close();

					if (null != context) {
						// Sent only in mode 1 and only when a context is set, after the track has
						// stopped.
						Intent intent = new Intent("com.velvalia.action.OnTTSCompleteBroadcast");

						context.sendBroadcast(intent);

					}
				} else if (mode == 0) {
					synthesizer.setText(speech);
					// Mode 0 returns right after starting the thread; any mode other than 0 or 1
					// prepares the player but starts no playback.
					PlayerThread pcThread = new PlayerThread(this, context);
					mCurrState = synthesizer.statePlaying;
					synthesizer.setState(mCurrState);
					pcThread.start();
				}

			}
		}
		return retValue;

	}

	public final int init(String configFile, String type, com.velvalia.ejtts.d engineHandle) {
		

		int result = 0;
		
		volume = maxVolume;
		synthesizer = new Synthesizer();
		result = synthesizer.init(configFile, type, engineHandle);
		// The handle is kept as the output parameters only on success, so a failed init leaves
		// getOutputParam unchanged.
		if (result == 0) {
			outputParam = engineHandle;
		}
		return result;
	}

	public final Synthesizer getSynthesizer() {
		return synthesizer;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setMuted(boolean muted) {
		if (!muted) {
			volume = AudioTrack.getMaxVolume();
		} else {
			// Muting uses a tiny volume instead of zero. The value is applied at once if a player
			// exists, and speak applies it to each later player.
			volume = 0.00001f;
		}
		if (audioPlayer != null) {
			audioPlayer.setVolume(volume);
		}
	}

	public final int stop(long arg0) {
		
		int ret = 0;
		if (null != synthesizer) {
			// Returns 0 when no Synthesizer exists; otherwise it returns the Synthesizer's result.
			ret = synthesizer.stop(arg0);
		}

		return ret;
	}

	public final int resume() {
		
		int ret = 0;

		if (null != synthesizer) {
			ret = synthesizer.resume();
		}

		return ret;
	}

	public final AudioTrackPlayer getAudioPlayer() {
		return audioPlayer;
	}

	/**
	 * get current tts engine output audio parameters
	 * 
	 * @return
	 */
	public final com.velvalia.ejtts.d getOutputParam() {
		return outputParam;
	}

	public final RingBuffer getBuffer() {
		return buffer;
	}
}
