package random

// Joins two bit parts into a 53-bit value and scales it by 2^53
internal fun bitsToDouble(big: Int, small: Int): Double {
    // With big below 2^26 and small below 2^27 the result is in [0, 1); big 1 and small 0 give
    // 2^-26.
    return ((big.toLong() shl 27) + small) / (1L shl 53).toDouble()
}
