package ir.zennovik.sdk.xmlmanipulators;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * Base for manipulators that work on the XML tree: text is parsed as XML and handed to
 * manipulate(Document).
 */
public abstract class BaseXMLManipulator implements ManipulatorInterface {
    @Override
    public String manipulate(String source) {
        return manipulate(Jsoup.parse(source, Parser.xmlParser()));
    }
}
