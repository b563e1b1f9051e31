package app.mivarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.sticker.database.DownloadDbManager;
import stubserver.StubFileServer;

/** The host's part for the shop tests: the file server, WorkManager's start-up, and a fresh download-db. */
public final class ShopTestHost {
    private ShopTestHost() {
    }

    public static void start(Context context) throws Exception {
        stop();
        StubFileServer.start();
        // The device is on a working (validated) Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        DownloadDbManager.instance = null;
        // The system names the app's default process after the package (WorkManager runs work only there).
        context.getApplicationInfo().processName = context.getPackageName();
        WorkManager.initialize(context, new Configuration.Builder().build());
    }

    /** WorkManager keeps its instance in statics, which outlive a Robolectric test's application. */
    /** Lays a view out as on a 1080×1920 screen, so a list binds its items. */
    public static void layout(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static void stop() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Field f = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        DownloadDbManager.instance = null;
    }

    /** Runs a database call off the main thread, as Room requires. */
    public static <T> T io(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /** io() for use inside await(). */
    public static <T> T quietly(java.util.concurrent.Callable<T> call) {
        try {
            return io(call);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the background work run until the condition holds (at most 20 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
