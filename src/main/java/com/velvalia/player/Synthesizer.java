/*
 * Wraps the native TTSEngine. init starts the engine, applies two settings and creates an output
 * RingBuffer. run registers the output, progress and text callbacks and then blocks in
 * jtTTSSynthesize. The state field, read and written under the object's lock, is shared with the
 * player thread: stop sets stateCancel and, if playback is active, spins until the player marks it
 * done.
 */
package com.velvalia.player;

import com.velvalia.ejtts.TTSEngine;

public final class Synthesizer implements Runnable {
	final String tag = "AndroidSynthesizer";
	public final int bufferSize = 4096;
	int resultCode = 0;
	OutputVoiceCallback callbacks = null;
	StubCallback stubCallback = null;
	com.velvalia.ejtts.c progressCallback;
	private com.velvalia.ejtts.d engineHandle; // for jtTTSSynthesize
	/**
	 * Several names share values: stateIdle, stateError and stateStopped are 0, and stateReady,
	 * stateDone and stateRunning are 1.
	 */
	public final int stateStopped = 0;
	public final int stateReady = 1;
	public final int stateIdle = stateStopped;
	public final int stateRunning = 1;
	public final int stateError = stateStopped;
	public final int stateDone = stateReady;
	public final int stateWaiting = 2;
	public final int statePlaying = 3;
	public final int statePaused = 4;
	public final int stateCancel = 5;
	private int state = stateIdle;
	RingBuffer outputBuffer = null;
	TextInputCallback textInput = null;

	public Synthesizer() {
		super();
		textInput = new TextInputCallback();
	}

	/**
	 * 设置引擎参数
	 */
	public static int setParam(int type, long value, long handle) {
		return TTSEngine.jtTTSSetParam(handle,type,value);
	}
	
	/**
	 * 获取参数
	 */
	public static int getParam(com.velvalia.ejtts.d param, long handle) {
		return TTSEngine.jtTTSGetParam(handle,7/*jtType*/,param);
	}
	
	public final int resume() {
		
		int retValue = 0;
		// Only a paused synthesizer can resume; otherwise 0x34 is returned and the state is
		// unchanged.
		if (getState() != statePaused) {
			retValue = 0x34;
		} else {
			setState(statePlaying);
		}
		return retValue;

	}

	public final int end(long handle) {
		
		int retValue = TTSEngine.jtTTSEnd(handle);
		// The state is reset to idle whatever the engine returns.
		state = stateIdle;
		return retValue;
	}

	/**
	 * Copies the current state into the holder's a field under the same lock used by setState.
	 */
	public final synchronized int readState(com.velvalia.ejtts.d state) {
		state.a = this.state;
		return 0;
	}

	public final int setText(String input) {
		textInput.setText(input);
		return 0;
	}

	public final int init(String configFile, String type, com.velvalia.ejtts.d engineHandle) {
		
		try {
			// Exceptions from the engine's init are swallowed, so failure shows up only through
			// the result codes that follow.
			TTSEngine.jtTTSInit(configFile, null, type, engineHandle);
		} catch (Exception e) {
		}
		// The engine handle value is stored in a holder owned by this object, so run no longer
		// depends on the caller's object.
		this.engineHandle = new com.velvalia.ejtts.d();
		this.engineHandle.a = engineHandle.a;
		resultCode = TTSEngine.a(engineHandle.a, 3, 65001);
		if (0 != resultCode) {
			return resultCode;
		}	
		// The state becomes ready only after the first setting succeeds; a failure there leaves it
		// idle.
		state = stateReady;
		resultCode = TTSEngine.a(engineHandle.a, 9, 1);
		if (0 != resultCode) {
			return resultCode;
		}
		
		// A buffer passed earlier through setOutputBuffer is kept; otherwise a fresh open one is
		// created.
		if (outputBuffer == null) {
			outputBuffer = new RingBuffer();
			outputBuffer.allocate();
			outputBuffer.reset();
		}

		return resultCode;
	}

	public final void setOutputBuffer(RingBuffer b) {
		outputBuffer = b;
	}

	public final void setTextInput(TextInputCallback i) {
		textInput = i;
	}

	public final synchronized int getState() {
		return this.state;
	}

	public final int stop(long handle) {
		
		int retValue = 0x34;
		if (getState() == statePaused) {
			setState(stateCancel);
			retValue = TTSEngine.jtTTSSynthStop(handle);
		} else if (getState() == statePlaying) {
			TTSEngine.jtTTSSynthStop(handle);
			setState(stateCancel);
			// 等待播放线程结束
			while (getState() != stateReady) {
				try {
					Thread.yield();
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
			}
			return 0;
		}
		return retValue;
	}

	/**
	 * Takes a long and narrows it to int.
	 */
	public final synchronized int setState(long state) {

		this.state = (int) state;
		return 0;
	}

	@Override
	public final void run() {
		
		callbacks = new OutputVoiceCallback();
		callbacks.buffer = outputBuffer;
		// Each call overwrites resultCode, so only the result of jtTTSSynthesize is kept.
		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(engineHandle.a, callbacks);
		resultCode = TTSEngine.jtTTSSetProgessCB(engineHandle.a, progressCallback);
		resultCode = TTSEngine.jtTTSSetInputTextCB(engineHandle.a, textInput);
		com.velvalia.ejtts.d param = new com.velvalia.ejtts.d();
		resultCode = TTSEngine.jtTTSGetParam(engineHandle.a, 0/*jtType*/, param);
		resultCode = TTSEngine.jtTTSSynthesize(engineHandle.a);
		callbacks = null;
		// textInput is null after a run, so setTextInput must supply a new one before setText or
		// another run.
		textInput = null;
	}
	
	final class OutputVoiceCallback implements com.velvalia.ejtts.b {

		RingBuffer buffer = null;
		PlaybackDefaults progress = null;
		Synthesizer owner = null;
	}

	final class StubCallback implements com.velvalia.ejtts.b {
	}
	
}
