/*
 * Declares a class-like declaration with constructors, a nullable static scope, sealed and value
 * flags, and a classId.
 */
package descriptors

import names.AdRequestContext

interface ClassLikeDescriptor : DeclarationDescriptor {
    val constructors: Collection<Callable>
    val staticScope: ClassDescriptor?
    val isSealed: Boolean
    val isValue: Boolean
    val classId: AdRequestContext
}
