/*
 * Fetches a strings XML for one language and caches it at <storage
 * dir>/string/<language>/strings.xml. The body is rewritten only when the Last-Modified header
 * differs from the value saved in SharedPreferences. The local file, or else the response stream,
 * is then parsed with SAX through StringXmlHandler into StringStore.strings.
 */
package app.strings

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.storage.MediaDirs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.SAXException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class StringDownloader(
    private val context: Context?,
    private val url: String?,
    private val language: String?,
) : Runnable {

    override fun run() {
        // With a null url nothing is requested or parsed.
        url?.let { uri ->
            val client = OkHttpClient.Builder().build()
            val requestBuilder = Request.Builder()
            requestBuilder.url(uri)
            val request = requestBuilder.build()
            val directoryPath = MediaDirs.getStorageDirectory(context)
            var xmlContentFile:File?=null
            directoryPath?.let {
                // mkdir creates one level only, so the storage directory must already exist for
                // the folders to appear. Its result is not checked.
                val folder = File("$it${File.separator}string${File.separator}")
                if (!folder.exists()) {
                    folder.mkdir()
                }
                // A null language gives a directory named "null", because string templates render
                // null that way.
                val stringFolder = File(folder,"${File.separator}$language");
                if (!stringFolder.exists()) {
                    stringFolder.mkdir()
                }
                 xmlContentFile =
                    File(stringFolder, "${File.separator}" + "strings.xml");
                // An empty file is created up front so that the exists() check before writing
                // passes. If creation fails, the body is not saved.
                if (xmlContentFile?.exists() != true) {
                    try {
                        xmlContentFile!!.createNewFile()
                    } catch (e: IOException) {
                        Log.e("DownLoadLutresStringRunB", "" + e.message);
                    }
                }
            }

            var inputStream: InputStream? = null;
            var openResponse: Response? = null
            try {
                // execute() blocks the calling thread. On Android's main thread network access
                // throws, and the catch below only logs it.
                var response: Response = client.newCall(request).execute()
                openResponse = response
                val lastModified = response.header("last-modified");

                // Uses keys of the form "<language>version", e.g. "frversion" for "fr". The stored
                // value is the Last-Modified header string.
                val shaPrefName = language + "version"
                // SharedPreference
                val sharedPreferences: SharedPreferences? =
                        context?.let {
                            it.getSharedPreferences(
                                    it.packageName,
                                    Context.MODE_PRIVATE,
                            )
                        }
                val serverShaSaved = sharedPreferences?.getString(shaPrefName, null)
                // A missing header, or one equal to the saved value, skips the write and the
                // preference update. The existing cached file is still parsed below.
                if (lastModified != null && !lastModified.equals(serverShaSaved)) {
                    val responseBody: ResponseBody? = response.body
                    responseBody?.let { body ->
                        inputStream = body.byteStream()
                        if (inputStream != null) {
                            if (xmlContentFile?.exists() == true) {
                                // FileOutputStream truncates the old file. The body is then copied
                                // in 1024-byte chunks until read returns -1.
                                var fos = FileOutputStream(xmlContentFile);
                                try {
                                    var read = 0;
                                    val buffer = ByteArray(1024);
                                    read = inputStream!!.read(buffer)
                                    while (read != -1) {
                                        fos.write(buffer, 0, read)
                                        read = inputStream!!.read(buffer)
                                    }
                                } finally {
                                    fos.close()
                                }
                            }
                        }
                    }
                    // Saving the header lets the next run with the same Last-Modified skip the
                    // write.
                    sharedPreferences?.edit()?.putString(shaPrefName, lastModified)?.apply()

                }
            } catch (e: Exception) {
                Log.e("DownLoadLutresStringRunB", "" + e.message);
            }

            // The local file takes precedence whenever it exists. The response stream is used only
            // when there is no file.
            var finalInputStream = inputStream;
            xmlContentFile?.let {
                if (it.exists()) {
                    try {
                        finalInputStream = FileInputStream(it)
                    } catch (e: Exception) {
                        Log.e("DownLoadLutresStringRunB", "" + e.message);
                    }
                }
            }
            if (finalInputStream != null) {
                try {
                    // Create a SAX parser
                    val saxParser = SAXParserFactory.newInstance().newSAXParser()
                    val strings = StringStore.getInstance(context)

                    // Parse the XML file
                    saxParser.parse(finalInputStream, strings?.let { StringXmlHandler(it) })
                } catch (e: SAXException) {
                    Log.e("DownLoadLutresStringRunB", "SAXException  ${e.message}");
                } catch (e: ParserConfigurationException) {
                    Log.e("DownLoadLutresStringRunB", "ParserConfigurationException  ${e.message}");
                } catch (e: IOException) {
                    Log.e("DownLoadLutresStringRunB", "IOException   ${e.message}");
                } finally {
                    try {
                        // When the file stream is parsed, the body stream is left to the response
                        // close below.
                        finalInputStream!!.close()
                    } catch (e: IOException) {
                        Log.e("DownLoadLutresStringRunB", "" + e.message);
                    }
                }
            }
            // Runs after both try blocks, so the response is closed even when an exception was
            // logged.
            openResponse?.close()
        }
    }
}
