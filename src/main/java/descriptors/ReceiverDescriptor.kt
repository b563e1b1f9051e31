/*
 * Declares a TypeRef whose receiver type is a nullable TypeProjection.
 */
package descriptors

import types.TypeProjection

interface ReceiverDescriptor : TypeRef {
    val type: TypeProjection?
}
