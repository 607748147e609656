package gif;

import java.io.IOException;

/**
 * BitPacker emits the bits as bytes, while BitCounter only totals them.
 */
abstract class BitSink {

    /*
     * Writes the given number of low bits of the value, lowest bit first.
     */
    public abstract void writeBits(int value, int numBits) throws IOException;

}
