import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull parser XmlTreeParser reads its events from: kXML's parser, reading from a Reader.
 */
public class XmlEventReader extends KXmlParser {

    public XmlEventReader(Reader reader) throws IOException {
        try {
            setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }
}
