/*
 * Declares a classifier with type parameters and an ordered list of value parameters.
 */
package descriptors

interface TypedDeclaration : ClassifierDescriptor, TypeParameterOwner {
    val parameters: List<ValueParameterDescriptor>
}
