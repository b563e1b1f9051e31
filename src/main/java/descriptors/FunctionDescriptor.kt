/*
 * Declares a function with type parameters, ordered value parameters, an optional return type and
 * a suspend flag.
 */
package descriptors

interface FunctionDescriptor : ClassifierDescriptor, TypeParameterOwner {
    val returnType: TypeRef?
    val isSuspend: Boolean
    val parameters: List<ValueParameterDescriptor>
}
