/*
 * Expands include elements in a parsed document: each include's layout file is read, its {{key}}
 * placeholders are filled from the include's children, and the result is inserted right after the
 * include, which is then removed. A child with a src attribute supplies a file's contents, and a
 * child with a value attribute supplies that text. Because inserted layouts can hold include
 * elements of their own, the method calls itself until none remain and then returns the document's
 * HTML.
 */
package ir.zennovik.sdk.xmlmanipulators;

import ir.zennovik.sdk.FileUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class IncludeManipulation extends BaseXMLManipulator {

    @Override
    public String manipulate(Document source) {
        Elements includeNodes = source.select("include");
        for (Element includeNode : includeNodes) {
            String layoutPath = includeNode.attr("layout");
            try {
                String file = FileUtils.readFile(layoutPath);
                if (includeNode.parent() != null) {
                    // The XML parser keeps the layout's tags as written, without wrapping them in
                    // html and body.
                    Element newElement = Jsoup.parse(file, Parser.xmlParser());
                    // Children are applied in document order to the running text, and replaceAll
                    // fills every occurrence; a child with key "title" and value "Hi" turns each
                    // {{title}} into Hi.
                    for (Element data : includeNode.children()) {
                        if (data.hasAttr("src")) {
                            String dataFile = FileUtils.readFile(data.attr("src"));
                            // quote and quoteReplacement keep the key and the inserted text
                            // literal, with their dots, brackets, $ and backslashes.
                            newElement.html(newElement.html().replaceAll("\\{\\{" + Pattern.quote(data.attr("key")) + "}}", Matcher.quoteReplacement(dataFile)));
                        } else if (data.hasAttr("value")) {
                            newElement.html(newElement.html().replaceAll("\\{\\{" + Pattern.quote(data.attr("key")) + "}}", Matcher.quoteReplacement(data.attr("value"))));
                        }
                    }
                    // The filled layout is inserted as markup after the include, so its own
                    // include elements become part of the source.
                    includeNode.after(newElement.html());
                }
            } catch (URISyntaxException | IOException e) {
                e.printStackTrace();
            }
            // An include without a parent, or whose file can't be read, is removed without being
            // expanded.
            includeNode.remove();
        }
        // Recursion stops once a pass leaves no include elements, including any brought in by
        // inserted layouts.
        if (source.select("include").size() > 0) {
            manipulate(source);
        }
        return source.html();
    }

    @Override
    public String getName() {
        return "inclideManipulator";
    }
}
