package org.common.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the update answer's fields: strings as UTF (16-bit length), byte arrays as a 32-bit
 * length (-1 for none) and the bytes, ints as 32 bits, big-endian.
 */
public class DataReader {
    private final DataInputStream in;

    public DataReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public String readString() throws IOException {
        // Modified UTF-8 with a 16-bit length, so at most 65535 bytes.
        return in.readUTF();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public byte[] readBytes() throws IOException {
        int length = in.readInt();
        // -1 gives null; 0 gives an empty array.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        // Throws EOFException if the stream ends before length bytes.
        in.readFully(bytes);
        return bytes;
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public void close() {
        try {
            // Close errors are ignored.
            in.close();
        } catch (IOException ignored) {
        }
    }
}
