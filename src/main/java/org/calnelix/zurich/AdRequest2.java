/*
 * Sends an ad request as a compact binary envelope and applies the decoded reply to the request
 * payload. buildEntity turns the payload into JSON, raw-deflates it through an
 * EncodingOutputStream keyed by the salt and prefixes a header. parseResponse checks the first
 * byte and reads the rest through a DecodingInputStream keyed by the same salt, so one instance's
 * salt ties the request and its reply together.
 */
package org.calnelix.zurich;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.core.codec.DecodingInputStream;
import org.core.codec.EncodingOutputStream;
import org.core.lib.net.HttpRequest;
import org.json.JSONObject;

public class AdRequest2 extends HttpRequest {
	final org.calnelix.zurich.request.AdRequestPayload request;
	final byte salt;

	public AdRequest2(String url, org.calnelix.zurich.request.AdRequestPayload request) {
		super(url);
		// The salt is the low eight bits of the creation time, e.g. 1234 ms gives 0xD2.
		this.salt = (byte)(System.currentTimeMillis() & 0xFF);
		this.request = request;
	}

	@Override
	protected int getResultCode() {
		return (request.isReady())? 0 : 1;
	}
	
	private static final byte MAGIC = 0x03;
	
	private byte[] compressPayload() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION, true);
		// The deflater wraps the encoder, so the compressed bytes are what get encoded; nowrap
		// true omits the zlib header and checksum.
		DeflaterOutputStream dos = new DeflaterOutputStream(new EncodingOutputStream(os, salt), def);
		String text = request.toJson().toString();
		try {
			dos.write(text.getBytes());
		} catch(Exception e) { }
		try {
			dos.finish();
			dos.flush();
			dos.close();
		} catch (IOException e) {/*ignore*/}
		return os.toByteArray();
	}
	
	@Override
	protected HttpEntity buildEntity() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(out);
		byte[] payload = compressPayload();
		try {
			os.write(MAGIC);
			// The header is MAGIC, a big-endian 16-bit length, then the salt; longer payloads keep
			// only the low 16 bits, e.g. 70000 is written as 4464.
			os.writeShort(payload.length & 0xFFFF);
			os.write(salt);
			os.write(payload);
			os.flush();
			os.close();
		} catch(Exception e) { }
		return new ByteArrayEntity(out.toByteArray());
	}



	@Override
	protected int parseResponse(InputStream response) {
		BufferedReader reader = null;
		try {
			// 校验首字节
			if(response.read() == MAGIC) {
				reader = new BufferedReader(
                        new InputStreamReader(new DecodingInputStream(response, salt)));
				StringBuilder builder = new StringBuilder();
				String line;
				// Lines are joined without their line breaks; the method returns 1 only when
				// applyResponse accepts the object, otherwise -1.
				while((line = reader.readLine()) != null) {
					builder.append(line);
				}

				JSONObject root = new JSONObject(builder.toString());
				if (request.applyResponse(root))
					return 1;
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
		}
		return -1;
	}

	@Override
	protected void onResult(HttpRequest.Result result) {}
}
