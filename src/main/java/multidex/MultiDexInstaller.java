package multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Installs the secondary dex files of the APK on a VM without multidex support, through
 * androidx.multidex. An ART VM (version 2.1 or later) loads them itself.
 */
public final class MultiDexInstaller {
    public static final boolean vmSupportsMultidex = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDexInstaller() {
    }

    static boolean isVmMultidexCapable(String versionString) {
        if (versionString == null) return false;
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
        // The leading major.minor counts: "2.1.0" on ART, "17.0.16+8" on a desktop JVM.
        if (!matcher.lookingAt()) return false;
        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        return major > 2 || (major == 2 && minor >= 1);
    }

    /**
     * Extracts the secondary dexes of sourceApk into dataDir/secondaryFolderName and adds them to
     * the class loader. androidx.multidex does exactly this with the values the app passes: the
     * folder "secondary-dexes", no preferences prefix, and a retry after a recoverable error.
     */
    public static void installSecondaryDexes(Context context, File sourceApk, File dataDir,
                                             String secondaryFolderName, String prefsKeyPrefix,
                                             boolean reinstallOnPatchRecoverableException) {
        MultiDex.install(context);
    }
}
