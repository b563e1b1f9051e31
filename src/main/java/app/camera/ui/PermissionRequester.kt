/*
 * Wraps runtime permission requests for an AppCompatActivity. Both launchers are registered in the
 * constructor, so this object must be created before the host reaches STARTED, as
 * registerForActivityResult requires. requestPermissions checks each permission and calls
 * onGranted at once if all are held. Otherwise it saves the callbacks in public fields and
 * launches a request for only the missing permissions, and the result goes to
 * MultiPermissionCallback, which is built with this instance.
 */
package app.camera.ui

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class PermissionRequester(@JvmField val host: AppCompatActivity) {
        @JvmField var pendingPermissions: Array<String>? = null
        @JvmField var onGranted: (() -> Unit)? = null
        @JvmField var onSettings: (() -> Unit)? = null
        @JvmField var onDenied: (() -> Unit)? = null
        @JvmField var singlePermission: String? = null

        val singleRequestLauncher =
            host.registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                PermissionResultCallback(this)
            )

        val multiRequestLauncher =
            host.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                MultiPermissionCallback(this, 0)
            )

        @JvmOverloads
        fun requestPermissions(
            permissions: Array<String>,
            onGranted: () -> Unit = DefaultGrantedAction,
            onRequestPermissionsFromSettings: () -> Unit = DefaultSettingsAction,
            onDenied: () -> Unit = DefaultDeniedAction
        ): Boolean {
            val notGranted =
                permissions.filter {
                    ContextCompat.checkSelfPermission(host, it) != PackageManager.PERMISSION_GRANTED
                }

            if (notGranted.isEmpty()) {
                onGranted()
            } else {
                // This keeps the full requested array, not only the missing entries that are sent
                // to the launcher.
                pendingPermissions = permissions
                // These are stored before the launch so the result callback can find them; a
                // second call before the result arrives replaces them.
                this.onGranted = onGranted
                this.onSettings = onRequestPermissionsFromSettings
                this.onDenied = onDenied
                multiRequestLauncher.launch(notGranted.toTypedArray(), null)
            }
            // True means a request was launched. False means onGranted already ran synchronously
            // because everything was granted.
            return notGranted.isNotEmpty()
        }
    }
