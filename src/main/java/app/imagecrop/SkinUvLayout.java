/*
 * Stores pixel tables that place each of 20 cube parts on a 64-pixel-wide skin texture for each of
 * 8 key frames, and turns them into normalized floats on request. The static initializer fills the
 * base rect and pivot tables first. It then deep-copies both into alternate tables and overrides
 * some arm entries there; a cubeFixed argument of 0 reads the alternate tables. The rect and pivot
 * lookups divide the stored pixels by 64 and 32, and the remaining methods classify or name the
 * same 0 to 19 cube indices. Every float result is written into one of two shared static arrays
 * and returned, so it stays valid only until the next call that writes the same array.
 */
package app.imagecrop;

import app.ui2.Settings;

/**
 * All members are static, and the tables are complete once class initialization has run the static
 * block, so no instance or setup call is needed before using the methods.
 */
public class SkinUvLayout {
  /**
   * Reusable output buffer for uvRect holding x, y, width and height as fractions of 64; each call
   * overwrites and returns this same array.
   */
  private static final float[] uvQuad = new float[4];
  /**
   * Reusable output buffer shared by pivotOffset and layerOffset, so a call to either one replaces
   * the values the other returned earlier.
   */
  private static final float[] uvPair = new float[2];

  /**
   * Base rects indexed [keyFrame][cubeIndex], each {x, y, width, height} in texture pixels; the
   * static block fills all 8 key frames and all 20 cube slots.
   */
  private static final byte[][][] uvRects = new byte[8][][];
  /**
   * Deep copy of uvRects whose entries for cube indices 4 to 11 are overwritten afterwards; uvRect
   * reads it when cubeFixed is 0.
   */
  private static final byte[][][] uvRectsFixed;

  /**
   * Base pivots indexed [keyFrame][cubeIndex] as {x, y} pixels; only cube indices 0, 2, 4, 5, 8,
   * 9, 12, 13, 16 and 17 are filled, and the other slots stay null because pivotOffset never reads
   * them.
   */
  private static final byte[][][] pivotOffsets = new byte[8][][];
  /**
   * Deep copy of pivotOffsets whose entries for cube indices 4, 5, 8 and 9 are overwritten
   * afterwards; pivotOffset reads it when cubeFixed is 0.
   */
  private static final byte[][][] pivotOffsetsFixed;

  static {
    // Each key frame gets a row of 20 cube slots, and rows are always filled in the order 2, 1, 0,
    // 7, 6, 5, 4, 3. Along the head row, key frames 2, 0, 6 and 4 take consecutive 8-pixel slices
    // at x 0, 8, 16 and 24, while 1, 7 and 5 take 16-pixel slices starting at x 0, 8 and 16, and
    // key frame 3 repeats x 16.
    uvRects[2] = new byte[20][];
    uvRects[1] = new byte[20][];
    uvRects[0] = new byte[20][];
    uvRects[7] = new byte[20][];
    uvRects[6] = new byte[20][];
    uvRects[5] = new byte[20][];
    uvRects[4] = new byte[20][];
    uvRects[3] = new byte[20][];
    // Head cube 0 sits at y 48 with height 8; for example key frame 0 holds {8, 48, 8, 8}, which
    // uvRect turns into {0.125, 0.75, 0.125, 0.125}.
    uvRects[2][0] = new byte[] { 0, 16 * 3, 8, 8 };
    uvRects[1][0] = new byte[] { 0, 16 * 3, 8 * 2, 8 };
    uvRects[0][0] = new byte[] { 8, 16 * 3, 8, 8 };
    uvRects[7][0] = new byte[] { 8, 16 * 3, 8 * 2, 8 };
    uvRects[6][0] = new byte[] { 8 * 2, 16 * 3, 8, 8 };
    uvRects[5][0] = new byte[] { 8 * 2, 16 * 3, 8 * 2, 8 };
    uvRects[4][0] = new byte[] { 8 * 3, 16 * 3, 8, 8 };
    uvRects[3][0] = new byte[] { 8 * 2, 16 * 3, 8 * 2, 8 };
    // Cube 1 repeats the cube 0 shapes 32 pixels further right, e.g. key frame 4 at x 56 instead
    // of 24.
    uvRects[2][1] = new byte[] { 8 * 4, 16 * 3, 8, 8 };
    uvRects[1][1] = new byte[] { 8 * 4, 16 * 3, 8 * 2, 8 };
    uvRects[0][1] = new byte[] { 8 * 5, 16 * 3, 8, 8 };
    uvRects[7][1] = new byte[] { 8 * 5, 16 * 3, 8 * 2, 8 };
    uvRects[6][1] = new byte[] { 8 * 6, 16 * 3, 8, 8 };
    uvRects[5][1] = new byte[] { 8 * 6, 16 * 3, 8 * 2, 8 };
    uvRects[4][1] = new byte[] { 8 * 7, 16 * 3, 8, 8 };
    uvRects[3][1] = new byte[] { 8 * 6, 16 * 3, 8 * 2, 8 };
    // Body cube 2 rows are 12 pixels tall at y 32, with widths 4, 12, 8, 12, 4, 12, 8, 12 in fill
    // order.
    uvRects[2][2] = new byte[] { 8 * 2, 16 * 2, 4, 12 };
    uvRects[1][2] = new byte[] { 8 * 2, 16 * 2, 4 * 3, 12 };
    uvRects[0][2] = new byte[] { 8 * 2 + 4, 16 * 2, 4 * 2, 12 };
    uvRects[7][2] = new byte[] { 8 * 2 + 4, 16 * 2, 4 * 3, 12 };
    uvRects[6][2] = new byte[] { 8 * 2 + 4 * 3, 16 * 2, 4, 12 };
    uvRects[5][2] = new byte[] { 8 * 2 + 4 * 3, 16 * 2, 4 * 3, 12 };
    uvRects[4][2] = new byte[] { 8 * 2 + 4 * 4, 16 * 2, 4 * 2, 12 };
    uvRects[3][2] = new byte[] { 8 * 2 + 4 * 3, 16 * 2, 4 * 3, 12 };
    // Cube 3 reuses the cube 2 x positions and widths but sits 16 pixels higher, at y 16.
    uvRects[2][3] = new byte[] { 8 * 2, 16, 4, 12 };
    uvRects[1][3] = new byte[] { 8 * 2, 16, 4 * 3, 12 };
    uvRects[0][3] = new byte[] { 8 * 2 + 4, 16, 4 * 2, 12 };
    uvRects[7][3] = new byte[] { 8 * 2 + 4, 16, 4 * 3, 12 };
    uvRects[6][3] = new byte[] { 8 * 2 + 4 * 3, 16, 4, 12 };
    uvRects[5][3] = new byte[] { 8 * 2 + 4 * 3, 16, 4 * 3, 12 };
    uvRects[4][3] = new byte[] { 8 * 2 + 4 * 4, 16, 4 * 2, 12 };
    uvRects[3][3] = new byte[] { 8 * 2 + 4 * 3, 16, 4 * 3, 12 };
    // From cube 4 on, limb rows keep width 4 while x steps by only 2 per key frame in the order 2,
    // 1, 0, 7, 6, 5, 4, so neighbouring key frames share 2 pixel columns; key frame 3 is placed
    // apart from that run, e.g. cube 4 at {42, 6}.
    uvRects[2][4] = new byte[] { 8 * 5, 16 * 2 + 6, 4, 6 };
    uvRects[1][4] = new byte[] { 8 * 5 + 2, 16 * 2 + 6, 4, 6 };
    uvRects[0][4] = new byte[] { 8 * 5 + 2 * 2, 16 * 2 + 6, 4, 6 };
    uvRects[7][4] = new byte[] { 8 * 5 + 2 * 3, 16 * 2 + 6, 4, 6 };
    uvRects[6][4] = new byte[] { 8 * 5 + 2 * 4, 16 * 2 + 6, 4, 6 };
    uvRects[5][4] = new byte[] { 8 * 5 + 2 * 5, 16 * 2 + 6, 4, 6 };
    uvRects[4][4] = new byte[] { 8 * 5 + 2 * 6, 16 * 2 + 6, 4, 6 };
    uvRects[3][4] = new byte[] { 8 * 5 + 2, 6, 4, 6 };
    uvRects[2][6] = new byte[] { 8 * 5, 16 + 6, 4, 6 };
    uvRects[1][6] = new byte[] { 8 * 5 + 2, 16 + 6, 4, 6 };
    uvRects[0][6] = new byte[] { 8 * 5 + 2 * 2, 16 + 6, 4, 6 };
    uvRects[7][6] = new byte[] { 8 * 5 + 2 * 3, 16 + 6, 4, 6 };
    uvRects[6][6] = new byte[] { 8 * 5 + 2 * 4, 16 + 6, 4, 6 };
    uvRects[5][6] = new byte[] { 8 * 5 + 2 * 5, 16 + 6, 4, 6 };
    uvRects[4][6] = new byte[] { 8 * 5 + 2 * 6, 16 + 6, 4, 6 };
    uvRects[3][6] = new byte[] { 8 * 7 + 2, 6, 4, 6 };
    // Entries for the odd limb indices 5 to 19, the ones isBottomPart reports, are 8 pixels tall,
    // while the even limb indices from 4 to 18 are 6 tall.
    uvRects[2][5] = new byte[] { 8 * 5, 16 * 2, 4, 8 };
    uvRects[1][5] = new byte[] { 8 * 5 + 2, 16 * 2, 4, 8 };
    uvRects[0][5] = new byte[] { 8 * 5 + 2 * 2, 16 * 2, 4, 8 };
    uvRects[7][5] = new byte[] { 8 * 5 + 2 * 3, 16 * 2, 4, 8 };
    uvRects[6][5] = new byte[] { 8 * 5 + 2 * 4, 16 * 2, 4, 8 };
    uvRects[5][5] = new byte[] { 8 * 5 + 2 * 5, 16 * 2, 4, 8 };
    uvRects[4][5] = new byte[] { 8 * 5 + 2 * 6, 16 * 2, 4, 8 };
    uvRects[3][5] = new byte[] { 8 * 5 + 2, 0, 4, 8 };
    uvRects[2][7] = new byte[] { 8 * 5, 16, 4, 8 };
    uvRects[1][7] = new byte[] { 8 * 5 + 2, 16, 4, 8 };
    uvRects[0][7] = new byte[] { 8 * 5 + 2 * 2, 16, 4, 8 };
    uvRects[7][7] = new byte[] { 8 * 5 + 2 * 3, 16, 4, 8 };
    uvRects[6][7] = new byte[] { 8 * 5 + 2 * 4, 16, 4, 8 };
    uvRects[5][7] = new byte[] { 8 * 5 + 2 * 5, 16, 4, 8 };
    uvRects[4][7] = new byte[] { 8 * 5 + 2 * 6, 16, 4, 8 };
    uvRects[3][7] = new byte[] { 8 * 7 + 2, 0, 4, 8 };
    // Cube 8 starts its run at x 32 and cube 10 at x 48, both at y 6, rather than sharing the cube
    // 4 columns.
    uvRects[2][8] = new byte[] { 8 * 4, 6, 4, 6 };
    uvRects[1][8] = new byte[] { 8 * 4 + 2, 6, 4, 6 };
    uvRects[0][8] = new byte[] { 8 * 4 + 2 * 2, 6, 4, 6 };
    uvRects[7][8] = new byte[] { 8 * 4 + 2 * 3, 6, 4, 6 };
    uvRects[6][8] = new byte[] { 8 * 4 + 2 * 4, 6, 4, 6 };
    uvRects[5][8] = new byte[] { 8 * 4 + 2 * 5, 6, 4, 6 };
    uvRects[4][8] = new byte[] { 8 * 4 + 2 * 6, 6, 4, 6 };
    uvRects[3][8] = new byte[] { 8 * 6 + 2, 16 * 2 + 6, 4, 6 };
    uvRects[2][10] = new byte[] { 8 * 6, 6, 4, 6 };
    uvRects[1][10] = new byte[] { 8 * 6 + 2, 6, 4, 6 };
    uvRects[0][10] = new byte[] { 8 * 6 + 2 * 2, 6, 4, 6 };
    uvRects[7][10] = new byte[] { 8 * 6 + 2 * 3, 6, 4, 6 };
    uvRects[6][10] = new byte[] { 8 * 6 + 2 * 4, 6, 4, 6 };
    uvRects[5][10] = new byte[] { 8 * 6 + 2 * 5, 6, 4, 6 };
    uvRects[4][10] = new byte[] { 8 * 6 + 2 * 6, 6, 4, 6 };
    uvRects[3][10] = new byte[] { 8 * 6 + 2, 22, 4, 6 };
    uvRects[2][9] = new byte[] { 8 * 4, 0, 4, 8 };
    uvRects[1][9] = new byte[] { 8 * 4 + 2, 0, 4, 8 };
    uvRects[0][9] = new byte[] { 8 * 4 + 2 * 2, 0, 4, 8 };
    uvRects[7][9] = new byte[] { 8 * 4 + 2 * 3, 0, 4, 8 };
    uvRects[6][9] = new byte[] { 8 * 4 + 2 * 4, 0, 4, 8 };
    uvRects[5][9] = new byte[] { 8 * 4 + 2 * 5, 0, 4, 8 };
    uvRects[4][9] = new byte[] { 8 * 4 + 2 * 6, 0, 4, 8 };
    uvRects[3][9] = new byte[] { 8 * 6 + 2, 32, 4, 8 };
    uvRects[2][11] = new byte[] { 8 * 6, 0, 4, 8 };
    uvRects[1][11] = new byte[] { 8 * 6 + 2, 0, 4, 8 };
    uvRects[0][11] = new byte[] { 8 * 6 + 2 * 2, 0, 4, 8 };
    uvRects[7][11] = new byte[] { 8 * 6 + 2 * 3, 0, 4, 8 };
    uvRects[6][11] = new byte[] { 8 * 6 + 2 * 4, 0, 4, 8 };
    uvRects[5][11] = new byte[] { 8 * 6 + 2 * 5, 0, 4, 8 };
    uvRects[4][11] = new byte[] { 8 * 6 + 2 * 6, 0, 4, 8 };
    uvRects[3][11] = new byte[] { 8 * 6 + 2, 16, 4, 8 };
    // Leg cubes 12 to 15 start their runs at x 0; cube 12 runs from {0, 38} through {12, 38}.
    uvRects[2][12] = new byte[] { 0, 16 * 2 + 6, 4, 6 };
    uvRects[1][12] = new byte[] { 2, 16 * 2 + 6, 4, 6 };
    uvRects[0][12] = new byte[] { 2 * 2, 16 * 2 + 6, 4, 6 };
    uvRects[7][12] = new byte[] { 2 * 3, 16 * 2 + 6, 4, 6 };
    uvRects[6][12] = new byte[] { 2 * 4, 16 * 2 + 6, 4, 6 };
    uvRects[5][12] = new byte[] { 2 * 5, 16 * 2 + 6, 4, 6 };
    uvRects[4][12] = new byte[] { 2 * 6, 16 * 2 + 6, 4, 6 };
    uvRects[3][12] = new byte[] { 8 * 3 + 2, 6, 4, 6 };
    uvRects[2][14] = new byte[] { 0, 16 + 6, 4, 6 };
    uvRects[1][14] = new byte[] { 2, 16 + 6, 4, 6 };
    uvRects[0][14] = new byte[] { 2 * 2, 16 + 6, 4, 6 };
    uvRects[7][14] = new byte[] { 2 * 3, 16 + 6, 4, 6 };
    uvRects[6][14] = new byte[] { 2 * 4, 16 + 6, 4, 6 };
    uvRects[5][14] = new byte[] { 2 * 5, 16 + 6, 4, 6 };
    uvRects[4][14] = new byte[] { 2 * 6, 16 + 6, 4, 6 };
    uvRects[3][14] = new byte[] { 2 * 5, 6, 4, 6 };
    uvRects[2][13] = new byte[] { 0, 16 * 2, 4, 8 };
    uvRects[1][13] = new byte[] { 2, 16 * 2, 4, 8 };
    uvRects[0][13] = new byte[] { 2 * 2, 16 * 2, 4, 8 };
    uvRects[7][13] = new byte[] { 2 * 3, 16 * 2, 4, 8 };
    uvRects[6][13] = new byte[] { 2 * 4, 16 * 2, 4, 8 };
    uvRects[5][13] = new byte[] { 2 * 5, 16 * 2, 4, 8 };
    uvRects[4][13] = new byte[] { 2 * 6, 16 * 2, 4, 8 };
    uvRects[3][13] = new byte[] { 8 * 3 + 2, 0, 4, 8 };
    uvRects[2][15] = new byte[] { 0, 16, 4, 8 };
    uvRects[1][15] = new byte[] { 2, 16, 4, 8 };
    uvRects[0][15] = new byte[] { 2 * 2, 16, 4, 8 };
    uvRects[7][15] = new byte[] { 2 * 3, 16, 4, 8 };
    uvRects[6][15] = new byte[] { 2 * 4, 16, 4, 8 };
    uvRects[5][15] = new byte[] { 2 * 5, 16, 4, 8 };
    uvRects[4][15] = new byte[] { 2 * 6, 16, 4, 8 };
    uvRects[3][15] = new byte[] { 2 * 5, 0, 4, 8 };
    uvRects[2][16] = new byte[] { 8 * 2, 6, 4, 6 };
    uvRects[1][16] = new byte[] { 8 * 2 + 2, 6, 4, 6 };
    uvRects[0][16] = new byte[] { 8 * 2 + 2 * 2, 6, 4, 6 };
    uvRects[7][16] = new byte[] { 8 * 2 + 2 * 3, 6, 4, 6 };
    uvRects[6][16] = new byte[] { 8 * 2 + 2 * 4, 6, 4, 6 };
    uvRects[5][16] = new byte[] { 8 * 2 + 2 * 5, 6, 4, 6 };
    uvRects[4][16] = new byte[] { 8 * 2 + 2 * 6, 6, 4, 6 };
    uvRects[3][16] = new byte[] { 2 * 5, 16 * 2 + 6, 4, 6 };
    uvRects[2][18] = new byte[] { 0, 6, 4, 6 };
    uvRects[1][18] = new byte[] { 2, 6, 4, 6 };
    uvRects[0][18] = new byte[] { 2 * 2, 6, 4, 6 };
    uvRects[7][18] = new byte[] { 2 * 3, 6, 4, 6 };
    uvRects[6][18] = new byte[] { 2 * 4, 6, 4, 6 };
    uvRects[5][18] = new byte[] { 2 * 5, 6, 4, 6 };
    uvRects[4][18] = new byte[] { 2 * 6, 6, 4, 6 };
    uvRects[3][18] = new byte[] { 2 * 5, 16 + 6, 4, 6 };
    uvRects[2][17] = new byte[] { 8 * 2, 0, 4, 8 };
    uvRects[1][17] = new byte[] { 8 * 2 + 2, 0, 4, 8 };
    uvRects[0][17] = new byte[] { 8 * 2 + 2 * 2, 0, 4, 8 };
    uvRects[7][17] = new byte[] { 8 * 2 + 2 * 3, 0, 4, 8 };
    uvRects[6][17] = new byte[] { 8 * 2 + 2 * 4, 0, 4, 8 };
    uvRects[5][17] = new byte[] { 8 * 2 + 2 * 5, 0, 4, 8 };
    uvRects[4][17] = new byte[] { 8 * 2 + 2 * 6, 0, 4, 8 };
    uvRects[3][17] = new byte[] { 2 * 5, 16 * 2, 4, 8 };
    uvRects[2][19] = new byte[] { 0, 0, 4, 8 };
    uvRects[1][19] = new byte[] { 2, 0, 4, 8 };
    uvRects[0][19] = new byte[] { 2 * 2, 0, 4, 8 };
    uvRects[7][19] = new byte[] { 2 * 3, 0, 4, 8 };
    uvRects[6][19] = new byte[] { 2 * 4, 0, 4, 8 };
    uvRects[5][19] = new byte[] { 2 * 5, 0, 4, 8 };
    uvRects[4][19] = new byte[] { 2 * 6, 0, 4, 8 };
    uvRects[3][19] = new byte[] { 2 * 5, 16, 4, 8 };
    // Pivot rows are filled only for the first-layer cube indices; each pair is in pixels and
    // pivotOffset later divides it by 32.
    pivotOffsets[2] = new byte[20][];
    pivotOffsets[1] = new byte[20][];
    pivotOffsets[0] = new byte[20][];
    pivotOffsets[7] = new byte[20][];
    pivotOffsets[6] = new byte[20][];
    pivotOffsets[5] = new byte[20][];
    pivotOffsets[4] = new byte[20][];
    pivotOffsets[3] = new byte[20][];
    // The head pivot is {-4, 8} in every key frame, i.e. {-0.125, 0.25} after division by 32.
    pivotOffsets[2][0] = new byte[] { -4, 8 };
    pivotOffsets[1][0] = new byte[] { -4, 8 };
    pivotOffsets[0][0] = new byte[] { -4, 8 };
    pivotOffsets[7][0] = new byte[] { -4, 8 };
    pivotOffsets[6][0] = new byte[] { -4, 8 };
    pivotOffsets[5][0] = new byte[] { -4, 8 };
    pivotOffsets[4][0] = new byte[] { -4, 8 };
    pivotOffsets[3][0] = new byte[] { -4, 8 };
    // Body pivots keep y at -4 and vary x between -2 and -4 across key frames.
    pivotOffsets[2][2] = new byte[] { -2, -4 };
    pivotOffsets[1][2] = new byte[] { -3, -4 };
    pivotOffsets[0][2] = new byte[] { -4, -4 };
    pivotOffsets[7][2] = new byte[] { -3, -4 };
    pivotOffsets[6][2] = new byte[] { -2, -4 };
    pivotOffsets[5][2] = new byte[] { -3, -4 };
    pivotOffsets[4][2] = new byte[] { -4, -4 };
    pivotOffsets[3][2] = new byte[] { -3, -4 };
    // Upper arm pivots use y 2 and lower arm pivots y -4, six apart, which equals the height of
    // the upper limb rects; x swings from -2 through -8 and back up to +4 across key frames.
    pivotOffsets[2][4] = new byte[] { -2, 2 };
    pivotOffsets[1][4] = new byte[] { -4, 2 };
    pivotOffsets[0][4] = new byte[] { -4 - 4, 2 };
    pivotOffsets[7][4] = new byte[] { -4, 2 };
    pivotOffsets[6][4] = new byte[] { -2, 2 };
    pivotOffsets[5][4] = new byte[] { 0, 2 };
    pivotOffsets[4][4] = new byte[] { 0 + 4, 2 };
    pivotOffsets[3][4] = new byte[] { 0, 2 };
    pivotOffsets[2][5] = new byte[] { -2, -4 };
    pivotOffsets[1][5] = new byte[] { -4, -4 };
    pivotOffsets[0][5] = new byte[] { -4 - 4, -4 };
    pivotOffsets[7][5] = new byte[] { -4, -4 };
    pivotOffsets[6][5] = new byte[] { -2, -4 };
    pivotOffsets[5][5] = new byte[] { 0, -4 };
    pivotOffsets[4][5] = new byte[] { 0 + 4, -4 };
    pivotOffsets[3][5] = new byte[] { 0, -4 };
    // Cube 8 holds the cube 4 x sequence shifted by four key frames: key frame k here equals key
    // frame (k + 4) mod 8 of cube 4, e.g. key frame 0 gives +4 where cube 4 key frame 4 gives +4.
    pivotOffsets[2][8] = new byte[] { -2, 2 };
    pivotOffsets[1][8] = new byte[] { 0, 2 };
    pivotOffsets[0][8] = new byte[] { 0 + 4, 2 };
    pivotOffsets[7][8] = new byte[] { 0, 2 };
    pivotOffsets[6][8] = new byte[] { -2, 2 };
    pivotOffsets[5][8] = new byte[] { -4, 2 };
    pivotOffsets[4][8] = new byte[] { -4 - 4, 2 };
    pivotOffsets[3][8] = new byte[] { -4, 2 };
    pivotOffsets[2][9] = new byte[] { -2, -4 };
    pivotOffsets[1][9] = new byte[] { 0, -4 };
    pivotOffsets[0][9] = new byte[] { 0 + 4, -4 };
    pivotOffsets[7][9] = new byte[] { 0, -4 };
    pivotOffsets[6][9] = new byte[] { -2, -4 };
    pivotOffsets[5][9] = new byte[] { -4, -4 };
    pivotOffsets[4][9] = new byte[] { -4 - 4, -4 };
    pivotOffsets[3][9] = new byte[] { -4, -4 };
    // Leg pivots use y -10 for upper parts and -16 for lower parts, again six apart, with x
    // between 0 and -4; cube 16 mirrors cube 12 with the same four-key-frame shift seen for the
    // arms.
    pivotOffsets[2][12] = new byte[] { -2, -4 - 6 };
    pivotOffsets[1][12] = new byte[] { -3, -4 - 6 };
    pivotOffsets[0][12] = new byte[] { -4, -4 - 6 };
    pivotOffsets[7][12] = new byte[] { -3, -4 - 6 };
    pivotOffsets[6][12] = new byte[] { -2, -4 - 6 };
    pivotOffsets[5][12] = new byte[] { -1, -4 - 6 };
    pivotOffsets[4][12] = new byte[] { 0, -4 - 6 };
    pivotOffsets[3][12] = new byte[] { -1, -4 - 6 };
    pivotOffsets[2][13] = new byte[] { -2, -4 - 12 };
    pivotOffsets[1][13] = new byte[] { -3, -4 - 12 };
    pivotOffsets[0][13] = new byte[] { -4, -4 - 12 };
    pivotOffsets[7][13] = new byte[] { -3, -4 - 12 };
    pivotOffsets[6][13] = new byte[] { -2, -4 - 12 };
    pivotOffsets[5][13] = new byte[] { -1, -4 - 12 };
    pivotOffsets[4][13] = new byte[] { 0, -4 - 12 };
    pivotOffsets[3][13] = new byte[] { -1, -4 - 12 };
    pivotOffsets[2][16] = new byte[] { -2, -4 - 6 };
    pivotOffsets[1][16] = new byte[] { -1, -4 - 6 };
    pivotOffsets[0][16] = new byte[] { 0, -4 - 6 };
    pivotOffsets[7][16] = new byte[] { -1, -4 - 6 };
    pivotOffsets[6][16] = new byte[] { -2, -4 - 6 };
    pivotOffsets[5][16] = new byte[] { -3, -4 - 6 };
    pivotOffsets[4][16] = new byte[] { -4, -4 - 6 };
    pivotOffsets[3][16] = new byte[] { -3, -4 - 6 };
    pivotOffsets[2][17] = new byte[] { -2, -4 - 12 };
    pivotOffsets[1][17] = new byte[] { -1, -4 - 12 };
    pivotOffsets[0][17] = new byte[] { 0, -4 - 12 };
    pivotOffsets[7][17] = new byte[] { -1, -4 - 12 };
    pivotOffsets[6][17] = new byte[] { -2, -4 - 12 };
    pivotOffsets[5][17] = new byte[] { -3, -4 - 12 };
    pivotOffsets[4][17] = new byte[] { -4, -4 - 12 };
    pivotOffsets[3][17] = new byte[] { -3, -4 - 12 };
    // Deep copy so the alternate table owns its row arrays; without a separate row, assigning
    // uvRectsFixed[i][j] below would also replace the entry in uvRects. The loop runs i from
    // length - 1 down to 0, and null rows or entries are left null.
    uvRectsFixed = new byte[uvRects.length][][];
    for (int i = uvRects.length; --i >= 0; ) {
      byte[][] keyframe = uvRects[i];
      if (keyframe != null) {
        uvRectsFixed[i] = new byte[keyframe.length][];
        for (int j = keyframe.length; --j >= 0; ) {
          byte[] cube = keyframe[j];
          if (cube != null) {
            uvRectsFixed[i][j] = new byte[cube.length];
            System.arraycopy(cube, 0, uvRectsFixed[i][j], 0, cube.length);
          }
        }
      }
    }
    // Arm overrides for cubes 4 to 11: key frames 0 and 4 shrink to width 3, and key frames 7, 6,
    // 5, 4 and 3 move 1 pixel left, while key frames 2 and 1 are rewritten with their base values.
    // For cube 4, key frame 0 becomes {44, 38, 3, 6} and key frame 7 moves from x 46 to 45.
    uvRectsFixed[2][4] = new byte[] { 8 * 5, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[1][4] = new byte[] { 8 * 5 + 2, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[0][4] = new byte[] { 8 * 5 + 2 * 2, 16 * 2 + 6, 3, 6 };
    uvRectsFixed[7][4] = new byte[] { 8 * 5 + 2 * 3 - 1, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[6][4] = new byte[] { 8 * 5 + 2 * 4 - 1, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[5][4] = new byte[] { 8 * 5 + 2 * 5 - 1, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[4][4] = new byte[] { 8 * 5 + 2 * 6 - 1, 16 * 2 + 6, 3, 6 };
    uvRectsFixed[3][4] = new byte[] { 8 * 5 + 2 - 1, 6, 4, 6 };
    uvRectsFixed[2][6] = new byte[] { 8 * 5, 16 + 6, 4, 6 };
    uvRectsFixed[1][6] = new byte[] { 8 * 5 + 2, 16 + 6, 4, 6 };
    uvRectsFixed[0][6] = new byte[] { 8 * 5 + 2 * 2, 16 + 6, 3, 6 };
    uvRectsFixed[7][6] = new byte[] { 8 * 5 + 2 * 3 - 1, 16 + 6, 4, 6 };
    uvRectsFixed[6][6] = new byte[] { 8 * 5 + 2 * 4 - 1, 16 + 6, 4, 6 };
    uvRectsFixed[5][6] = new byte[] { 8 * 5 + 2 * 5 - 1, 16 + 6, 4, 6 };
    uvRectsFixed[4][6] = new byte[] { 8 * 5 + 2 * 6 - 1, 16 + 6, 3, 6 };
    uvRectsFixed[3][6] = new byte[] { 8 * 7 + 2 - 1, 6, 4, 6 };
    uvRectsFixed[2][5] = new byte[] { 8 * 5, 16 * 2, 4, 8 };
    uvRectsFixed[1][5] = new byte[] { 8 * 5 + 2, 16 * 2, 4, 8 };
    uvRectsFixed[0][5] = new byte[] { 8 * 5 + 2 * 2, 16 * 2, 3, 8 };
    uvRectsFixed[7][5] = new byte[] { 8 * 5 + 2 * 3 - 1, 16 * 2, 4, 8 };
    uvRectsFixed[6][5] = new byte[] { 8 * 5 + 2 * 4 - 1, 16 * 2, 4, 8 };
    uvRectsFixed[5][5] = new byte[] { 8 * 5 + 2 * 5 - 1, 16 * 2, 4, 8 };
    uvRectsFixed[4][5] = new byte[] { 8 * 5 + 2 * 6 - 1, 16 * 2, 3, 8 };
    uvRectsFixed[3][5] = new byte[] { 8 * 5 + 2 - 1, 0, 4, 8 };
    uvRectsFixed[2][7] = new byte[] { 8 * 5, 16, 4, 8 };
    uvRectsFixed[1][7] = new byte[] { 8 * 5 + 2, 16, 4, 8 };
    uvRectsFixed[0][7] = new byte[] { 8 * 5 + 2 * 2, 16, 3, 8 };
    uvRectsFixed[7][7] = new byte[] { 8 * 5 + 2 * 3 - 1, 16, 4, 8 };
    uvRectsFixed[6][7] = new byte[] { 8 * 5 + 2 * 4 - 1, 16, 4, 8 };
    uvRectsFixed[5][7] = new byte[] { 8 * 5 + 2 * 5 - 1, 16, 4, 8 };
    uvRectsFixed[4][7] = new byte[] { 8 * 5 + 2 * 6 - 1, 16, 3, 8 };
    uvRectsFixed[3][7] = new byte[] { 8 * 7 + 2 - 1, 0, 4, 8 };
    uvRectsFixed[2][8] = new byte[] { 8 * 4, 6, 4, 6 };
    uvRectsFixed[1][8] = new byte[] { 8 * 4 + 2, 6, 4, 6 };
    uvRectsFixed[0][8] = new byte[] { 8 * 4 + 2 * 2, 6, 3, 6 };
    uvRectsFixed[7][8] = new byte[] { 8 * 4 + 2 * 3 - 1, 6, 4, 6 };
    uvRectsFixed[6][8] = new byte[] { 8 * 4 + 2 * 4 - 1, 6, 4, 6 };
    uvRectsFixed[5][8] = new byte[] { 8 * 4 + 2 * 5 - 1, 6, 4, 6 };
    uvRectsFixed[4][8] = new byte[] { 8 * 4 + 2 * 6 - 1, 6, 3, 6 };
    uvRectsFixed[3][8] = new byte[] { 8 * 6 + 2 - 1, 16 * 2 + 6, 4, 6 };
    uvRectsFixed[2][10] = new byte[] { 8 * 6, 6, 4, 6 };
    uvRectsFixed[1][10] = new byte[] { 8 * 6 + 2, 6, 4, 6 };
    uvRectsFixed[0][10] = new byte[] { 8 * 6 + 2 * 2, 6, 3, 6 };
    uvRectsFixed[7][10] = new byte[] { 8 * 6 + 2 * 3 - 1, 6, 4, 6 };
    uvRectsFixed[6][10] = new byte[] { 8 * 6 + 2 * 4 - 1, 6, 4, 6 };
    uvRectsFixed[5][10] = new byte[] { 8 * 6 + 2 * 5 - 1, 6, 4, 6 };
    uvRectsFixed[4][10] = new byte[] { 8 * 6 + 2 * 6 - 1, 6, 3, 6 };
    uvRectsFixed[3][10] = new byte[] { 8 * 6 + 2 - 1, 22, 4, 6 };
    uvRectsFixed[2][9] = new byte[] { 8 * 4, 0, 4, 8 };
    uvRectsFixed[1][9] = new byte[] { 8 * 4 + 2, 0, 4, 8 };
    uvRectsFixed[0][9] = new byte[] { 8 * 4 + 2 * 2, 0, 3, 8 };
    uvRectsFixed[7][9] = new byte[] { 8 * 4 + 2 * 3 - 1, 0, 4, 8 };
    uvRectsFixed[6][9] = new byte[] { 8 * 4 + 2 * 4 - 1, 0, 4, 8 };
    uvRectsFixed[5][9] = new byte[] { 8 * 4 + 2 * 5 - 1, 0, 4, 8 };
    uvRectsFixed[4][9] = new byte[] { 8 * 4 + 2 * 6 - 1, 0, 3, 8 };
    uvRectsFixed[3][9] = new byte[] { 8 * 6 + 2 - 1, 32, 4, 8 };
    uvRectsFixed[2][11] = new byte[] { 8 * 6, 0, 4, 8 };
    uvRectsFixed[1][11] = new byte[] { 8 * 6 + 2, 0, 4, 8 };
    uvRectsFixed[0][11] = new byte[] { 8 * 6 + 2 * 2, 0, 3, 8 };
    uvRectsFixed[7][11] = new byte[] { 8 * 6 + 2 * 3 - 1, 0, 4, 8 };
    uvRectsFixed[6][11] = new byte[] { 8 * 6 + 2 * 4 - 1, 0, 4, 8 };
    uvRectsFixed[5][11] = new byte[] { 8 * 6 + 2 * 5 - 1, 0, 4, 8 };
    uvRectsFixed[4][11] = new byte[] { 8 * 6 + 2 * 6 - 1, 0, 3, 8 };
    uvRectsFixed[3][11] = new byte[] { 8 * 6 + 2 - 1, 16, 4, 8 };
    // Same deep copy for pivots, so the overrides below leave pivotOffsets unchanged; the null
    // slots for second-layer indices stay null in the copy.
    pivotOffsetsFixed = new byte[pivotOffsets.length][][];
    for (int i = pivotOffsets.length; --i >= 0; ) {
      byte[][] keyframe = pivotOffsets[i];
      if (keyframe != null) {
        pivotOffsetsFixed[i] = new byte[keyframe.length][];
        for (int j = keyframe.length; --j >= 0; ) {
          byte[] cube = keyframe[j];
          if (cube != null) {
            pivotOffsetsFixed[i][j] = new byte[cube.length];
            System.arraycopy(cube, 0, pivotOffsetsFixed[i][j], 0, cube.length);
          }
        }
      }
    }
    // Only the x of -8 changes, to -7, in key frame 0 of cubes 4 and 5 and in key frame 4 of cubes
    // 8 and 9. Both are key frames that also get width-3 rects; every other rewritten entry
    // repeats its base value.
    pivotOffsetsFixed[2][4] = new byte[] { -2, 2 };
    pivotOffsetsFixed[1][4] = new byte[] { -4, 2 };
    pivotOffsetsFixed[0][4] = new byte[] { -4 - 3, 2 };
    pivotOffsetsFixed[7][4] = new byte[] { -4, 2 };
    pivotOffsetsFixed[6][4] = new byte[] { -2, 2 };
    pivotOffsetsFixed[5][4] = new byte[] { 0, 2 };
    pivotOffsetsFixed[4][4] = new byte[] { 0 + 4, 2 };
    pivotOffsetsFixed[3][4] = new byte[] { 0, 2 };
    pivotOffsetsFixed[2][5] = new byte[] { -2, -4 };
    pivotOffsetsFixed[1][5] = new byte[] { -4, -4 };
    pivotOffsetsFixed[0][5] = new byte[] { -4 - 3, -4 };
    pivotOffsetsFixed[7][5] = new byte[] { -4, -4 };
    pivotOffsetsFixed[6][5] = new byte[] { -2, -4 };
    pivotOffsetsFixed[5][5] = new byte[] { 0, -4 };
    pivotOffsetsFixed[4][5] = new byte[] { 0 + 4, -4 };
    pivotOffsetsFixed[3][5] = new byte[] { 0, -4 };
    pivotOffsetsFixed[2][8] = new byte[] { -2, 2 };
    pivotOffsetsFixed[1][8] = new byte[] { 0, 2 };
    pivotOffsetsFixed[0][8] = new byte[] { 0 + 4, 2 };
    pivotOffsetsFixed[7][8] = new byte[] { 0, 2 };
    pivotOffsetsFixed[6][8] = new byte[] { -2, 2 };
    pivotOffsetsFixed[5][8] = new byte[] { -4, 2 };
    pivotOffsetsFixed[4][8] = new byte[] { -4 - 3, 2 };
    pivotOffsetsFixed[3][8] = new byte[] { -4, 2 };
    pivotOffsetsFixed[2][9] = new byte[] { -2, -4 };
    pivotOffsetsFixed[1][9] = new byte[] { 0, -4 };
    pivotOffsetsFixed[0][9] = new byte[] { 0 + 4, -4 };
    pivotOffsetsFixed[7][9] = new byte[] { 0, -4 };
    pivotOffsetsFixed[6][9] = new byte[] { -2, -4 };
    pivotOffsetsFixed[5][9] = new byte[] { -4, -4 };
    pivotOffsetsFixed[4][9] = new byte[] { -4 - 3, -4 };
    pivotOffsetsFixed[3][9] = new byte[] { -4, -4 };
  }

  /**
   * Returns the constant 8, equal to the width and height of the head rects in key frames 2, 0, 6
   * and 4.
   */
  public static float unitSize() {
    return 8;
  }

  /**
   * Scale factor 1.1 that layerOffset uses to size the second-layer inset.
   */
  public static float inflation() {
    return 1.1f;
  }

  /**
   * Returns a cube's pivot for a key frame in units of 32 pixels, reading the alternate table when
   * cubeFixed is 0 and the base table for any other value. The if-chain maps each second-layer
   * index onto its first-layer partner, so every index from 0 to 19 reaches a filled entry. A cube
   * index or key frame outside the table bounds throws on the array access.
   */
  public static float[] pivotOffset(int cubeFixed, int keyFrame, int cubeIndex) {
    // same pivot in world for all the layers
    if (cubeIndex == 1) {
      cubeIndex = 0;
    } else if (cubeIndex == 3) {
      cubeIndex = 2;
    } else if (cubeIndex == 6) {
      cubeIndex = 4;
    } else if (cubeIndex == 7) {
      cubeIndex = 5;
    } else if (cubeIndex == 10) {
      cubeIndex = 8;
    } else if (cubeIndex == 11) {
      cubeIndex = 9;
    } else if (cubeIndex == 14) {
      cubeIndex = 12;
    } else if (cubeIndex == 15) {
      cubeIndex = 13;
    } else if (cubeIndex == 18) {
      cubeIndex = 16;
    } else if (cubeIndex == 19) {
      cubeIndex = 17;
    }
    byte[] offset =
        cubeFixed == 0 ? pivotOffsetsFixed[keyFrame][cubeIndex] : pivotOffsets[keyFrame][cubeIndex];
    // The byte is promoted to float before the division; e.g. body key frame 1 {-3, -4} gives
    // {-0.09375, -0.125}.
    uvPair[0] = offset[0] * 1f / 32f;
    uvPair[1] = offset[1] * 1f / 32f;
    return uvPair;
  }

  /**
   * Returns {0.5, y}, where y depends only on the cube index: 1 for cubes 0 and 2, a small inset
   * derived from inflation for second-layer cubes, and 0 for the rest.
   */
  public static float[] layerOffset(int cubeIndex) {
    uvPair[0] = 0.5f;
    uvPair[1] = 0;
    if (cubeIndex == 6 || cubeIndex == 7 || //
        cubeIndex == 10 || cubeIndex == 11 || //
        cubeIndex == 14 || cubeIndex == 15 || //
        cubeIndex == 18 || cubeIndex == 19) {
      // The height h cancels out, so the result is (1.1 - 1) * 0.5 / 1.1, about 0.0455, for each
      // listed cube; with cube 6 and h = 6 it is (6.6 - 6) * 0.5 / 6.6 = 0.3 / 6.6.
      float h = uvRects[2][cubeIndex][3];
      uvPair[1] = (inflation() * h - h) * 0.5f / (h * inflation()) + 0f;
    } else if (cubeIndex == 0 || cubeIndex == 2) {
      uvPair[1] = 1;
    } else if (cubeIndex == 1 || cubeIndex == 3) {
      // Second-layer head and body subtract the same inset from 1; cube 3 with h = 12 gives 1 -
      // 0.6 / 13.2, about 0.9545.
      float h = uvRects[2][cubeIndex][3];
      float n = (inflation() * h - h) * 0.5f / (h * inflation());
      uvPair[1] = 1 - n;
    }
    // First-layer limb indices fall through with {0.5, 0}, and so does any index outside 0 to 19,
    // because this path reads no table.
    return uvPair;
  }

  /**
   * Converts a rect to fractions of 64, reading the alternate table when cubeFixed is 0; all four
   * values, height included, are divided by the same 64. Example: base key frame 1, cube 0 {0, 48,
   * 16, 8} gives {0, 0.75, 0.25, 0.125}. The result shares uvQuad with every other call.
   */
  public static float[] uvRect(int cubeFixed, int keyFrame, int cubeIndex) {
    byte[] rect =
        cubeFixed == 0 ? uvRectsFixed[keyFrame][cubeIndex] : uvRects[keyFrame][cubeIndex];
    uvQuad[0] = rect[0] * 1f / 64f;
    uvQuad[1] = rect[1] * 1f / 64f;
    uvQuad[2] = rect[2] * 1f / 64f;
    uvQuad[3] = rect[3] * 1f / 64f;
    return uvQuad;
  }

  /**
   * Starts at -1 for key frame 3 and 1 otherwise, then halves it for head and body cubes (0 to 3)
   * in key frames 1, 7, 5 and 3, the key frames whose head and body rects are wider in uvRects.
   * Key frame 3, cube 0 gives -0.5; key frame 1, cube 2 gives 0.5; key frame 3, cube 4 stays -1.
   */
  public static float mirrorFactor(int keyFrame, int cubeIndex) {
    float factor = keyFrame == 3 ? -1 : 1;
    if (cubeIndex == 0 || //
        cubeIndex == 1 || //
        cubeIndex == 2 || //
        cubeIndex == 3) {
      if (keyFrame == 1 || keyFrame == 7 || keyFrame == 5 || keyFrame == 3) {
        factor *= 0.5f;
      }
    }
    return factor;
  }

  /**
   * These ten indices are exactly the ones pivotOffset maps onto a partner and the ones whose
   * partName ends in 2.
   */
  public static boolean isSecondLayer(int cubeIndex) {
    return cubeIndex == 1 || cubeIndex == 3 || cubeIndex == 6 || cubeIndex == 7 ||
        cubeIndex == 10 || cubeIndex == 11 || cubeIndex == 14 || cubeIndex == 15 ||
        cubeIndex == 18 || cubeIndex == 19;
  }

  /**
   * The odd indices from 5 to 19: the limb parts whose rects are 8 pixels tall and whose partName
   * uses bottom_letter.
   */
  public static boolean isBottomPart(int cubeIndex) {
    return cubeIndex == 5 || cubeIndex == 7 || cubeIndex == 9 || cubeIndex == 11 ||
        cubeIndex == 13 || cubeIndex == 15 || cubeIndex == 17 || cubeIndex == 19;
  }

  /**
   * Builds a short label from localized strings read through Settings.getString. Limb labels join
   * the part string, an underscore, a side letter and a top or bottom letter, and second-layer
   * parts append 2.
   */
  public static String partName(int cubeIndex) {
    if (cubeIndex == 0) {
      return Settings.getString("head_short");
    } else if (cubeIndex == 1) {
      return Settings.getString("head_short") + "2";
    } else if (cubeIndex == 2) {
      return Settings.getString("body_short");
    } else if (cubeIndex == 3) {
      return Settings.getString("body_short") + "2";
    }
    // right arm and leg
    else if (cubeIndex == 4) {
      // The right side covers 4 to 7 and 12 to 15; even indices take top_letter and odd ones
      // bottom_letter.
      return Settings.getString("arm_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("top_letter");
    } else if (cubeIndex == 5) {
      return Settings.getString("arm_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("bottom_letter");
    } else if (cubeIndex == 6) {
      return Settings.getString("arm_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("top_letter") + "2";
    } else if (cubeIndex == 7) {
      return Settings.getString("arm_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("bottom_letter") + "2";
    } else if (cubeIndex == 12) {
      return Settings.getString("leg_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("top_letter");
    } else if (cubeIndex == 13) {
      return Settings.getString("leg_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("bottom_letter");
    } else if (cubeIndex == 14) {
      return Settings.getString("leg_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("top_letter") + "2";
    } else if (cubeIndex == 15) {
      return Settings.getString("leg_short") + "_" + Settings.getString("right_letter") +
          Settings.getString("bottom_letter") + "2";
    }
    // left arm and leg
    else if (cubeIndex == 8) {
      return Settings.getString("arm_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("top_letter");
    } else if (cubeIndex == 9) {
      return Settings.getString("arm_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("bottom_letter");
    } else if (cubeIndex == 10) {
      return Settings.getString("arm_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("top_letter") + "2";
    } else if (cubeIndex == 11) {
      return Settings.getString("arm_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("bottom_letter") + "2";
    } else if (cubeIndex == 16) {
      return Settings.getString("leg_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("top_letter");
    } else if (cubeIndex == 17) {
      return Settings.getString("leg_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("bottom_letter");
    } else if (cubeIndex == 18) {
      return Settings.getString("leg_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("top_letter") + "2";
    } else if (cubeIndex == 19) {
      return Settings.getString("leg_short") + "_" + Settings.getString("left_letter") +
          Settings.getString("bottom_letter") + "2";
    }
    // Reached only for indices outside 0 to 19, so such callers get null rather than an exception.
    return null;
  }
}
