package ir.zennovik.sdk.xmlmanipulators;

import org.jsoup.nodes.Document;

/**
 * A named transformation over XML layout source. Implementations accept either raw text or a
 * parsed jsoup Document and return the result as text.
 */
public interface ManipulatorInterface {
    /**
     * Takes a source string and returns a manipulated string based on the implementation of the method.
     *
     * @param source A String representing the source code to be manipulated.
     * @return the manipulated source code as a String.
     */
    String manipulate(String source);

    /**
     * Takes a {@link Document} object containing the source code and returns a manipulated version of the code
     * as a String, based on the implementation of the method.
     *
     * @param source A {@link Document} object representing the source code to be manipulated.
     * @return The manipulated source code as a String.
     */
    String manipulate(Document source);

    /**
     * Returns the name of the manipulator.
     *
     * @return A String representing the name of the manipulator.
     */
    String getName();
}
