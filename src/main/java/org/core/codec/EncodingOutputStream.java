package org.core.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The request format's byte encoding: each byte is XORed with the request's salt;
 * DecodingInputStream with the same salt undoes it.
 */
public class EncodingOutputStream extends FilterOutputStream {
	/**
	 * Only the low 8 bits of b ^ salt reach the stream, because OutputStream.write(int) drops the
	 * rest.
	 */
	private final byte salt;

	public EncodingOutputStream(OutputStream out, byte salt) {
		super(out);
		this.salt = salt;
	}

	/**
	 * FilterOutputStream's array writes call write(int) for each byte, so array writes are encoded
	 * too.
	 */
	@Override
	public void write(int b) throws IOException {
		out.write(b ^ salt);
	}
}
