/*
 * One-argument function type, contravariant in P1 and covariant in R.
 */
package kk

interface Function1<in P1, out R> : kotlin.Function<R> {
    /** 调用此函数，并传递[p1]作为第一个参数。 */
    public operator fun invoke(p1: P1): R
}
