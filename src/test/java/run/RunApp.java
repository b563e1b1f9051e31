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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.BeforeClass;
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
 * <li>run.taps: what the user taps, in order, on the screens as they come: a view's id name, a text or content
 * description of a view or Compose node ("label@1": the second of them, "label~3000": held 3 s), "back", "key:VOLUME_DOWN",
 * "type:text" (into the focused text field), "at:160:240" (that point of the screen, in pixels);</li>
 * <li>run.launches=2: launch a second time in the same run (the later-run path, with the stored preferences);</li>
 * <li>run.idle: milliseconds of clock to let pass on each screen (timers, splash), default 5000;</li>
 * <li>run.grant=false: the user denies what the app asks the system for: runtime permissions and MediaStore consent
 * (by default they are allowed);</li>
 * <li>run.media=DCIM/Camera/a.jpg,Movies/v.mp4: media on the device, in the MediaStore before the start.</li>
 * </ul>
 * Each activity the app starts is followed and created in turn (a finished one returns to the one below, with its
 * result); what the app asks of the system (runtime permissions, MediaStore consent) is answered by {@link Host};
 * each screen (with its dialogs and pop-ups) is printed and saved as a PNG under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {camera.ShadowYuvConvertor.class, camera.ShadowFFmpegCmd.class, camera.ShadowCameraSensor.class,
        ShadowRenderedTextureView.class},
        instrumentedPackages = {"com.fenvaro.media.matrix", "app.mediacodec", "com.getkeepsafe.relinker"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private int screen;
    private final java.util.ArrayDeque<String> taps = new java.util.ArrayDeque<>();
    private int toasts;

    /** Before the Application's onCreate, as its downloads start there. */
    @BeforeClass public static void server() throws Exception {
        System.out.println("== file server " + Host.startServer());
    }

    @Test public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.install(app);
        System.out.println("== application " + app.getClass().getName());
        String media = System.getProperty("run.media", "");
        if (!media.isEmpty()) System.out.println("== media " + Host.media(media.split(",")));
        String t = System.getProperty("run.taps", "");
        for (String s : t.split(",")) if (!s.trim().isEmpty()) taps.add(s.trim().startsWith("type:") ? s.stripLeading() : s.trim()); // typed text keeps its spaces
        int launches = Integer.getInteger("run.launches", 1);
        for (int i = 1; i <= launches; i++) {
            System.out.println("== launch " + i);
            follow(app, firstIntent(app));
        }
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external"),
                null, android.os.Bundle.EMPTY, null)) {
            while (c.moveToNext()) System.out.println("== media store: " + android.database.DatabaseUtils.dumpCurrentRowToString(c).replaceAll("\\s+", " "));
        }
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

    /** The task: the activities started, the top one last; each with the request code it was started for (-1: none). */
    private void follow(Application app, Intent first) throws Exception {
        java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
        java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();
        java.util.Map<Activity, Intent> askedFor = new java.util.HashMap<>();
        java.util.Map<Activity, android.os.Bundle> startOptions = new java.util.HashMap<>();
        start(stack, requestCodes, first, -1);
        for (int n = 0; !stack.isEmpty() && n < 80; n++) {
            Activity a = stack.peek().get();
            settle(stack.peek());
            while (Host.recreate(stack.peek())) {
                System.out.println("== the system recreates " + a.getClass().getName());
                settle(stack.peek());
                requestCodes.put(stack.peek().get(), requestCodes.remove(a));
                if (askedFor.containsKey(a)) askedFor.put(stack.peek().get(), askedFor.remove(a));
                if (startOptions.containsKey(a)) startOptions.put(stack.peek().get(), startOptions.remove(a));
                a = stack.peek().get();
            }
            print(a);
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Intent asked = next; // the system resolves an intent meant for the app; its result answers the one asked
                android.content.pm.ResolveInfo own = next.getComponent() == null && app.getPackageName().equals(next.getPackage())
                        ? app.getPackageManager().resolveActivity(next, 0) : null;
                if (own != null) next = new Intent(next).setClassName(own.activityInfo.packageName, own.activityInfo.name);
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(stack, requestCodes, next, started != null && started.intent == asked ? started.requestCode : -1);
                    if (own != null) askedFor.put(stack.peek().get(), asked);
                    if (started != null && started.intent == asked) startOptions.put(stack.peek().get(), started.options);
                } else {
                    System.out.println("== the app asks the system for " + next);
                }
            } else if (a.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (stack.isEmpty()) break;
                System.out.println("== back to " + stack.peek().get().getClass().getName());
                stack.peek().restart();
                if (Host.reenter(stack.peek().get(), a, startOptions.remove(a))) System.out.println("== the return transition, with the result");
                if (requestCodes.get(a) >= 0) shadowOf(stack.peek().get()).receiveResult(askedFor.getOrDefault(a, done.getIntent()),
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                stack.peek().resume();
            } else if (!taps.isEmpty()) {
                String key = taps.poll();
                String did = Host.tap(a, key);
                System.out.println(did == null ? "== nothing on screen to tap for '" + key + "' on " + a.getClass().getSimpleName()
                        : "== tap " + did);
                if (did == null) break;
            } else {
                break;
            }
        }
    }

    private void start(java.util.ArrayDeque<ActivityController<? extends Activity>> stack, java.util.Map<Activity, Integer> requestCodes,
            Intent intent, int requestCode) throws Exception {
        System.out.println("== start " + intent + (requestCode >= 0 ? " for result " + requestCode : ""));
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                if (!c.get().getClass().equals(cls)) continue;
                while (stack.peek() != c) stack.pop().pause().stop().destroy();
                c.newIntent(intent).resume();
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && below.get().isFinishing()) stack.pop().stop().destroy();
        else if (below != null) below.stop();
        stack.push(c);
        requestCodes.put(c.get(), requestCode);
    }

    /** Lets the clock pass on the screen (with the app's background threads); the system answers what the app asked of it. */
    private static void settle(ActivityController<? extends Activity> a) throws Exception {
        long idle = Long.getLong("run.idle", 5000);
        Host.pass(idle);
        for (String answer; (answer = Host.answer(a)) != null; ) {
            System.out.println("== the system answers: " + answer);
            Host.pass(idle);
        }
    }

    private void print(Activity a) throws Exception {
        screen++;
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        }
        System.out.println("== screen " + screen + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View window : Host.windows(a)) {
            if (window != root) System.out.println("  window " + ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).getTitle());
            dump(window, "  ");
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/run/" + screen + "-" + a.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fo); }
        System.out.println("  saved " + out);
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = v.getId() == View.NO_ID ? null : Host.idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) sb.append(" [").append(v.getContentDescription()).append(']');
        if (!v.isEnabled()) sb.append(" (disabled)");
        if (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked()) sb.append(" (checked)");
        System.out.println(sb);
        if (v instanceof ViewRootForTest) semantics(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), indent + "  ", false);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** A node inside a disabled button (not clickable itself) shows as disabled, as a tap on it finds it. */
    private void semantics(SemanticsNode n, String indent, boolean inDisabled) {
        List<String> labels = Host.labels(n.getConfig());
        boolean clickable = n.getConfig().getOrElseNullable(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick(), () -> null) != null;
        boolean disabled = n.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled()) || !clickable && inDisabled;
        if (!labels.isEmpty()) System.out.println(indent + "compose " + labels + (disabled ? " (disabled)" : ""));
        for (SemanticsNode k : n.getChildren()) semantics(k, labels.isEmpty() ? indent : indent + "  ", disabled);
    }
}
