/*
 * Sets up the camera app's process: before anything else it installs secondary dex files on
 * runtimes without built-in multidex, then onCreate checks whether the installed package lacks
 * required splits. When splits are missing it disables non-activity components, closes the app's
 * tasks, may start the Play Core missing-splits screen and ends the process, skipping all normal
 * setup. When splits are present but every non-activity component is disabled, it restores their
 * default states and ends the process. Otherwise it runs the base initialization, the four setup
 * tasks and the theme mode, and starts two string downloads on background threads, with the
 * language-keyed one repeated on every configuration change.
 */
package com.fenvaro.camera14

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.Log

import com.fenvaro.lib.photos.editor.PhotoEditor

import com.google.android.play.core.missingsplits.PlayCoreMissingSplitsActivity

import app.stringsync.DownloadStringRunnable

import app.strings.StringDownloader

import app.theme.ThemeSettings

import multidex.MultiDexInstaller

import screen.ScreenSize

import splits.ComponentDisabler
import splits.SplitsChecker
import splits.SplitsState

import startup.FirstSetupTask
import startup.SecondSetupTask
import startup.ThirdSetupTask
import startup.FourthSetupTask

import java.io.File
import java.util.Collections
import java.util.Locale

import net.fenvaro.android.xmlparser.application.AbstractApplication

class ArApplication : AbstractApplication() {
    /**
     * Used only for the error logged when startup is cut short by missing splits.
     */
    val logTag = "ArApplication"

    /**
     * Runs before onCreate, so secondary dex files are installed before any later startup code
     * runs.
     */
    public override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        Log.i("MultiDex", "Installing application")
        // Runtimes that load every dex file themselves need no patching, so the whole install
        // block is skipped.
        if (MultiDexInstaller.vmSupportsMultidex) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // A RuntimeException from a test Context becomes null, and the next check turns
                // that into an early return with no patching.
                val applicationInfo: ApplicationInfo? = try {
                    context.applicationInfo
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    return
                }
                // Passes this package's APK path and its data directory to the installer.
                MultiDexInstaller.installSecondaryDexes(
                    context, File(applicationInfo.sourceDir), File(applicationInfo.dataDir),
                    "secondary-dexes", "", true
                )
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Every installation failure is rethrown unchecked, so application start fails
                // here.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    /**
     * Builds the strings URL from the device language code. For example, with no
     * base.storage.example system property and language "de", the default base is followed by
     * /facamera/luts/string/de/strings.xml. Each call starts the download on a new thread and
     * returns without waiting.
     */
    fun loadRemoteStrings() {
        val localLanguage =
            resources.configuration.locale.language
        val stringUrl =
            System.getProperty("base.storage.example", "https://storage.example") +
                "/facamera/luts/string/" + localLanguage + "/strings.xml"
        val downloader =
            StringDownloader(applicationContext, stringUrl, localLanguage)
        Thread(downloader).start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A locale change can alter the language code, so strings are fetched again; each change
        // starts one more download thread.
        loadRemoteStrings()
    }

    /**
     * The split check runs before super.onCreate. Every missing-splits path and the restore path
     * either exit the process or return before any app setup runs.
     */
    override fun onCreate() {
        val missingSplitsState = SplitsState.missingSplits
        val checker = SplitsChecker(
            this, Runtime.getRuntime(), ComponentDisabler(this, packageManager), missingSplitsState
        )
        // The result is computed only while missingSplitsState is still null, and only inside the
        // lock on that shared object; later passes just read the value stored there.
        val splitsMissing = synchronized(missingSplitsState) {
            if (missingSplitsState.get() == null) {
                // Splits are missing when the manifest requires them but none are installed.
                var splitsRequired = false
                try {
                    val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    val metaData = applicationInfo?.metaData
                    // Only a Boolean true under this meta-data key counts. A missing key, false or
                    // any other value leaves splitsRequired false.
                    splitsRequired = metaData != null && true == metaData.get("com.android.vending.splits.required")
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the package is not found, splitsRequired stays false and the app is
                    // treated as not needing splits.
                    SplitsChecker.logger.warn("App '%s' is not found in the PackageManager", checker.context.packageName)
                }
                var missing = false
                if (splitsRequired) {
                    val splitNames: Set<String> = try {
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        val names = HashSet<String>()
                        if (packageInfo != null) {
                            val installedSplits = packageInfo.splitNames
                            if (installedSplits != null) {
                                Collections.addAll(names, *installedSplits)
                            }
                        }
                        names
                    } catch (e: PackageManager.NameNotFoundException) {
                        SplitsChecker.logger.warn("App '%s' is not found in PackageManager", checker.context.packageName)
                        // If the package is not found, the result is an empty set, which counts as
                        // missing.
                        Collections.emptySet()
                    }
                    // Example: no installed splits gives an empty set, so missing is true. A set
                    // holding only the empty name is also missing. A set such as {"config.en"}
                    // gives false.
                    missing = splitNames.isEmpty() || splitNames.size == 1 && splitNames.contains("")
                }
                missingSplitsState.set(missing)
            }
            // The checker's missingSplits value is the result of the locked block and becomes
            // splitsMissing.
            checker.missingSplits.get()
        }
        if (splitsMissing) {
            var missingSplitsActivityRunning = false
            // If the missing-splits screen already roots a task, nothing is disabled or closed;
            // only the app setup below is skipped.
            for (task in checker.listAppTasks()) {
                val component = task.taskInfo?.baseIntent?.component
                if (component != null && PlayCoreMissingSplitsActivity::class.java.name == component.className) {
                    missingSplitsActivityRunning = true
                    break
                }
            }
            if (!missingSplitsActivityRunning) {
                var hasActivityTask = false
                // Looks for any task whose base component is an Activity. That decides whether the
                // missing-splits screen is started after the tasks close.
                tasks@ for (task in checker.listAppTasks()) {
                    val component = task.taskInfo?.baseIntent?.component ?: continue
                    val className = component.className
                    // When the class cannot be loaded, the package manager is asked instead, and a
                    // component it knows as an activity counts.
                    var taskClass: Class<*>? = try {
                        Class.forName(className)
                    } catch (e: ClassNotFoundException) {
                        SplitsChecker.logger.warn("ClassNotFoundException when scanning class hierarchy of '%s'", className)
                        val isActivity = try {
                            checker.context.packageManager.getActivityInfo(component, 0) != null
                        } catch (e1: PackageManager.NameNotFoundException) {
                            false
                        }
                        if (isActivity) {
                            hasActivityTask = true
                            break@tasks
                        }
                        continue
                    }
                    // Walk up the class hierarchy looking for Activity.
                    while (taskClass != null) {
                        if (taskClass == Activity::class.java) {
                            hasActivityTask = true
                            break@tasks
                        }
                        val superclass = taskClass.superclass
                        // The walk ends at Object, whose superclass is null.
                        taskClass = if (superclass != taskClass) superclass else null
                    }
                }
                val disabler = checker.componentDisabler
                ComponentDisabler.logger.info("Disabling all non-activity components")
                // Components are disabled before the tasks finish and the process exits, so their
                // disabled state outlasts this process.
                disabler.setComponentsEnabledSetting(
                    disabler.listNonActivityComponents(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                )
                for (task in checker.listAppTasks()) {
                    task.finishAndRemoveTask()
                }
                if (hasActivityTask) {
                    // The missing-splits activity is enabled right before it is started.
                    // DONT_KILL_APP keeps the enable call itself from stopping the process.
                    checker.context.packageManager.setComponentEnabledSetting(
                        ComponentName(checker.context, PlayCoreMissingSplitsActivity::class.java),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
                    )
                    val intent = Intent(checker.context, PlayCoreMissingSplitsActivity::class.java).addFlags(884998144)
                    checker.context.startActivity(intent)
                }
                // The process ends with status 0 whether or not the screen was started, so no
                // later onCreate code runs.
                checker.runtime.exit(0)
            }
        } else {
            // With splits present, a fully disabled set of non-activity components is left over
            // from a missing-splits run. The scan stops at the first component that is not
            // disabled.
            val disabler = checker.componentDisabler
            var allDisabled = true
            for (info in disabler.listNonActivityComponents()) {
                if (disabler.packageManager.getComponentEnabledSetting(ComponentName(info.packageName, info.name))
                    != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                ) {
                    ComponentDisabler.logger.debug("Not all non-activity components are disabled")
                    allDisabled = false
                    break
                }
            }
            if (allDisabled) {
                ComponentDisabler.logger.debug("All non-activity components are disabled")
                ComponentDisabler.logger.info("Resetting enabled state of all non-activity components")
                // Components go back to their manifest defaults and the process exits, so the next
                // start sees the restored states.
                disabler.setComponentsEnabledSetting(
                    disabler.listNonActivityComponents(),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                )
                checker.runtime.exit(0)
            }
        }
        if (splitsMissing) {
            // Skip app initialization.
            Log.e(logTag, "Photo Collage aab disableAppIfMissingRequiredSplits")
            // Reached only when splits are missing and the missing-splits screen already runs,
            // because the other missing path exits first.
            return
        }
        super.onCreate()
        // The editor library gets this context first. The four setup tasks then execute in a fixed
        // order, sharing one ScreenSize instance.
        PhotoEditor.appContext = this
        val screenSize = ScreenSize.getInstance(this)
        FirstSetupTask(screenSize).execute()
        SecondSetupTask(screenSize).execute()
        ThirdSetupTask(screenSize).execute()
        FourthSetupTask(screenSize).execute()
        //load remote string
        val country = Locale.getDefault().country
        val stringUrl =
            System.getProperty("base.storage.example", "https://storage.example") +
                "/photolib/string/$country/strings.xml"
        val downloader: Runnable =
            DownloadStringRunnable(ScreenSize.appContext, stringUrl, country)
        Thread(downloader).start()
        // The theme singleton is created only when absent, and its mode is set to 3 on every
        // start.
        if (ThemeSettings.instance == null) {
            ThemeSettings.instance =
                ThemeSettings()
        }
        ThemeSettings.instance!!.mode = 3
        loadRemoteStrings()
    }

    override fun getAppName(): String {
        return "Camera14"
    }

    override fun isDebugMode() = false
}
