/*
 * Turns a byte array into text. encode wraps the array in a stream, and encodeStream reads it in
 * 57-byte blocks, handing each block to the subclass's encodeLine in groups of three bytes. A line
 * break follows each full block. Empty input gives an empty string.
 */
package com.welrarix.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {
    protected PrintStream lineWriter;

    /**
     * Fills dst from index 0 until it is full or the stream ends, and returns the count, so 0
     * means no bytes were left.
     */
    static private int readBlock(InputStream src, byte[] dst) throws IOException {
        int i = 0;
        while (i < dst.length) {
            int j = src.read();
            if (j == -1) break;
            dst[i] = (byte) j;
            ++i;
        }
        return i;
    }

    /**
     * Writes the encoding of the given count of bytes, starting at the given offset; the count is
     * 3, or 1 or 2 for a block's tail.
     */
    protected abstract void encodeLine(OutputStream paramOutputStream,
                               byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws IOException;

    private void encodeStream(InputStream in, OutputStream out) throws IOException {
        byte[] tmpBuf = new byte[57];
        this.lineWriter = new PrintStream(out);
        int numBytes;
        do
        {
            numBytes = readBlock(in, tmpBuf);
            if (numBytes == 0) {
                break;
            }
            int j = 0;
            while (j < numBytes) {
                // A 10-byte block gives groups at 0, 3 and 6, then one byte at 9.
                if (j + 3 <= numBytes)
                    encodeLine(out, tmpBuf, j, 3);
                else {
                    encodeLine(out, tmpBuf, j, numBytes - j);
                }
                j += 3;
            }
            // 满一行后换行
            if (numBytes >= 57) {
                this.lineWriter.println();
            }
        }while (numBytes >= 57);
    }

    public final String encode(byte[] buf) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(buf);
        try {
            encodeStream(inStream, outStream);
            // ISO-8859-1 maps each output byte to exactly one char.
            return outStream.toString("8859_1");
        } catch (Exception localException) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
