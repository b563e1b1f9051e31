/*
 * Runs the two remote strings.xml downloads against StubFileServer. Summary strings go into
 * ScreenSize.stringMap, and the cached copy is used once the server is stopped. Group titles go
 * into StringStore. A third test feeds the summary handler inline XML to check which elements it
 * keeps.
 */
package app.stringsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.strings.StringDownloader;
import app.strings.StringStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import screen.ScreenSize;
import stubserver.StubFileServer;

/** The two remote strings.xml downloads, against the stand-in file server, as ArApplication builds their addresses. */
@RunWith(RobolectricTestRunner.class)
public class RemoteStringsTest {
    private Application app;

    /**
     * Other test classes may leave the stand-in server running; the app's own start-up download
     * (same cache file and version key) would then race this test's.
     */
    @BeforeClass
    public static void stopServerLeftByOtherTests() {
        StubFileServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubFileServer.start();
        // stringMap is shared static state, cleared so each test sees only its own values.
        ScreenSize.stringMap.clear();
    }

    @After
    public void tearDown() {
        StubFileServer.stop();
    }

    private static String base() {
        // Reads the base address from the base.storage.example system property, falling back to a
        // fixed default.
        return System.getProperty("base.storage.example", "https://storage.example");
    }

    @Test
    public void summariesAreDownloadedCachedAndParsedAgainWithoutTheServer() {
        String url = base() + "/photolib/string/US/strings.xml";
        new DownloadStringRunnable(app, url, "US").run();
        assertEquals("Selfies with stickers, filters and beauty effects", ScreenSize.stringMap.get("summary"));
        assertEquals("Edit, collage and share your photos", ScreenSize.stringMap.get("summary1"));
        // The download is also kept at string/US/strings.xml in the app's external Pictures
        // folder.
        assertTrue(new File(app.getExternalFilesDir("Pictures"), "string/US/strings.xml").length() > 0);

        // Offline, the cached copy is parsed instead.
        StubFileServer.stop();
        ScreenSize.stringMap.clear();
        // With the server stopped and the map cleared, only the cached file can supply summary1.
        new DownloadStringRunnable(app, url, "US").run();
        assertEquals("Edit, collage and share your photos", ScreenSize.stringMap.get("summary1"));
    }

    @Test
    public void groupTitlesAreParsedIntoTheStringStore() {
        StringStore.Companion.getStrings().clear();
        new StringDownloader(app, base() + "/facamera/luts/string/en/strings.xml", "en").run();
        // Titles are keyed by group name; this is the same "cute" title the shop test expects.
        assertEquals("Cute stickers", StringStore.Companion.getStrings().get("cute"));
    }

    @Test
    public void summariesAreTakenOnlyInTheirOrder() throws Exception {
        // summary2 comes before summary1. The handler keeps summary and summary1 but leaves
        // summary2 out of the map.
        String xml = "<resources><summary>a</summary><summary2>c</summary2><summary1>b</summary1></resources>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new StringsXmlHandler(ScreenSize.getInstance(app)));
        assertEquals("a", ScreenSize.stringMap.get("summary"));
        assertEquals("b", ScreenSize.stringMap.get("summary1"));
        assertEquals(null, ScreenSize.stringMap.get("summary2"));
    }
}
