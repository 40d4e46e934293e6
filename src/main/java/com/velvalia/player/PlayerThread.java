/*
 * Drives one synthesis pass. It starts the synthesizer and the audio player on two separate
 * threads and waits for synthesis to finish. It then blocks until the ring buffer reports it is
 * drained, stops the player and joins it. If a context was given, it broadcasts a completion
 * intent at the end.
 */
package com.velvalia.player;

import android.content.Context;
import android.content.Intent;

final class PlayerThread extends Thread {

	private final String tag = "TTSPlayerThread";
	private TTSPlayer player;
	private Context context;

	/**
	 * Leaves player null, while run dereferences it, so only the two-argument constructor produces
	 * a runnable thread.
	 */
	public PlayerThread() {
	}

	public PlayerThread(TTSPlayer p, Context ctx) {
		player = p;
		context = ctx;
	}

	@Override
	public final void run() {
		
		super.run();

		Synthesizer synth = player.getSynthesizer();
		AudioTrackPlayer audi = player.getAudioPlayer();
		RingBuffer buf = player.getBuffer();
		Thread syntThread = new Thread(synth);
		Thread playerThread = new Thread(audi);
		// Running is set before the player thread starts, so its loop does not exit at once.
		audi.setRunning(true);

		syntThread.start();
		playerThread.start();

		try {
			syntThread.join();
		} catch (InterruptedException e1) {
		}
		// Blocks until a read finds the buffer empty, so audio still queued is played before
		// running is cleared.
		buf.waitForData();
		audi.setRunning(false);

		try {
			playerThread.join();
		} catch (InterruptedException e) {
		}

		if (null != context) {
			Intent intent = new Intent("com.velvalia.action.OnTTSCompleteBroadcast");
			context.sendBroadcast(intent);
		}
	}
}
