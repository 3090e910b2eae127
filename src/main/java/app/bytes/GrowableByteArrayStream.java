package app.bytes;

import kotlin.jvm.internal.Intrinsics;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * An in-memory output stream whose byte buffer grows as needed,
 * working like the default [ByteArrayOutputStream].
 */
public final class GrowableByteArrayStream extends OutputStream {
    /**
     * Only the first count bytes are valid data.
     */
    private byte[] buffer;
    private int count;

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param   initialSize   the initial size.
     * @exception  IllegalArgumentException if size is negative.
     */
    public GrowableByteArrayStream(int initialSize){
        // Zero is allowed. Doubling 0 stays 0, so the first write grows to exactly the needed
        // size.
        if (!(initialSize >= 0)){
            String message = "Negative initial size: " + initialSize;
            throw new IllegalArgumentException(message.toString());
        }
        this.buffer = new byte[initialSize];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity - this.buffer.length > 0) this.grow(minCapacity);
    }

    private void grow(int minCapacity) {
        byte[] oldBuffer = this.buffer;
        // Doubles, or takes the needed size if that is larger. For example, length 10 needing 25
        // gives 25, and length 16 needing 17 gives 32.
        int newCapacity = oldBuffer.length << 1;
        if (newCapacity - minCapacity < 0) newCapacity = minCapacity;
        // A negative capacity means the doubling overflowed. The capacity is capped at
        // Integer.MAX_VALUE unless the needed size itself is negative.
        if (newCapacity < 0) {
            if (minCapacity < 0){
                throw new OutOfMemoryError();
            }
            newCapacity = Integer.MAX_VALUE;
        }
        byte[] copy = Arrays.copyOf(oldBuffer, newCapacity);
        Intrinsics.checkNotNullExpressionValue(copy, "java.util.Arrays.copyOf(this, newSize)");
        this.buffer = copy;
    }

    /**
     * Resets [count] to zero.
     */
    public final void reset(){
        // The buffer and its capacity are kept, and later writes overwrite the old bytes.
        this.count = 0;
    }

    /**
     * Closing this stream has no effect.
     */
    @Override
    public void close() {}

    public final byte[] toByteArray() {
        // Returns a copy trimmed to count, so later writes do not change it.
        byte[] copy = Arrays.copyOf(this.buffer, this.count);
        Intrinsics.checkNotNullExpressionValue(copy, "java.util.Arrays.copyOf(this, newSize)");
        return copy;
    }

    @Override
    public void write(int b){
        this.ensureCapacity(this.count + 1);
        this.buffer[this.count] = (byte) b;
        this.count += 1;
    }

    @Override
    public void write(byte[] b, int off, int len){
        Intrinsics.checkNotNullParameter(b, "b");
        // Bounds are checked before anything is copied, so a bad range leaves the stream
        // unchanged.
        if (off < 0 || off > b.length || len < 0 || off + len - b.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        this.ensureCapacity(this.count + len);
        System.arraycopy(b, off, this.buffer, this.count, len);
        this.count += len;
    }
}
