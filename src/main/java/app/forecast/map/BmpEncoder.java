/*
 * Builds an in-memory BMP file from a bitmap. The file and info headers are written into a buffer
 * sized for the whole file. The pixels are then appended through a ByteBuffer borrowed from the
 * ForecastMapTileCache pool for that width, and the buffer is handed back after the copy.
 */
package app.forecast.map;

import androidx.core.util.Pools;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class BmpEncoder
{
    public static final BmpEncoder INSTANCE;

    private BmpEncoder() {
    }

    /**
     * Little-endian, low byte first: 122 gives {122, 0, 0, 0}.
     */
    private final byte[] intToBytes( final int n ) {
        return new byte[] { (byte)(n & 0xFF), (byte)((n & 0xFF00) >> 8), (byte)((n & 0xFF0000) >> 16), (byte)((n & 0xFF000000) >> 24) };
    }

    private final byte[] shortToBytes( final short n ) {
        return new byte[] { (byte)(n & 255), (byte)((n & 65280) >> 8) };
    }

    // Encodes a square bitmap as a 32-bit top-down BMP with a 108-byte V4 info header.
    public final byte[] toBmpBytes( final Bitmap bitmap ) {
        Intrinsics.checkNotNullParameter((Object)bitmap, "bitmap");
        final int width = bitmap.getWidth();
        // Only the width is read, so the bitmap must be square with 4 bytes per pixel: width 256
        // gives 262144 pixel bytes.
        final int n = width * 4 * width;
        // This is the 14-byte file header plus the 108-byte info header; the same 122 is written
        // below as the pixel offset.
        final int n2 = n + 122;
        final ByteBuffer allocate = ByteBuffer.allocate(n2);
        // File header: "BM", file size, reserved, pixel data offset
        allocate.put((byte)66);
        allocate.put((byte)77);
        allocate.put(this.intToBytes(n2));
        allocate.put(this.shortToBytes((short)0));
        allocate.put(this.shortToBytes((short)0));
        allocate.put(this.intToBytes(122));
        // Info header; a negative height means rows are stored top-down
        allocate.put(this.intToBytes(108));
        allocate.put(this.intToBytes(width));
        allocate.put(this.intToBytes(-width));
        allocate.put(this.shortToBytes((short)1));
        allocate.put(this.shortToBytes((short)32));
        // Compression 3 means the channel masks that follow define the pixel layout.
        allocate.put(this.intToBytes(3));
        allocate.put(this.intToBytes(n));
        allocate.put(this.intToBytes(0));
        allocate.put(this.intToBytes(0));
        allocate.put(this.intToBytes(0));
        allocate.put(this.intToBytes(0));
        // Channel masks for RGBA byte order
        allocate.put(this.intToBytes(255));
        allocate.put(this.intToBytes(65280));
        allocate.put(this.intToBytes(16711680));
        allocate.put(this.intToBytes(-16777216));
        // Colour space "Win "
        allocate.put(this.intToBytes(544106839));
        // Zeroed colour space endpoints and gamma values
        int n3 = 0;
        // Runs 12 times, filling the last 48 header bytes.
        do {
            ++n3;
            allocate.put(this.intToBytes(0));
        } while (n3 <= 11);
        final Pools.Pool<ByteBuffer> e = ForecastMapTileCache.Companion.getInstance(width).getByteBufferPool();
        ByteBuffer allocate2;
        if ((allocate2 = e.acquire()) == null) {
            allocate2 = ByteBuffer.allocate(bitmap.getByteCount());
        }
        // clear() readies a reused buffer for the copy; rewind() then lets the whole buffer be
        // appended, so it must hold no more than the n bytes left.
        allocate2.clear();
        bitmap.copyPixelsToBuffer((Buffer)allocate2);
        Intrinsics.checkNotNull((Object)allocate2);
        allocate2.rewind();
        allocate.put(allocate2);
        e.release(allocate2);
        final byte[] array = allocate.array();
        Intrinsics.checkNotNullExpressionValue((Object)array, "buffer.array()");
        return array;
    }

    static {
        INSTANCE = new BmpEncoder();
    }
}
