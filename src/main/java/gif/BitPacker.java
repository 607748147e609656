/*
 * Packs bit fields lowest bit first into stream bytes; flush emits the final partial byte and may
 * only run once.
 */
package gif;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

final class BitPacker extends BitSink {
    public BitPacker(OutputStream out) {
        Objects.requireNonNull(out);
        this.out = out;
        bitBuffer = 0;
        bitCount = 0;
    }

    @Override
    public void writeBits(int value, int numBits) throws IOException {
        // The 24-bit cap keeps the under-8 leftover bits plus new bits within an int.
        if (numBits < 0 || numBits > 24 || value >>> numBits != 0)
            throw new IllegalArgumentException();

        // E.g. bitCount 3, writing 5 in 3 bits fills bits 3 to 5, giving bitCount 6 and no byte
        // yet.
        bitBuffer |= (value << bitCount);
        bitCount += numBits;
        while (bitCount >= 8) {
            out.write(bitBuffer);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    // Writes any remaining partial byte and detaches from the stream.
    public void flush() throws IOException {
        if (out == null)
            throw new IllegalStateException();
        if (bitCount > 0)  // Partial byte
            out.write(bitBuffer);
        out = null;
    }

    /*-- Fields --*/

    private OutputStream out;  // Null after flush()
    private int bitBuffer;
    private int bitCount;

}
