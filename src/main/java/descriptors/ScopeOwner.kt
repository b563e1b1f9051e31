/*
 * Declares an annotated scope with optional subclasses and FqName, and member classes chosen by a
 * name predicate.
 */
package descriptors

import names.FqName
import names.Name

interface ScopeOwner : AnnotatedDescriptor, DeclarationDescriptor {
    val subclasses: Collection<ScopeOwner>?
    val fqName: FqName?

    fun getMembers(nameFilter: (Name) -> Boolean): Collection<ClassDescriptor>
}
