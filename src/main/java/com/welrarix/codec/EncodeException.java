/*
 * Checked I/O exception carrying a message that describes an encoding failure.
 */
package com.welrarix.codec;

import java.io.IOException;

public final class EncodeException extends IOException {
	public EncodeException(String paramString) {
		super(paramString);
	}
}
