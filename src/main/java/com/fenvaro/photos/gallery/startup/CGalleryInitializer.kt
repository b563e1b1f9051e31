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
        // The private album and recycle bin folders are the app's own (under scoped storage in its
        // external files folder): they are set up whatever the permissions, as nothing sets them
        // up again once the user grants storage access later in the run.
        val application = context.applicationContext as Application
        // An application that implements CustomPathSource supplies its own paths. Any other
        // application passes null.
        if (application is CustomPathSource) {
            MediaDirs.setupDirectories(
                application,
                application
            )
        } else {
            MediaDirs.setupDirectories(application, null)
        }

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

        // Loading the media only starts once all required permissions are granted
        if (deniedPermission.isEmpty()) {
            GalleryRepository.initialize(application)
        }

        // The launcher instance is returned even when a permission is missing and setup was
        // skipped.
        return GalleryLauncher.getInstance()
    }
}
