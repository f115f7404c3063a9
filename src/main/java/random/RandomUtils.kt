/*
 * Argument checks and bit helpers for the random package; each checkRange throws
 * IllegalArgumentException with the rangeErrorMessage text when the half-open range holds no
 * values.
 */
package random

internal fun checkRange(from: Double, until: Double) {
    // Written as !(until > from) so that a NaN bound also fails the check.
    if (!(until > from)) throw IllegalArgumentException(rangeErrorMessage(from, until))
}

// Keeps the upper bitCount bits; gives 0 when bitCount is 0
internal fun Int.takeUpperBits(bitCount: Int): Int {
    // Example with bitCount 5: ushr(27) leaves the top five bits and (-5) shr 31 is all ones; with
    // 0, the shift of 32 wraps to 0 and the mask is 0.
    return this.ushr(32 - bitCount) and (-bitCount).shr(31)
}

internal fun rangeErrorMessage(from: Any, until: Any): String {
    return "Random range is empty: [$from, $until)."
}

internal fun Int.floorLog2(): Int {
    // For 8, 28 leading zeros give 3; for 0, 32 leading zeros give -1.
    return 31 - Integer.numberOfLeadingZeros(this)
}

internal fun checkRange(from: Int, until: Int) {
    if (until <= from) throw IllegalArgumentException(rangeErrorMessage(from, until))
}

internal fun checkRange(from: Long, until: Long) {
    if (until <= from) throw IllegalArgumentException(rangeErrorMessage(from, until))
}
