/*
 * Declares a declaration that owns an ordered list of type parameters.
 */
package descriptors

interface TypeParameterOwner: DeclarationDescriptor {
    val typeParameters: List<TypeParameterDescriptor>
}
