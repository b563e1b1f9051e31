/*
 * SAX handler that stores each element's text in StringStore.strings, keyed by the element's
 * qualified name. Consecutive text chunks inside one element are joined, and startElement resets
 * the joining.
 */
package app.strings

import android.text.TextUtils
import java.io.StringReader
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

class StringXmlHandler(var store: StringStore?) : DefaultHandler() {

    private var currentElement: String? = null

    private var continuing = false

    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        super.characters(ch, start, length);
        val value=String(ch, start, length);
        if (currentElement != null) {
            val strValue = value.replace("\\s*", "")
            // Chunks that trim to empty are skipped, so indentation between tags never overwrites
            // a stored value.
            if(!TextUtils.isEmpty(strValue.trim().toString())){
                if(store!=null){
                    StringStore.strings?.let {
                        // If the parser delivers "Hel" then "lo" for one element, the first call
                        // stores "Hel" and sets continuing, and the second stores "Hello". A later
                        // element with the same name starts fresh and replaces the value.
                        val previous = if (continuing) it.get(currentElement!!) else null
                        if (it.get(currentElement!!) != null) {
                            it.remove(currentElement!!);
                        }
                        it.put(
                            currentElement!!, if (previous != null) "$previous$strValue" else strValue
                        )
                        continuing = true
                    }
                }
            }

        }
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        // The key is the tag name itself and attributes are ignored, so every <string> element
        // shares one key.
        currentElement = qName
        continuing = false
    }

    // External entities of the downloaded XML are never loaded
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource {
        return InputSource(StringReader(""))
    }

}
