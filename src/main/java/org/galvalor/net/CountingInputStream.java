/*
 * Wraps a stream and keeps a running total of the bytes that pass through it. Code that stacks a
 * decoder such as GZIPInputStream on top can still see how many raw bytes were consumed beneath
 * that decoder.
 */
package org.galvalor.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
  /**
   * Grows by one for each byte from read(), by each positive bulk read result and by each skip
   * result. End of stream (-1) leaves it unchanged.
   */
  long count = 0L;
  InputStream in;

  public CountingInputStream(InputStream input) {
    super(input);
    in = input;
  }

  @Override
  public int read() throws IOException {
    int result = in.read();
    if (result >= 0)
      count++;
    return result;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    // A return of -1 at end of stream adds nothing.
    int result = in.read(buffer, byteOffset, byteCount);
    if (result > 0)
      count += result;
    return result;
  }

  @Override
  public int read(byte[] b) throws IOException {
    int result = in.read(b);
    if (result > 0)
      count += result;
    return result;
  }

  @Override
  public long skip(long n) throws IOException {
    long result = in.skip(n);
    count += result;
    return result;
  }
}
