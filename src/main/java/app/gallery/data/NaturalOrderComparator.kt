package app.gallery.data

/**
 * Orders Comparable values in descending order by swapping the operands.
 * If either value is null, the result is -1.
 */
object NaturalOrderComparator : Comparator<Any?> {
    /**
     * A null on either side returns -1; a non-null non-Comparable throws ClassCastException.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        @Suppress("UNCHECKED_CAST")
        val c1 = o1 as Comparable<Any?>?
        @Suppress("UNCHECKED_CAST")
        val c2 = o2 as Comparable<Any?>?
        return if (c1 != null && c2 != null) c2.compareTo(c1) else -1
    }
}
