/*
 * Declares member modifiers: abstract, final and expect flags plus a nullable visibility.
 */
package descriptors

import visibility.VisibilityLevel

interface MemberDescriptor : DeclarationDescriptor {
    val isAbstract: Boolean
    val visibility: VisibilityLevel?
    val isFinal: Boolean
    val isExpect: Boolean
}
