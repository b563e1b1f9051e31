/*
 * Declares the full view of a class: its kind flags, outer class, supertypes, sealed subclasses,
 * constructors, and member functions, properties and type aliases, joining the classifier, member
 * and type-parameter views.
 */
package descriptors

import names.FqName
import names.Name

interface ClassDescriptor : ClassifierLike, MemberDescriptor, TypeParameterOwner {
    val outerClass: ClassDescriptor?
    val isInlineClass: Boolean
    val isInterface: Boolean
    val isCompanionObject: Boolean
    val isAnnotation: Boolean
    val isExternal: Boolean
    val isDataClass: Boolean
    val sealedSubclasses: Collection<TypeDescriptor>
    val fqName: FqName
    /**
     * Raw integer flags, kept beside the separate Boolean properties.
     */
    val flags: Int

    val typeAliases: Collection<TypedDeclaration>
    val constructorDescriptors: Collection<ConstructorDescriptor>
    val supertypes: Collection<TypeDescriptor>
    /**
     * Nested classes are listed by Name only, not as descriptors.
     */
    val nestedClassNames: Collection<Name>
    val functions: Collection<FunctionDescriptor>
    val properties: Collection<PropertyDescriptor>
}
