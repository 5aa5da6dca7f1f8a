package net.ixratra.banner.pdf.jaxb.handlers;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

import java.io.IOException;
import java.io.Writer;

/**
 * Implementation of the character escape handler that writes characters without escaping them.
 */
public class JAXBCharacterEscapeHandler implements CharacterEscapeHandler {

    /* (non-Javadoc)
     * @see com.sun.xml.bind.marshaller.CharacterEscapeHandler#escape(char[], int, int, boolean, java.io.Writer)
     */
    public void escape(final char[] buf, final int start, final int length, final boolean isAttValue, final Writer out) throws IOException {

        // Write out each character in the incoming character array as-is.
        for (int i = start; i < start + length; ++i) {
            // Every character, including '<', '&' and quotes, is written unchanged, in attribute
            // values too, since isAttValue is never read.
            char ch = buf[i];
            out.write(ch);
        }
    }
}
