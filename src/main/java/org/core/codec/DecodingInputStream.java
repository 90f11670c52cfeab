package org.core.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what EncodingOutputStream wrote with the same salt.
 */
public class DecodingInputStream extends FilterInputStream {
	/**
	 * The salt must match the one the stream was written with. Any other salt decodes every byte
	 * wrongly and raises no error.
	 */
	private final byte salt;

	public DecodingInputStream(InputStream in, byte salt) {
		super(in);
		this.salt = salt;
	}

	@Override
	public int read() throws IOException {
		// End of stream, shown as -1, is passed through without XOR so callers still see the end.
		int b = in.read();
		// The mask is needed because a negative salt sign-extends. For example, b = 0x10 with salt
		// (byte) 0x80 gives 0xFFFFFF90, and masking it returns 144.
		return b < 0 ? b : (b ^ salt) & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		// At end of stream n is -1, so the loop does not run and -1 is returned unchanged.
		int n = in.read(buffer, offset, count);
		for (int i = offset; i < offset + n; i++) {
			buffer[i] ^= salt;
		}
		return n;
	}
}
