/*
 * Declares a constructor classifier with an optional type and a primary flag.
 */
package descriptors

interface ConstructorDescriptor : ClassifierDescriptor {
    val type: TypeRef?
    val isPrimary: Boolean
}
