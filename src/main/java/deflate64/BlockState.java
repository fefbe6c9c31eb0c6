/*
 * Four constants naming block kinds: initial, stored, dynamic-coded, fixed-coded.
 */
package deflate64;

enum BlockState {
    INITIAL,
    STORED,
    DYNAMIC_CODES,
    FIXED_CODES
}
