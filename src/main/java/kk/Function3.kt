/*
 * Three-argument function type whose invoke operator allows calls as f(a, b, c).
 */
package kk

interface Function3<in P1, in P2, in P3, out R> : kotlin.Function<R> {
    /** 调用此函数，并传递[p1],[p2],[p3]值作为参数。 */
    public operator fun invoke(p1: P1,p2: P2,p3: P3): R
}
