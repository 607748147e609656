/*
 * Counts bits without storing them: each writeBits call adds numBits to totalBits.
 */
package gif;

final class BitCounter extends BitSink {
    public BitCounter() {
        totalBits = 0;
    }

    @Override
    public void writeBits(int value, int numBits) {
        totalBits += numBits;
    }

    public long totalBits;

}
