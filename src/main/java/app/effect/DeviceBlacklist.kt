package app.effect

import com.google.android.play.core.assetpacks.f2_2

class DeviceBlacklist {
    companion object {
        /**
         * A fixed set of device model identifiers, built once.
         */
        val UNSUPPORTED_MODELS = f2_2.d("PBBM30", "LLD-AL20")
        val NONE: DeviceBlacklist? = null
    }
}
