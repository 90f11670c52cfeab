/*
 * Holds a request body and rewrites it through chainable steps. Each step replaces data with its
 * encoded form and returns the same encoder, and toEntity then wraps the result as an HTTP entity.
 * A failure inside a step goes to handleError, which does nothing, and data becomes whatever bytes
 * were written so far. closeQuietly is shared with the other network helpers and closes any
 * non-null Closeable through the same handler.
 */
package org.galvalor.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * prefix, deflate, frame
 */
public class PayloadEncoder {

	private byte[] data;

	public PayloadEncoder(byte[] data) {
		this.data = data;
	}

	public PayloadEncoder prefixLength() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// The length is written as two big-endian bytes and keeps only its low 16 bits; for
			// 70000 bytes the prefix holds 4464.
			dos.writeShort(0xffff & data.length);
			dos.write(data);
			dos.flush();
		} catch (Exception e) {
			handleError(e);
		} finally {
			closeQuietly(baos);
			closeQuietly(dos);
		}
		data = baos.toByteArray();
		return this;
	}

	public PayloadEncoder deflate() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// nowrap true gives raw deflate with no zlib header or checksum, matching the
		// Inflater(true) used on the read side.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
		try {
			dos.write(data);
		} catch (Exception e) {
			handleError(e);
		}
		try {
			// finish must run before toByteArray, or the last compressed block stays inside the
			// deflater.
			dos.finish();
			dos.flush();
		} catch (IOException e) {
			handleError(e);
		} finally {
			closeQuietly(dos);
			closeQuietly(baos);
			// Releases the deflater's native memory, which closing the stream does not do for a
			// deflater passed in from outside.
			deflater.end();
		}
		data = baos.toByteArray();
		return this;
	}

	public PayloadEncoder frame(int command, int version) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Layout is one command byte, a four-byte big-endian length, a four-byte CRC32 of the
			// XORed bytes, then the XORed bytes themselves.
			dos.write(command);// command
			int len = data.length;
			dos.writeInt(len);// length
			for (int i = 0; i < len; i++)
				data[i] ^= version;// version
			CRC32 crc = new CRC32();
			crc.update(data);
			dos.writeInt((int) crc.getValue());// crc
			dos.write(data);
			dos.flush();
		} catch (Exception e) {
			handleError(e);
		} finally {
			closeQuietly(baos);
			closeQuietly(dos);
		}
		data = baos.toByteArray();
		return this;
	}

	public HttpEntity toEntity() {
		return new ByteArrayEntity(data);
	}

	public static void handleError(Throwable t) {
	}

	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
			handleError(e);
		}
	}
}
