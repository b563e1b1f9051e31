/*
 * Declares a TypeRef that wraps a non-null delegate TypeRef plus an inline flag.
 */
package descriptors

interface DelegatingType : TypeRef {
    val delegate: TypeRef
    val isInline: Boolean
}
