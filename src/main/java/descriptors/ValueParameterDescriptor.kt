/*
 * Declares an annotated parameter with an optional name and type and a default-value flag.
 */
package descriptors

import names.Name

interface ValueParameterDescriptor : AnnotatedDescriptor {
    val type: TypeRef?
    val hasDefaultValue: Boolean
    val name: Name?
}
