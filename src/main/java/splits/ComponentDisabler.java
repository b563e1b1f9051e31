/*
 * Reads the app's own services, receivers and providers from the package manager and applies one
 * enabled state to a list of them. The list from listNonActivityComponents is meant to be passed
 * to setComponentsEnabledSetting. Activities are never in it, so they keep their state.
 */
package splits;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Switches the app's services, receivers and providers on or off together.
 */
public final class ComponentDisabler {
    public static final SplitsLogger logger = new SplitsLogger("ComponentDisabler");

    public final Context context;
    public final PackageManager packageManager;

    public ComponentDisabler(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    /** The app's services, receivers and providers, whatever their enabled state. */
    public List<ComponentInfo> listNonActivityComponents() {
        PackageInfo info;
        try {
            // MATCH_DISABLED_COMPONENTS includes components that are currently off, so a list
            // taken while they are disabled can switch them back on.
            info = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                            | PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn("Failed to resolve own package : %s", e);
            // With an empty list, a following setComponentsEnabledSetting call changes nothing.
            return Collections.emptyList();
        }
        List<ComponentInfo> components = new ArrayList<>();
        // Each array is null when the package declares none of that kind, so each one is checked
        // separately.
        if (info.services != null) Collections.addAll(components, info.services);
        if (info.receivers != null) Collections.addAll(components, info.receivers);
        if (info.providers != null) Collections.addAll(components, info.providers);
        return components;
    }

    /**
     * state is one of PackageManager's COMPONENT_ENABLED_STATE values, applied to each component
     * in turn.
     */
    public void setComponentsEnabledSetting(List<ComponentInfo> components, int state) {
        for (ComponentInfo component : components) {
            // DONT_KILL_APP keeps the running process alive while its own components change.
            packageManager.setComponentEnabledSetting(
                    new ComponentName(component.packageName, component.name), state,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
