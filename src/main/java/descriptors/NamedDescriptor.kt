/*
 * Declares a descriptor whose Name is never null.
 */
package descriptors

import names.Name

interface NamedDescriptor : DeclarationDescriptor {
    val name: Name
}
