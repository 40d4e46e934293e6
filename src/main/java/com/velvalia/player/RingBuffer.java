/*
 * Serves bytes from a fixed circular array to readers under the object's lock. read copies out
 * through copyOut, which wraps at the array end. It wakes waitForData callers when it finds the
 * buffer empty, and full-flag waiters once the buffer drops to half. allocate must run first,
 * since copyOut divides by capacity.
 */
package com.velvalia.player;

public final class RingBuffer {
	
	/**
	 * Values for waitReason and open share numbers: stateOk and stateEmpty are both 0, and
	 * stateFull and stateOpen are both 1.
	 */
	public final int stateEmpty = 0, stateOpen = 1, stateEnded = 2, stateOk = 0, stateFull = 1;
	private byte[] data = null;
	private int capacity = 0, available = 0, pending = 0, readPos = 0, open = 0, waitReason = 0, errorCode = 0;

	private int copyOut(byte[] dst, int len) {

		// With capacity 16384, readPos 16000 and len 1000, it copies 384 tail bytes, then 616 from
		// index 0, and leaves readPos at 616.
		if ((readPos + len) > capacity) {
			int lastLen = capacity - readPos;
			System.arraycopy(data, readPos, dst, 0, lastLen);
			System.arraycopy(data, 0, dst, lastLen, len - lastLen);
		} else {
			System.arraycopy(data, readPos, dst, 0, len);
		}
		readPos = (readPos + len) % capacity;
		available -= len;

		return 0;
	}

	public final int allocate() {
		
		capacity = 0x4000;
		available = 0;

		data = new byte[capacity];
		readPos = 0;
		pending = 0;
		waitReason = 0;
		errorCode = 0;

		return 0;
	}

	/**
	 * 返回读取的字节数；-1 无数据，-3 出错，-4 未打开
	 */
	public final synchronized int read(byte[] dst, int s) {
		
		if (open != stateOpen) {
			return -4;
		}
		if (errorCode != 0) {
			return -3;
		}

		// When available equals s, the last branch copies all s bytes, with the same result.
		if (available > s) {
			copyOut(dst, s);
			
			if (waitReason == stateFull) {
				if (available <= capacity / 2) {
					waitReason = stateOk;
					notifyAll();
				}
			}
		} else if (available <= 0) {
			// An empty buffer releases a thread parked in waitForData.
			if (waitReason == stateEnded) {
				waitReason = stateOk;
				notifyAll();
			}
			return -1;
		} else {
			s = available;
			copyOut(dst, s);
			if (waitReason == stateFull) {
				if (available <= capacity / 2) {
					waitReason = stateOk;
					notifyAll();
				}
			}
		}

		return s;
	}

	public final synchronized int finish() {
		
		close();
		notifyAll();

		return 0;
	}

	public final synchronized int reset() {
		
		available = 0;
		readPos = 0;
		pending = 0;
		open = stateOpen;

		return 0;
	}

	public final synchronized int close() {
		
		reset();

		return 0;
	}

	/**
	 * Blocks only while bytes remain, until read drains them or finish notifies; interrupts are
	 * swallowed.
	 */
	public final synchronized int waitForData() {
		
		if (open == stateOpen && available > 0) {
			waitReason = stateEnded;
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return 0;
	}
}
