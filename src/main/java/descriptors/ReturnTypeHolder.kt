/*
 * Declares a Callable that exposes a nullable subtype TypeRef.
 */
package descriptors

interface ReturnTypeHolder : Callable {
    val subtype: TypeRef?
}
