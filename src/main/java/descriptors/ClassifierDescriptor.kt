/*
 * Joins the annotated, member and named views and adds an optional class body.
 */
package descriptors

interface ClassifierDescriptor : AnnotatedDescriptor, MemberDescriptor, NamedDescriptor {
    val classBody: ClassDescriptor?
}
