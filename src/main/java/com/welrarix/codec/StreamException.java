/*
 * Checked I/O exception subtype with no message and no added state.
 */
package com.welrarix.codec;

import java.io.IOException;

public final class StreamException extends IOException {
}
