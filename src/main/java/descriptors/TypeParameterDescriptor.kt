/*
 * Declares a type parameter as a ClassifierLike with a collection of upper bounds.
 */
package descriptors

interface TypeParameterDescriptor : ClassifierLike {
    val upperBounds: Collection<TypeDescriptor>
}
