/*
 * SAX handler that copies the text of the elements summary, summary1, summary2 and so on into
 * ScreenSize.stringMap, replacing earlier values. startElement records the element name and clears
 * any match, and endElement clears the match again. As a result, only text from the element that
 * was just matched is joined onto its entry. summaryIndex moves forward only after a match, so the
 * elements must appear in that order; one that appears out of sequence is not stored.
 */
package app.stringsync;

import screen.ScreenSize;
import app.text.MessageBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StringsXmlHandler extends DefaultHandler {

    public ScreenSize strings;
    public String tag;
    /**
     * Counts the summaries already stored: 0 expects "summary", and n expects "summary" followed
     * by n.
     */
    public int summaryIndex = 0;
    public String currentElement;
    private String matchedTag;

    public StringsXmlHandler(ScreenSize strings) {
        this.strings = strings;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) {
        // Clearing the match here keeps the text of a nested or following element from being
        // appended to the previous summary.
        currentElement = qName;
        matchedTag = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        matchedTag = null;
    }

    // Stores the text of the elements summary, summary1, summary2, ... in that order
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);

        String value = new String(ch, start, length);

        // Further text of the summary element just stored is appended to its value.
        if (matchedTag != null) {
            // SAX may split one text node across several characters calls. Example: "ab" delivered
            // as "a" then "b" is stored as "ab".
            ScreenSize.stringMap.put(matchedTag, ScreenSize.stringMap.get(matchedTag) + value);
            return;
        }

        if (summaryIndex == 0) {
            tag = "summary";
        } else {
            tag = MessageBuilder.of("summary").append(summaryIndex).toString();
        }

        // Example: inside <summary> with summaryIndex 0, the tag matches, the text is stored under
        // "summary", and the index becomes 1, so the next expected element is summary1.
        if (currentElement.equals(tag)) {
            summaryIndex++;
            if (ScreenSize.stringMap.get(tag) != null) {
                ScreenSize.stringMap.remove(tag);
            }
            ScreenSize.stringMap.put(tag, value);
            matchedTag = tag;
        }

        tag = null;
    }

}
