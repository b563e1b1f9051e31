/*
 * Declares a TypeRef that may carry a nullable bound TypeRef.
 */
package descriptors

interface BoundedType : TypeRef {
    val bound: TypeRef?
}
