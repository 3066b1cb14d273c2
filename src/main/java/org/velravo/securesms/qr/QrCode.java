/*
 * Turns a short text into a QR symbol and draws it as a bitmap. The constructor picks the smallest
 * version whose data capacity holds the bytes. It then builds the codeword stream (encode, then
 * addErrorCorrection with the Reed-Solomon helpers) and lays it onto the module grid.
 * drawFunctionPatterns must run before drawCodewords, because it fills the function matrix that
 * drawCodewords, applyMask and the mask search all skip. Each of the eight masks is applied,
 * scored by penalty() and removed by a second XOR, and the lowest-scoring one is applied for good
 * with its format bits.
 */
package org.velravo.securesms.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

/**
 * Makes a QR code picture of a short text (a friend code or link): byte mode, error correction
 * level M, versions 1 to 10 (up to 213 bytes), the mask with the lowest penalty.
 */
public class QrCode {
    /**
     * Side of one module in pixels, so create() draws each module as an 8x8 block.
     */
    private static final int MODULE_PX = 8;
    /**
     * Width in modules of the white border on every side of the symbol.
     */
    private static final int QUIET_ZONE = 4;
    // Level M error correction codewords per block, and block count, by version (index 0 unused).
    private static final int[] EC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26};
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5};

    private final int size;
    /**
     * Module colours indexed [y][x], with true meaning dark.
     */
    private final boolean[][] dark;
    /**
     * Marks modules held by fixed patterns and by format or version info; drawCodewords and
     * applyMask leave these alone.
     */
    private final boolean[][] function;

    /** The code of text (one byte per char, ISO-8859-1) as a black-on-white bitmap. */
    public static Bitmap create(String text) {
        // ISO-8859-1 gives one byte per char; a char it can't represent becomes the charset's
        // replacement byte instead of failing.
        QrCode qr = new QrCode(text.getBytes(StandardCharsets.ISO_8859_1));
        // Bitmap side in pixels; for version 1 (21 modules) it is (21 + 8) * 8 = 232.
        int side = (qr.size + 2 * QUIET_ZONE) * MODULE_PX;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int mx = x / MODULE_PX - QUIET_ZONE, my = y / MODULE_PX - QUIET_ZONE;
                // Pixels that map outside the grid fall in the quiet zone and stay white.
                boolean on = mx >= 0 && my >= 0 && mx < qr.size && my < qr.size && qr.dark[my][mx];
                pixels[y * side + x] = on ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    private QrCode(byte[] data) {
        int version = 1;
        // Raises the version until the data codewords can hold the 4-bit mode, the length field
        // and the bytes. Version 1 has 16 codewords (128 bits), so 4 + 8 + 8n <= 128 allows 14
        // bytes. Version 10 has 216, so 4 + 16 + 8n <= 1728 allows 213. Empty text fits version 1.
        while (8 * dataCodewords(version) < 4 + (version < 10 ? 8 : 16) + 8 * data.length) {
            if (++version > 10) throw new IllegalArgumentException("Text too long for a QR code: " + data.length + " bytes");
        }
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        function = new boolean[size][size];
        // The function matrix must be complete before codewords are placed around it.
        drawFunctionPatterns(version);
        drawCodewords(addErrorCorrection(encode(data, version), version));

        int bestMask = 0;
        long bestPenalty = Long.MAX_VALUE;
        // Every mask is tried on the same grid. drawFormatBits writes that mask's format bits so
        // they count in the penalty.
        for (int mask = 0; mask < 8; mask++) {
            applyMask(mask);
            drawFormatBits(mask);
            long penalty = penalty();
            // A strict less-than keeps the lowest mask number on ties.
            if (penalty < bestPenalty) {
                bestPenalty = penalty;
                bestMask = mask;
            }
            applyMask(mask); // XOR again to undo
        }
        // The grid is unmasked at this point, so the winning mask is applied once and its format
        // bits are rewritten.
        applyMask(bestMask);
        drawFormatBits(bestMask);
    }

    private static int rawCodewords(int version) {
        // Counts all modules, then removes those taken by finders, timing, format info, alignment
        // and version info. For version 2: 384 minus 25 for one alignment pattern leaves 359.
        int modules = (16 * version + 128) * version + 64;
        if (version >= 2) {
            int align = version / 7 + 2;
            modules -= (25 * align - 10) * align - 55;
            if (version >= 7) modules -= 36;
        }
        // Leftover bits that don't make a whole codeword are dropped; for version 2, 359 / 8 gives
        // 44 codewords with 7 bits left over.
        return modules / 8;
    }

    private static int dataCodewords(int version) {
        // For version 1: 26 - 10 * 1 = 16 data codewords.
        return rawCodewords(version) - EC_PER_BLOCK[version] * BLOCKS[version];
    }

    // Mode, length, the bytes, terminator and padding, as data codewords.
    private static byte[] encode(byte[] data, int version) {
        int capacity = dataCodewords(version);
        byte[] out = new byte[capacity];
        // One-element array so appendBits can advance a bit position shared across calls.
        int[] bitLength = {0};
        appendBits(out, bitLength, 0x4, 4);
        // The length field width must match the one the constructor used when it chose the
        // version.
        appendBits(out, bitLength, data.length, version < 10 ? 8 : 16);
        for (byte b : data) appendBits(out, bitLength, b & 0xFF, 8);
        // Terminator of up to four zero bits, shortened when less room is left. Since the array
        // starts zeroed, skipping bits also pads a partly filled byte with zeros.
        appendBits(out, bitLength, 0, Math.min(4, capacity * 8 - bitLength[0]));
        // Rounds up to whole bytes, then fills the rest with alternating 0xEC and 0x11, the XOR
        // switching between them. Example, version 1 with 3 bytes: 4 + 8 + 24 + 4 = 40 bits, which
        // is 5 bytes, followed by 11 pad bytes.
        int bytes = (bitLength[0] + 7) / 8;
        for (int i = bytes, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) out[i] = (byte) pad;
        return out;
    }

    private static void appendBits(byte[] out, int[] bitLength, int value, int count) {
        // Writes the low count bits of value, most significant first. It only ORs bits in and
        // never clears them, so out must start zeroed.
        for (int i = count - 1; i >= 0; i--, bitLength[0]++) {
            if (((value >>> i) & 1) != 0) out[bitLength[0] >>> 3] |= (byte) (0x80 >>> (bitLength[0] & 7));
        }
    }

    // Splits the data into blocks, adds Reed-Solomon codewords to each, and interleaves them.
    private static byte[] addErrorCorrection(byte[] data, int version) {
        int blocks = BLOCKS[version], ecLen = EC_PER_BLOCK[version], raw = rawCodewords(version);
        // When raw codewords don't divide evenly, the last raw % blocks blocks each take one extra
        // data codeword. For version 9: raw 292 in 5 blocks gives 3 blocks of 36 data codewords
        // and 2 of 37.
        int shortBlocks = blocks - raw % blocks, shortLen = raw / blocks - ecLen;
        byte[] divisor = rsDivisor(ecLen);
        byte[][] dataBlocks = new byte[blocks][];
        byte[][] ecBlocks = new byte[blocks][];
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen + (i < shortBlocks ? 0 : 1);
            dataBlocks[i] = java.util.Arrays.copyOfRange(data, k, k + len);
            k += len;
            ecBlocks[i] = rsRemainder(dataBlocks[i], divisor);
        }
        byte[] result = new byte[raw];
        int n = 0;
        // Interleaves byte i of every block in turn; index shortLen exists only in the longer
        // blocks, and the length check skips it for the short ones.
        for (int i = 0; i <= shortLen; i++) {
            for (byte[] block : dataBlocks) if (i < block.length) result[n++] = block[i];
        }
        for (int i = 0; i < ecLen; i++) {
            for (byte[] block : ecBlocks) result[n++] = block[i];
        }
        return result;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        // Starts from the constant 1 with coefficients highest degree first and the leading 1 left
        // implied, then multiplies in one root for each successive power of 2.
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < degree) result[j] ^= result[j + 1];
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // Long division step: the byte leaving the front of the remainder, XORed with the data
            // byte, gives the multiple of the divisor to subtract after the shift.
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }

    // Multiplication in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1.
    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Goes through y from its top bit. At each bit, z is doubled and reduced by 0x11D once
            // it passes 8 bits, and x is added when that bit of y is set. Both inputs must be
            // below 256.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        // Every module written here is also marked as function, including the format bits
        // rewritten during the mask search.
        function[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        // Timing on row and column 6; the finders drawn next overwrite its ends.
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        // Alignment centres run from 6 to size - 7 at an even step. For version 7: count 3, step
        // (28 + 4 + 6 - 3) / 4 * 2 = 16 and size 45, giving centres 6, 22 and 38.
        if (version >= 2) {
            int count = version / 7 + 2;
            int step = (version * 4 + 4 + 2 * count - 3) / (2 * count - 2) * 2;
            int[] pos = new int[count];
            pos[0] = 6;
            for (int i = count - 1, p = size - 7; i >= 1; i--, p -= step) pos[i] = p;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < count; j++) {
                    // Skips the three grid points where the finders sit.
                    boolean corner = (i == 0 && j == 0) || (i == 0 && j == count - 1) || (i == count - 1 && j == 0);
                    if (!corner) drawAlignment(pos[i], pos[j]);
                }
            }
        }
        drawFormatBits(0); // reserves the format areas until the mask is chosen
        if (version >= 7) {
            int rem = version;
            // 12-bit remainder over generator 0x1F25; together with the 6 version bits above it,
            // this makes the 18-bit block.
            for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                // Bit i goes into a block 3 wide and 6 tall beside the top-right finder, and
                // transposed beside the bottom-left one.
                int a = size - 11 + i % 3, b = i / 3;
                set(a, b, bit);
                set(b, a, bit);
            }
        }
    }

    private void drawFinder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                // Rings by Chebyshev distance: 0, 1 and 3 are dark, 2 is light, and 4 is the light
                // separator, clipped at the grid edge.
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, dist != 2 && dist != 4);
            }
        }
    }

    private void drawAlignment(int cx, int cy) {
        for (int dy = -2; dy <= 2; dy++) {
            // 5x5 pattern with a light ring at distance 1. Centres lie at least 6 modules in, so
            // no bounds check is needed.
            for (int dx = -2; dx <= 2; dx++) set(cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
    }

    // Level M has format bits 00, followed by the mask number.
    private void drawFormatBits(int mask) {
        int data = mask;
        int rem = data;
        // Appends a 10-bit remainder over generator 0x537 to the 5 data bits (level bits 00 and
        // the 3-bit mask).
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        // First copy wraps the top-left finder and skips row and column 6, where timing lies.
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        // Second copy is split between row 8 at the right edge and column 8 at the bottom, ending
        // with the fixed dark module at (8, size - 8).
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    // Fills the non-function modules in the two-column zigzag from the bottom right.
    private void drawCodewords(byte[] codewords) {
        int i = 0;
        // Takes columns in pairs from the right, with the direction alternating. Column 6 holds
        // timing, so the pairs shift to 5-4, then 3-2 and 1-0.
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // For size 21, the pair at 20 goes upward and the pair at 18 goes downward.
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    // Once every codeword bit is placed, the remaining free modules keep their
                    // value.
                    if (!function[y][x] && i < codewords.length * 8) {
                        dark[y][x] = bit(codewords[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyMask(int mask) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Function modules are never masked, so format bits written between masks are
                // kept.
                if (function[y][x]) continue;
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                dark[y][x] ^= invert;
            }
        }
    }

    // The standard penalty: long runs, 2x2 blocks, finder-like patterns and dark/light balance.
    private long penalty() {
        long result = 0;
        int darkCount = 0;
        for (int a = 0; a < size; a++) {
            StringBuilder row = new StringBuilder(), column = new StringBuilder();
            for (int b = 0; b < size; b++) {
                row.append(dark[a][b] ? '1' : '0');
                column.append(dark[b][a] ? '1' : '0');
                if (dark[a][b]) darkCount++;
                // Each single-colour 2x2 square adds 3, and overlapping squares each count.
                if (a + 1 < size && b + 1 < size && dark[a][b] == dark[a][b + 1]
                        && dark[a][b] == dark[a + 1][b] && dark[a][b] == dark[a + 1][b + 1]) result += 3;
            }
            for (String line : new String[]{row.toString(), column.toString()}) {
                int run = 1;
                // b runs up to size so that the last run is also scored; a run of 7 equal modules
                // adds 7 - 2 = 5.
                for (int b = 1; b <= size; b++) {
                    if (b < size && line.charAt(b) == line.charAt(b - 1)) {
                        run++;
                    } else {
                        if (run >= 5) result += run - 2;
                        run = 1;
                    }
                }
                // Each finder-like match adds 40; the search restarts one past each hit, so
                // overlapping matches count.
                for (int from = 0; (from = indexOfFinderLike(line, from)) >= 0; from++) result += 40;
            }
        }
        // Integer percent of dark modules; each full 5 points away from 50 adds 10, so 58 percent
        // adds 10 and 61 adds 20.
        int percent = darkCount * 100 / (size * size);
        return result + Math.abs(percent - 50) / 5 * 10;
    }

    private static int indexOfFinderLike(String line, int from) {
        int a = line.indexOf("10111010000", from), b = line.indexOf("00001011101", from);
        return a < 0 ? b : b < 0 ? a : Math.min(a, b);
    }
}
