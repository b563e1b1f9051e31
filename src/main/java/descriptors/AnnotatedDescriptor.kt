/*
 * Declares a descriptor with annotations, a repeatable flag and lookup of one annotation by
 * FqName.
 */
package descriptors

import names.FqName

interface AnnotatedDescriptor : DeclarationDescriptor {
    val annotations: Collection<ClassLikeDescriptor>
    val isRepeatable: Boolean

    fun findAnnotation(fqName: FqName): ClassLikeDescriptor?
}
