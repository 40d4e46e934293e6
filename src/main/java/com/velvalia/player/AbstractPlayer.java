/*
 * Runs a playback loop on its own thread that pulls chunks of audio bytes from a shared RingBuffer
 * and passes them to the subclass's write. It polls the synthesizer's state on every pass to
 * pause, resume or cancel. Subclasses supply write, start, stop and pause. Another thread ends the
 * loop by calling setRunning(false), and the loop then plays a short tail of silence and marks the
 * synthesizer done.
 */
package com.velvalia.player;

import java.util.Arrays;

public abstract class AbstractPlayer implements Runnable {

	final String tag = "TTSCommonPlayer";
	public int bufferSize = 1024;
	protected RingBuffer buffer = null;
	/**
	 * The constructor allocates this once from bufferSize, which is still 1024 at that point, so
	 * changing bufferSize later does not resize it.
	 */
	protected byte[] chunk = null;
	protected boolean running = true;
	protected PlayerCallback listener = null;
	protected TTSPlayer player = null;

	public AbstractPlayer(RingBuffer buf, TTSPlayer p) {
		this.buffer = buf;
		this.running = true;
		player = p;
		chunk = new byte[bufferSize];
	}

	/**
	 * Synchronized like setRunning, so a flag cleared by the controlling thread is seen by the
	 * player thread.
	 */
	private synchronized boolean isRunning() {
		return this.running;
	}

	public int prepare() {
		return 0;
	}

	public int setListener(PlayerCallback l) {

		listener = l;
		return 0;
	}

	protected abstract int write(byte[] data, int size);

	protected abstract int start();

	protected abstract int stop();

	protected abstract int pause();

	public final synchronized int setRunning(boolean s) {

		running = s;
		return 0;
	}

	@Override
	public void run() {
		
		boolean paused = false;
		int ret = 0;

		player.getSynthesizer().setState(player.getSynthesizer().statePlaying);
		start();

		while (isRunning()) {
			paused = false;

			// While paused, this pauses the sink and re-checks every 300 ms; clearing running
			// leaves without marking paused.
			while (player.getSynthesizer().getState() == player.getSynthesizer().statePaused) {
				pause();
				if (isRunning()) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					paused = true;
				} else {
					break;
				}
			}

			// The sink is restarted only when this pass actually waited in the pause loop.
			if (paused) {
				start();
			}

			Arrays.fill(chunk, 0, chunk.length, (byte) 0);
			// On cancel, finish empties and closes the buffer, and reads repeat with 500 ms sleeps
			// until one reports no data (-1); then the loop stops.
			if (player.getSynthesizer().getState() == player.getSynthesizer().stateCancel) {
				// flush
				buffer.finish();
				while (buffer.read(chunk, chunk.length) != -1) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				setRunning(false);
				break;
			} else {
				ret = buffer.read(chunk, chunk.length);
			}
			// Codes follow RingBuffer.read: -4 (not open) ends playback, while -3 (error) and -1
			// (no data yet) retry without writing.
			if (ret == -4) {
				break;
			} else if (ret == -3) {
				continue;
			} else if (ret == -1) {
				continue;
			} else {
				ret = write(chunk, ret);
			}
		}
		Arrays.fill(chunk, 0, chunk.length, (byte) 0);
		// After a normal end, four zeroed chunks (4 × 1024 bytes by default) are written as
		// trailing silence.
		if (paused == false) {
			// Play a few buffers of silence.
			for (int i = 0; i < 4; i++) {
				write(chunk, chunk.length);
			}
		}
		stop();
		// stateDone equals stateReady, the value Synthesizer.stop spins on while it waits for
		// playback to end.
		player.getSynthesizer().setState(player.getSynthesizer().stateDone);

		if (null != listener) {
			PlayerCallback l1 = listener;

		}
	}
}
