/*
 * Declares a property with an optional type plus lateinit and var flags.
 */
package descriptors

interface PropertyDescriptor : ClassifierDescriptor {
    val type: TypeRef?
    val isLateinit: Boolean
    val isVar: Boolean
}
