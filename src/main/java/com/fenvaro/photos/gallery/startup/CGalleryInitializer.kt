package com.fenvaro.photos.gallery.startup

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.startup.Initializer
import app.gallery.GalleryLauncher
import config.CustomPathSource
import app.gallery.repository.GalleryRepository
import app.storage.MediaDirs

class CGalleryInitializer : Initializer<GalleryLauncher> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }

    override fun create(context: Context): GalleryLauncher {
        // Under scoped storage only read access is checked. Otherwise write access must be granted
        // too.
        val permissions: Array<String> = if (MediaDirs.isScopedStorage()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        val deniedPermission: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                deniedPermission.add(permission)
            }
        }

        // Storage setup only runs once all required permissions are granted
        if (deniedPermission.isEmpty()) {
            val applicationContext = context.applicationContext
            val application = applicationContext as Application

            // An application that implements CustomPathSource supplies its own paths. Any other
            // application passes null.
            if (application is CustomPathSource) {
                MediaDirs.setupDirectories(
                    application,
                    application as CustomPathSource
                )
            } else {
                MediaDirs.setupDirectories(application, null)
            }

            GalleryRepository.initialize(application)
        }

        // The launcher instance is returned even when a permission is missing and setup was
        // skipped.
        return GalleryLauncher.getInstance()
    }
}
