/*
 * Four-argument function type; parameters are contravariant and the result R covariant.
 */
package kk

interface Function4<in P1, in P2, in P3, in P4, out R> : kotlin.Function<R> {
    /** 调用此函数，并传递[p1],[p2],[p3],[p4]值作为参数。 */
    public operator fun invoke(p1: P1,p2: P2,p3: P3,p4: P4): R
}
