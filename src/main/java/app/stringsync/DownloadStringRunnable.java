/*
 * Fetches an XML strings file and loads its summary entries into ScreenSize's string map. run
 * makes a blocking GET request. It rewrites a local cache file only when the response's
 * last-modified header differs from the value saved under prefix+"version" in the app-private
 * preferences. It then parses the cache file, or the raw body when there is no cache file, with
 * StringsXmlHandler. Each step logs its own failures and carries on, so a failed download still
 * parses whatever file an earlier run cached.
 */
package app.stringsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;


import app.storage.MediaDirs;
import screen.ScreenSize;
import app.paths.PathJoiner;
import app.text.MessageBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a string xml resource, parses it and populates ScreenSize.
 */
public class DownloadStringRunnable implements Runnable {
    public Context context;
    public String stringUrl;

    /**
     * Separates both the cache subfolder and the preference key, so runs with different prefixes
     * keep their own file and version.
     */
    public String prefix;

    public DownloadStringRunnable(Context context, String url, String prefix) {
        this.stringUrl = url;
        this.context = context;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        // A null URL makes run do nothing, with no request, cache or parse.
        if (stringUrl != null) {
            // execute() below blocks until the server answers, so this runnable has to run on a
            // worker thread, not on Android's main thread.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(stringUrl);
            Request request = requestBuilder.build();

            File stringFile = null;
            // Holds the response body, or the cached file once it exists
            InputStream inputStream = null;

            String storageDirectory = MediaDirs.getStorageDirectory(context);
            // With no storage directory, stringFile stays null: nothing is cached, and only a
            // freshly downloaded body can be parsed.
            if (storageDirectory != null) {
                String dirName = storageDirectory + File.separator + "string" + File.separator;
                File dir = new File(dirName);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                dirName = MessageBuilder.of(File.separator).append(prefix).toString();
                dir = new File(dir, dirName);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                String fileName = PathJoiner.join(File.separator, "strings.xml");
                stringFile = new File(dir, fileName);
                // The file is created empty in advance because the copy step below writes only
                // into a file that already exists.
                if (!stringFile.exists()) {
                    try {
                        // If this fails (for example because a mkdir above did not succeed), the
                        // error is logged and the exists() checks below skip caching.
                        stringFile.createNewFile();
                    } catch (IOException e) {
                        Log.e("DownloadStringRunnable", MessageBuilder.of("").append(e.getMessage()).toString());
                    }
                }
            }

            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
                // The header value serves as a version token and is compared as a plain string,
                // not as a date.
                String newVersion = response.header("last-modified");

                SharedPreferences pref = null;
                String versionKey = prefix + "version";
                String oldVersion = null;
                // Without a context, oldVersion stays null, so any response carrying the header is
                // treated as new and no version is saved.
                if (context != null) {
                    pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    oldVersion = pref.getString(versionKey, null);
                }

                // Example: saved "A" and header "A" skips the download and reuses the cached file;
                // header "B" rewrites the file and saves "B"; a missing header never downloads.
                if (newVersion != null && !newVersion.equals(oldVersion)) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        inputStream = body.byteStream();
                    }
                    // When there is no cache file, the body stream stays in inputStream and is
                    // parsed directly below.
                    if (inputStream != null && stringFile != null && stringFile.exists()) {
                        // FileOutputStream truncates the old content, so a shorter new body leaves
                        // no leftover bytes.
                        FileOutputStream fos = new FileOutputStream(stringFile);
                        try {
                            byte[] buffer = new byte[1024];
                            int bytes;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // body.
                            while ((bytes = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, bytes);
                            }
                        } finally {
                            fos.close();
                        }
                    }
                    if (pref != null) {
                        // Stored only after the body was copied in full.
                        pref.edit().putString(versionKey, newVersion).apply();
                    }
                }
            } catch (Exception e) {
                // Any failure in the request, header check or copy lands here, and parsing still
                // goes ahead with the cached file.
                Log.e("DownloadStringRunnable", MessageBuilder.of("").append(e.getMessage()).toString());
            }

            // When a cache file exists it is what gets parsed, whether just rewritten or left from
            // an earlier run, and it replaces any body stream held above.
            if (stringFile != null && stringFile.exists()) {
                try {
                    inputStream = new FileInputStream(stringFile);
                } catch (Exception e) {
                    Log.e("DownloadStringRunnable", MessageBuilder.of("").append(e.getMessage()).toString());
                }
            }
            if (inputStream != null) {
                try {
                    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                    SAXParser saxParser = saxParserFactory.newSAXParser();
                    // Do not resolve external entities of the downloaded file
                    try {
                        // Switching off both entity features means the downloaded XML cannot pull
                        // in external files or URLs while it is parsed.
                        saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                        saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                        // the parser does not support these features
                    }
                    ScreenSize strings = ScreenSize.getInstance(context);
                    // The handler writes into the static ScreenSize.stringMap, so parsed values
                    // are visible to all code that reads that map.
                    saxParser.parse(inputStream, new StringsXmlHandler(strings));
                } catch (SAXException e) {
                    Log.e("DownloadStringRunnable", "SAXException  " + e.getMessage());
                } catch (ParserConfigurationException e) {
                    Log.e("DownloadStringRunnable", "ParserConfigurationException  " + e.getMessage());
                } catch (IOException e) {
                    Log.e("DownloadStringRunnable", "IOException   " + e.getMessage());
                } finally {
                    try {
                        // inputStream is non-null here because of the guard above; this closes
                        // whichever stream was parsed, file or body.
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("DownloadStringRunnable", MessageBuilder.of("").append(e.getMessage()).toString());
                    }
                }
            }
            if (response != null) {
                // Closed last because the parser may have been reading the body stream, which
                // belongs to this response.
                response.close();
            }
        }
    }
}
