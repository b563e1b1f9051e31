/*
 * Declares a type use: a nullability mark, an optional classifier, two optional names and optional
 * argument types.
 */
package descriptors

interface TypeDescriptor : TypeRef {
    val isMarkedNullable: Boolean
    val classifier: ClassifierLike?
    val debugName: String?
    val presentableName: String?
    val argumentTypes: List<TypeRef>?
}
