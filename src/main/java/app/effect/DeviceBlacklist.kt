/*
 * Holds a fixed set of device model strings and a null placeholder.
 */
package app.effect


class DeviceBlacklist {
    companion object {
        val UNSUPPORTED_MODELS = setOf("PBBM30", "LLD-AL20")
        val NONE: DeviceBlacklist? = null
    }
}
