package gif;

import java.io.IOException;
import java.util.Arrays;

/**
 * GIF variant of LZW for palette indices. The clear code is 1 << minCodeSize and the stop code
 * follows it. Codes start at minCodeSize+1 bits and grow up to 12 bits; when all 4096 codes are
 * used, a clear code starts a new dictionary. Codes go to a BitSink, lowest bit first.
 */
final class LZWEncoder {

    private LZWEncoder() {
    }

    // Encodes len indices from data[off] in one run, clearing only when the dictionary is full.
    public static void encode(int[] data, int off, int len, int minCodeSize, BitSink out) throws IOException {
        Dictionary dict = new Dictionary(minCodeSize);
        dict.writeClear(out);
        dict.encode(data, off, len, out);
        dict.finish(out);
    }

    /*
     * Encodes in blocks of blockSize indices. Before each block after the first, the block is
     * counted with a BitCounter both with the dictionary kept and with a fresh one (pending code
     * and clear code included), and the shorter way is written. With print, each choice is logged.
     */
    public static void encodeWithLimit(int[] data, int off, int len, int minCodeSize, int blockSize,
                                       BitSink out, boolean print) throws IOException {
        Dictionary dict = new Dictionary(minCodeSize);
        dict.writeClear(out);
        for (int start = 0; start < len; start += blockSize) {
            int n = Math.min(blockSize, len - start);
            if (start > 0) {
                BitCounter kept = new BitCounter();
                dict.copy().encode(data, off + start, n, kept);
                BitCounter fresh = new BitCounter();
                Dictionary cleared = dict.copy();
                cleared.restart(fresh);
                cleared.encode(data, off + start, n, fresh);
                boolean clear = fresh.totalBits < kept.totalBits;
                if (print)
                    System.out.println("LZW block at " + start + ": kept " + kept.totalBits
                            + " bits, cleared " + fresh.totalBits + " bits, " + (clear ? "clear" : "keep"));
                if (clear)
                    dict.restart(out);
            }
            dict.encode(data, off + start, n, out);
        }
        dict.finish(out);
    }

    /*
     * Dictionary and coder state. Entries map (prefix code, index) to a code in an open-addressing
     * hash table; the string being matched is pending until an index does not extend it.
     */
    private static final class Dictionary {
        private static final int MAX_CODES = 4096;
        private static final int TABLE_SIZE = 8192;  // Power of two, at most half full

        private final int clearCode;
        private final int stopCode;
        private final int minCodeSize;
        private int[] keys;  // (prefix << 8 | index), or -1 when empty
        private int[] codes;
        private int nextCode;
        private int codeWidth;
        private int pending = -1;  // Code of the string being matched, -1 if none

        Dictionary(int minCodeSize) {
            this.minCodeSize = minCodeSize;
            clearCode = 1 << minCodeSize;
            stopCode = clearCode + 1;
            keys = new int[TABLE_SIZE];
            codes = new int[TABLE_SIZE];
            reset();
        }

        Dictionary copy() {
            Dictionary d = new Dictionary(minCodeSize);
            d.keys = keys.clone();
            d.codes = codes.clone();
            d.nextCode = nextCode;
            d.codeWidth = codeWidth;
            d.pending = pending;
            return d;
        }

        private void reset() {
            Arrays.fill(keys, -1);
            nextCode = stopCode + 1;
            codeWidth = minCodeSize + 1;
        }

        void writeClear(BitSink out) throws IOException {
            out.writeBits(clearCode, codeWidth);
            reset();
        }

        // Writes the pending code, then a clear code.
        void restart(BitSink out) throws IOException {
            if (pending >= 0) {
                writeCode(pending, out);
                pending = -1;
            }
            writeClear(out);
        }

        void encode(int[] data, int off, int len, BitSink out) throws IOException {
            for (int i = off; i < off + len; i++) {
                int index = data[i];
                if (pending < 0) {
                    pending = index;
                    continue;
                }
                int key = (pending << 8) | index;
                int slot = (key * 0x9E3779B1) >>> 19;
                while (keys[slot] != -1 && keys[slot] != key)
                    slot = (slot + 1) & (TABLE_SIZE - 1);
                if (keys[slot] == key) {
                    pending = codes[slot];
                    continue;
                }
                writeCode(pending, out);
                if (nextCode < MAX_CODES) {
                    keys[slot] = key;
                    codes[slot] = nextCode;
                    nextCode++;
                } else {
                    writeClear(out);
                }
                pending = index;
            }
        }

        // Writes the pending code and the stop code.
        void finish(BitSink out) throws IOException {
            if (pending >= 0) {
                writeCode(pending, out);
                pending = -1;
            }
            out.writeBits(stopCode, codeWidth);
        }

        // The decoder adds its entry one code later than this encoder, so the width grows after
        // the code written while nextCode (the entry this code creates) is 1 << codeWidth.
        private void writeCode(int code, BitSink out) throws IOException {
            out.writeBits(code, codeWidth);
            if (nextCode >= (1 << codeWidth) && codeWidth < 12)
                codeWidth++;
        }
    }

}
