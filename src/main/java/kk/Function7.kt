/*
 * Seven-parameter function type with no invoke, extending only member-less kotlin.Function.
 */
package kk

interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : kotlin.Function<R> {

}
