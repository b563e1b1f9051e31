/*
 * Two-argument function type; invoke takes p1 and p2 and returns R.
 */
package kk

interface Function2<in P1, in P2, out R> : kotlin.Function<R> {
    /** 调用此函数，并传递[p1],[p2]值作为参数。 */
    public operator fun invoke(p1: P1,p2: P2): R
}
