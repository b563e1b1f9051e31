/*
 * Zero-argument function type; invoke lets an instance be called as f().
 */
package kk

interface Function0<R> : kotlin.Function<R> {
    /** 调用此函数 */
    public operator fun invoke(): R
}
