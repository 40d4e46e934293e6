/*
 * Holds input text for the engine as byte chunks of at most 1024 bytes, encoded with the
 * platform's default charset. setText rebuilds all chunk state from scratch on each call.
 */
package com.velvalia.player;

final class TextInputCallback implements com.velvalia.ejtts.a_2 {

	private final String tag = "TextInputCB";
	private final int chunkSize = 1024;
	private byte[][] chunks = null;
	private int chunkCount = 0;
	private int position = 0;
	private String text = null;
	private byte[] bytes = null;

	/**
	 * 将输入文本按固定大小分块
	 */
	public final int setText(String input) {
		int start = 0;
		this.text = input;
		bytes = this.text.getBytes();
		int length = bytes.length;
		// There is always one more slot than full chunks: 1500 bytes give 1024 + 476, 2048 bytes
		// give 1024 + 1024 + an empty chunk, and empty text gives one empty chunk.
		chunkCount = length / chunkSize + 1;
		chunks = new byte[chunkCount][];
		for (int i = 0, offset = start; i < chunkCount; i++) {
			int len = offset + chunkSize;
			if (len >= length) {
				len = length;
			}
			chunks[i] = new byte[len - offset];
			System.arraycopy(bytes, offset, chunks[i], 0, len - offset);
			offset = len;
		}
		return 0;
	}
}
