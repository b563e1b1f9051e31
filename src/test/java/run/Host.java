package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.gallery.data.FakeMediaStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part that Robolectric leaves out, for the start command (RunApp) and the job tests: the stand-in
 * file server, the device's services, the media provider, the answers on the system's dialogs (runtime
 * permissions, MediaStore consent) delivered to the asking activity, and the user's finger (taps on views and
 * Compose nodes by id, text or content description, as touch events; keys). The TextureView renderer is
 * {@link ShadowRenderedTextureView}, dup(2) is {@link ShadowLinuxDup}.
 */
public final class Host {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final Set<Object> answered = new HashSet<>();

    private Host() {
    }

    /** The user's answer on the system's dialogs: "Allow", or "Deny" with -Drun.grant=false. */
    public static boolean allow() {
        return !"false".equals(System.getProperty("run.grant"));
    }

    /** Before the Application's onCreate (a @BeforeClass): the stand-in file server, each base.&lt;host&gt; pointed at it. */
    public static String startServer() throws java.io.IOException {
        return stubserver.StubFileServer.start();
    }

    /** The device ({@link #device}), the process name, a validated Wi-Fi network, the manifest's content providers and
     * bound services, and the media provider. */
    public static void install(Application app) throws Exception {
        device();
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
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        if (pi.providers != null) for (android.content.pm.ProviderInfo p : pi.providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
        if (pi.services != null) for (android.content.pm.ServiceInfo si : pi.services) { // the system binds the app's bound services
            ComponentName cn = new ComponentName(app, si.name);
            android.app.Service sv = Robolectric.buildService(Class.forName(si.name).asSubclass(android.app.Service.class)).create().get();
            IBinder b = sv.onBind(new Intent().setComponent(cn));
            if (b != null) shadowOf(app).setComponentNameAndServiceForBindService(cn, b);
        }
        FakeMediaStore.install();
        keyboard(app);
    }

    /** Every window's root view. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws ReflectiveOperationException {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<>((List<View>) f.get(global));
    }

    /** The keyboard: as it comes up or goes down, the system lays the windows out again (it resizes them around it). */
    public static void keyboard(Context context) {
        shadowOf(context.getSystemService(android.view.inputmethod.InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            try {
                for (View root : roots()) root.requestLayout();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The device: the camera (camera/CameraDevice), a display drawing a frame each 16 ms as time passes, a media player,
     * and the storage of a phone (64 GB, 20 GB of it free). */
    public static void device() {
        camera.CameraDevice.install();
        for (java.io.File f : new java.io.File[]{android.os.Environment.getDataDirectory(), android.os.Environment.getExternalStorageDirectory()})
            org.robolectric.shadows.ShadowStatFs.registerStats(f, 16_777_216, 5_242_880, 5_242_880);
        // Robolectric otherwise draws each requested frame at once, moving the clock, so a running animation makes time race.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Robolectric keeps one next frame for every thread's Choreographer and the first made takes it: the main thread's
        // comes first, or the video player's frame-release thread (made before its window) takes each of its frames.
        android.view.Choreographer.getInstance();
        // The media player plays whatever it is given (a second of it).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Lets this much time pass on the main thread's clock, in steps, with the app's background threads running meanwhile. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Media on the device, as the system's scanner puts it into the MediaStore: "DCIM/Camera/a.jpg" (a 400×300 JPEG of one
     * colour), "Movies/v.mp4" (a five-second video); the newest first. "DCIM/Camera/a.jpg@90": a photo with its own turn,
     * as a phone camera saves a portrait shot: its file's EXIF orientation 6 (turn 90°), its row's orientation 90.
     */
    public static List<android.net.Uri> media(String... paths) throws Exception {
        List<android.net.Uri> out = new ArrayList<>();
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < paths.length; i++) {
            boolean portrait = paths[i].endsWith("@90");
            String path = paths[i].replace("@90", ""), folder = path.substring(0, path.lastIndexOf('/')), name = path.substring(path.lastIndexOf('/') + 1);
            boolean video = name.endsWith(".mp4");
            android.net.Uri uri = FakeMediaStore.add(folder, name, System.currentTimeMillis() - i * 60_000L, video, 400, 300, 0.0, 0.0);
            try (java.io.OutputStream out2 = resolver.openOutputStream(uri)) {
                if (video) {
                    try (java.io.InputStream in = Host.class.getResourceAsStream("/video/five_seconds.mp4")) {
                        in.transferTo(out2);
                    }
                } else {
                    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
                    b.eraseColor(android.graphics.Color.rgb(40 + 50 * (i % 4), 120, 200 - 40 * (i % 4)));
                    android.graphics.Canvas corner = new android.graphics.Canvas(b);
                    corner.clipRect(0, 0, 200, 150);
                    corner.drawColor(android.graphics.Color.WHITE); // the top left quarter white: which way the photo faces
                    b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out2);
                }
            }
            android.content.ContentValues size = new android.content.ContentValues();
            if (portrait) {
                androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(new java.io.File(new java.io.File(FakeMediaStore.Companion.getRoot(), folder), name));
                exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, "6");
                exif.saveAttributes();
                size.put("orientation", 90);
            }
            try (android.os.ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r")) {
                size.put("_size", fd.getStatSize());
            }
            resolver.update(uri, size, null, null);
            out.add(uri);
        }
        return out;
    }

    /**
     * Answers what the activity has asked of the system: the runtime permission dialog (a permission the manifest
     * does not declare for this SDK is denied without asking, as the system does) and the MediaStore consent screen
     * (carried out on the media provider on "Allow"). The system's screen pauses the activity; the result goes to it
     * before it resumes. Returns what was answered, or null.
     */
    public static String answer(ActivityController<? extends Activity> c) throws Exception {
        Activity a = c.get();
        ShadowActivity sa = shadowOf(a);
        Intent next = sa.peekNextStartedActivity();
        if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
            sa.getNextStartedActivity();
            sa.getNextStartedActivityForResult();
            String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            Set<String> declared = declared(a);
            for (int i = 0; i < names.length; i++) {
                boolean yes = allow() && declared.contains(names[i]);
                results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                if (yes) shadowOf(a.getApplication()).grantPermissions(names[i]);
            }
            c.pause();
            sa.receiveResult(next, Activity.RESULT_OK, new Intent(REQUEST_PERMISSIONS)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            c.resume();
            return "permissions " + Arrays.toString(names) + " -> " + Arrays.toString(results).replace("-1", "denied").replace("0", "granted");
        }
        ShadowActivity.IntentSenderRequest consent = sa.getLastIntentSenderRequest();
        if (consent != null && answered.add(consent)) {
            Intent request = shadowOf(((org.robolectric.fakes.RoboIntentSender) consent.intentSender).getPendingIntent()).getSavedIntent();
            if (next != null && FakeMediaStore.CONSENT.equals(next.getComponent())) {
                sa.getNextStartedActivity();
                sa.getNextStartedActivityForResult();
            }
            if (!FakeMediaStore.CONSENT.equals(request.getComponent())) return null;
            c.pause();
            if (allow()) FakeMediaStore.allow(request);
            sa.internalCallDispatchActivityResult(null, consent.requestCode, allow() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            c.resume();
            return "consent " + request.getAction() + " " + request.getClipData().getItemCount() + " item(s) -> " + (allow() ? "allowed" : "cancelled");
        }
        return null;
    }

    /** The system relaunches an activity that asked to be recreated ({@link ShadowHostActivity}): a new instance of
     * the same screen from its saved state, in the configuration of now (a new night mode, say). False when none asked. */
    public static boolean recreate(ActivityController<? extends Activity> c) {
        if (!ShadowHostActivity.recreating.remove(c.get())) return false;
        // Robolectric's relaunch waits for the new window's first frame without letting time pass: it is drawn at once
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // the new instance gets its own context and Resources, as the system's relaunch gives it (with the application's,
        // a colour cached before the night mode changed comes back)
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            c.recreate();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
            org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        }
        return true;
    }

    /** The system's return transition: an activity started with a scene transition (its start's options) that leaves
     * through finishAfterTransition with a result hands it to the activity below, as it starts again (onActivityReenter).
     * False when there is no such return. */
    public static boolean reenter(Activity below, Activity returning, android.os.Bundle options) {
        if (!ShadowHostActivity.returning.remove(returning) || options == null || shadowOf(returning).getResultCode() == Activity.RESULT_CANCELED
                || options.getInt(android.app.ActivityOptions.KEY_ANIM_TYPE) != android.app.ActivityOptions.ANIM_SCENE_TRANSITION) return false;
        below.onActivityReenter(shadowOf(returning).getResultCode(), shadowOf(returning).getResultIntent());
        return true;
    }

    /** The permissions the manifest asks for on this SDK (a uses-permission with a lower maxSdkVersion is left out). */
    private static Set<String> declared(Activity a) throws PackageManager.NameNotFoundException {
        PackageInfo pi = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS);
        return new HashSet<>(pi.requestedPermissions == null ? List.of() : Arrays.asList(pi.requestedPermissions));
    }

    /** The activity's windows, its own first, then its dialogs and pop-ups in the order they were shown. */
    public static List<View> windows(Activity a) throws Exception {
        List<View> all = roots();
        View decor = a.getWindow().getDecorView();
        Set<IBinder> tokens = new HashSet<>(Arrays.asList(a.getWindow().getAttributes().token, decor.getWindowToken()));
        List<View> mine = new ArrayList<>();
        mine.add(decor);
        for (boolean more = true; more; ) {
            more = false;
            for (View v : all) {
                if (mine.contains(v) || !(v.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
                if (tokens.contains(((WindowManager.LayoutParams) v.getLayoutParams()).token) && v.isShown()) {
                    mine.add(v);
                    tokens.add(v.getWindowToken());
                    more = true;
                }
            }
        }
        return mine;
    }

    /**
     * The user's finger or keys on the activity's topmost window holding it: {@code key} is a view's id name, a text or
     * content description of a view or Compose node ("label@2": the third of them on screen), "label~3000" holds
     * the finger down 3 s, "back" / "key:VOLUME_DOWN" press a key, "type:Trip" types into the focused text field, "at:160:240" touches
     * that point of the topmost window, "swipe:160:400:160:100" draws the finger from one point to the other ("~1000" after it:
     * held still 1 s first, a long press then a drag), "pinch:160:240:60" two fingers apart, "double:"
     * before any of them taps twice. The touch goes to the middle of the thing, as
     * a user's; a disabled view takes no click. Returns what was done, or null when nothing on screen matches.
     */
    public static String tap(Activity a, String key) throws Exception {
        List<View> roots = windows(a);
        View top = roots.get(roots.size() - 1);
        if (key.equals("back") || key.startsWith("key:")) {
            int code = key.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString("KEYCODE_" + key.substring(4));
            long t = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
            return "key " + key;
        }
        if (key.startsWith("type:")) { // the keyboard: the text goes into the focused text field (or the window's first)
            View field = top.findFocus() instanceof android.widget.EditText ? top.findFocus() : first(top, android.widget.EditText.class);
            if (field == null) return null;
            ((android.widget.EditText) field).setText(key.substring(5));
            return "typed \"" + key.substring(5) + "\" into " + idName(field);
        }
        boolean twice = key.startsWith("double:"); // a double tap
        if (twice) key = key.substring(7);
        long hold = 0;
        if (key.contains("~")) {
            hold = Long.parseLong(key.substring(key.lastIndexOf('~') + 1));
            key = key.substring(0, key.lastIndexOf('~'));
        }
        if (key.startsWith("swipe:")) { // a finger drawn from one point of the window to another, in pixels (held still first: ~ms)
            String[] p = key.substring(6).split(":");
            swipe(top, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), hold);
            return "a swipe " + key.substring(6) + (hold > 0 ? " held " + hold + " ms first" : "");
        }
        if (key.startsWith("pinch:")) { // two fingers at a point of the window, drawn apart by this many pixels each
            String[] p = key.substring(6).split(":");
            pinch(top, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
            return "a pinch " + key.substring(6);
        }
        if (key.startsWith("at:")) { // a point of the window, in pixels
            String[] xy = key.substring(3).split("[:x]");
            touch(top, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), hold);
            if (twice) touchAgain(top, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            return "the screen at " + key.substring(3) + (hold > 0 ? " held " + hold + " ms" : "") + (twice ? " twice" : "");
        }
        int index = 0;
        if (key.matches(".*@\\d+")) {
            index = Integer.parseInt(key.substring(key.lastIndexOf('@') + 1));
            key = key.substring(0, key.lastIndexOf('@'));
        }
        for (int w = roots.size() - 1; w >= 0; w--) {
            List<Object[]> found = new ArrayList<>(); // {what, Rect in the window, disabled}
            find(roots.get(w), key, found);
            if (found.size() <= index) continue;
            Object[] t = found.get(index);
            Rect r = (Rect) t[1];
            String what = t[0] + ((Boolean) t[2] ? " (disabled)" : "");
            if (!t[0].toString().startsWith("compose") && (Boolean) t[2]) return what + ": refused, the view is disabled";
            touch(roots.get(w), r.exactCenterX(), r.exactCenterY(), hold);
            if (twice) touchAgain(roots.get(w), r.exactCenterX(), r.exactCenterY());
            return what + (hold > 0 ? " held " + hold + " ms" : "") + (twice ? " twice" : "");
        }
        return null;
    }

    private static View first(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static long lastTouch;

    /** The second touch of a double tap, 100 ms after the first (frames come as the clock moves: a running animation
     * doesn't carry the clock past the double tap's timeout). */
    private static void touchAgain(View root, float x, float y) {
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        lastTouch = 0;
        touch(root, x, y, 0);
    }

    /** Two fingers on the view at (x, y), 20 px apart, drawn apart by d pixels each. */
    public static void pinch(View view, float x, float y, float d) {
        pinch(view, x, y, d, 0);
    }

    /** The same, the fingers turned by this many degrees (clockwise) as they move. */
    public static void pinch(View view, float x, float y, float d, double degrees) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float spread = i == 2 || i == 3 ? 10 + d : 10;
            double turn = i == 2 || i == 3 ? Math.toRadians(degrees) : 0;
            at[0].x = x - spread * (float) Math.cos(turn);
            at[1].x = x + spread * (float) Math.cos(turn);
            at[0].y = y - spread * (float) Math.sin(turn);
            at[1].y = y + spread * (float) Math.sin(turn);
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, actions[i], i == 0 || i == 4 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.dispatchTouchEvent(e);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        lastTouch = System.currentTimeMillis();
    }

    private static void swipe(View root, float x1, float y1, float x2, float y2, long hold) {
        long t = SystemClock.uptimeMillis();
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        // Frames come as the clock moves: a held row's drag asks for the next frame in each one.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        for (int i = 0; i <= 10; i++) { // down (held still for hold ms), nine moves 16 ms apart, up
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0);
            e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(e);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 16 + hold : 16));
        }
        org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        lastTouch = System.currentTimeMillis();
    }

    private static void touch(View root, float x, float y, long hold) {
        // A user's taps are a second apart on the wall clock too (the app drops taps closer than its own interval).
        long wait = lastTouch + 1000 - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(down);
        for (long held = 0; held < hold; held += 100) { // a finger held down reports where it is, as it moves a little
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100); // the app times a press by the wall clock too
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            MotionEvent move = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + held / 100 % 2, y, 0);
            move.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(move);
        }
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        lastTouch = System.currentTimeMillis();
    }

    private static void find(View v, String key, List<Object[]> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? null : idName(v);
        Rect r = new Rect();
        if ((key.equals(id) || v instanceof TextView && key.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && key.contentEquals(v.getContentDescription())) && v.getGlobalVisibleRect(r)) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof android.widget.AdapterView)) c = (View) c.getParent();
            found.add(new Object[]{v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""), r, !(c.isClickable() ? c : v).isEnabled()});
        }
        if (v instanceof ViewRootForTest) find(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), key, found);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), key, found);
    }

    private static void find(SemanticsNode n, String key, List<Object[]> found) {
        if (labels(n.getConfig()).contains(key)) {
            androidx.compose.ui.geometry.Rect b = n.getBoundsInWindow();
            if (b.getWidth() > 0 && b.getHeight() > 0) {
                SemanticsNode c = n;
                while (c != null && c.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null) == null) c = c.getParent();
                boolean disabled = c != null && c.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled());
                found.add(new Object[]{"compose " + labels(n.getConfig()),
                        new Rect((int) b.getLeft(), (int) b.getTop(), (int) b.getRight(), (int) b.getBottom()), disabled});
            }
        }
        for (SemanticsNode k : n.getChildren()) find(k, key, found);
    }

    /** A Compose node's texts, content descriptions and test tag. */
    public static List<String> labels(SemanticsConfiguration c) {
        List<String> out = new ArrayList<>();
        List<?> text = c.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (Object t : text) out.add(t.toString());
        List<String> desc = c.getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (desc != null) out.addAll(desc);
        String tag = c.getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null);
        if (tag != null) out.add(tag);
        return out;
    }

    public static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
