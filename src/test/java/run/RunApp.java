package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app under Robolectric as a launcher starts it (see README).
 * Not matched by surefire's *Test pattern; run with {@code mvn -q test -Dtest=RunApp [-Drun.*=...]}.
 * <ul>
 * <li>no run.* property: the manifest's Application, then the MAIN/LAUNCHER activity;</li>
 * <li>run.action, run.data, run.type, run.component, run.extras (k=v,k=v): start that one intent instead;</li>
 * <li>run.taps: view id names (or texts) the user taps, in order, on the screens as they come;</li>
 * <li>run.launches=2: launch a second time in the same run (the later-run path, with the stored preferences);</li>
 * <li>run.idle: milliseconds of clock to let pass on each screen (timers, splash), default 5000;</li>
 * <li>run.grant=false: the user denies the permissions the app asks for (by default they are allowed).</li>
 * </ul>
 * Each activity the app starts is followed and created in turn; each screen is printed and saved as a PNG
 * under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {camera.ShadowYuvConvertor.class, camera.ShadowFFmpegCmd.class},
        instrumentedPackages = {"com.fenvaro.media.matrix", "app.mediacodec", "com.getkeepsafe.relinker"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private int screen;
    private final java.util.ArrayDeque<String> taps = new java.util.ArrayDeque<>();

    @Test public void run() throws Exception {
        camera.CameraDevice.install();
        System.out.println("== file server " + stubserver.StubFileServer.start());
        host(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        String t = System.getProperty("run.taps", "");
        for (String s : t.split(",")) if (!s.trim().isEmpty()) taps.add(s.trim());
        int launches = Integer.getInteger("run.launches", 1);
        for (int i = 1; i <= launches; i++) {
            System.out.println("== launch " + i);
            follow(app, firstIntent(app));
        }
    }

    /** The system's part that Robolectric leaves out: an OpenGL ES 3.2 device, the process name, a validated network, the manifest's
     * content providers and bound services, and (unless run.grant=false) the user's "Allow" for the permissions the manifest asks. */
    private static void host(Application app) throws Exception {
        app.getApplicationInfo().processName = app.getPackageName();
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002; // the device: OpenGL ES 3.2
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gl);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities nc = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(nc).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_PERMISSIONS
                        | android.content.pm.PackageManager.GET_SERVICES);
        if (pi.providers != null) for (android.content.pm.ProviderInfo p : pi.providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
        if (pi.services != null) for (android.content.pm.ServiceInfo si : pi.services) { // the system binds the app's bound services
            android.content.ComponentName cn = new android.content.ComponentName(app, si.name);
            android.app.Service sv = Robolectric.buildService(Class.forName(si.name).asSubclass(android.app.Service.class)).create().get();
            android.os.IBinder b = sv.onBind(new Intent().setComponent(cn));
            if (b != null) shadowOf(app).setComponentNameAndServiceForBindService(cn, b);
        }
        if (!"false".equals(System.getProperty("run.grant")) && pi.requestedPermissions != null)
            shadowOf(app).grantPermissions(pi.requestedPermissions);
    }

    private Intent firstIntent(Application app) throws Exception {
        Intent in = new Intent();
        String action = System.getProperty("run.action"), data = System.getProperty("run.data"),
                type = System.getProperty("run.type"), comp = System.getProperty("run.component"),
                extras = System.getProperty("run.extras");
        if (action == null && data == null && comp == null) {
            in.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (action != null) in.setAction(action);
            if (data != null || type != null) in.setDataAndType(data == null ? null : Uri.parse(data), type);
            if (comp != null) in.setComponent(new ComponentName(app.getPackageName(), comp));
            if (extras != null) for (String kv : extras.split(",")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) in.putExtra(p[0], p[1]);
            }
        }
        if (in.getComponent() == null) {
            List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(in, 0);
            if (r.isEmpty()) throw new IllegalStateException("no activity of the manifest takes " + in);
            in.setComponent(new ComponentName(app.getPackageName(), r.get(0).activityInfo.name));
        }
        return in;
    }

    private void follow(Application app, Intent intent) throws Exception {
        long idle = Long.getLong("run.idle", 5000);
        for (int n = 0; intent != null && n < 12; n++) {
            System.out.println("== start " + intent);
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Activity a = c.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idle));
            print(a);
            while (!taps.isEmpty() && !a.isFinishing() && shadowOf(app).peekNextStartedActivity() == null) {
                String id = taps.poll();
                View v = find(a.getWindow().getDecorView(), id);
                if (v == null) { System.out.println("== no view '" + id + "' to tap on " + cls.getSimpleName()); break; }
                System.out.println("== tap " + id);
                v.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idle));
                print(a);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(a).getNextStartedActivity();
            intent = next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName()) ? next : null;
            if (next != null && intent == null) System.out.println("== the app asks the system for " + next);
        }
    }

    private View find(View v, String key) {
        if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), key);
            if (f != null) return f;
        }
        return null;
    }

    private void print(Activity a) throws Exception {
        screen++;
        System.out.println("== screen " + screen + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        View root = a.getWindow().getDecorView();
        dump(root, "  ");
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/run/" + screen + "-" + a.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fo); }
        System.out.println("  saved " + out);
    }

    private static String idName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return null; }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = v.getId() == View.NO_ID ? null : idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) sb.append(" [").append(v.getContentDescription()).append(']');
        if (!v.isEnabled()) sb.append(" (disabled)");
        System.out.println(sb);
        if (v instanceof ViewRootForTest) semantics(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), indent + "  ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private void semantics(SemanticsNode n, String indent) {
        SemanticsConfiguration c = n.getConfig();
        StringBuilder sb = new StringBuilder();
        Object text = c.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        Object desc = c.getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        Object tag = c.getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null);
        if (text != null) sb.append(" \"").append(text).append('"');
        if (desc != null) sb.append(" [").append(desc).append(']');
        if (tag != null) sb.append(" #").append(tag);
        if (sb.length() > 0) System.out.println(indent + "compose" + sb);
        for (SemanticsNode k : n.getChildren()) semantics(k, sb.length() > 0 ? indent + "  " : indent);
    }
}
