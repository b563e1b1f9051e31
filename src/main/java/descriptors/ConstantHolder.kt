/*
 * Declares a Callable that holds a value of any type, possibly null.
 */
package descriptors

interface ConstantHolder : Callable {
    val value: Any?
}
