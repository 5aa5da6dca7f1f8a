import java.io.FileOutputStream;
import java.io.OutputStream;

import net.ixratra.banner.pdf.impl.BannerPDFGenerator;

/**
 * Turns an XML file into a PDF file with an XSL-FO stylesheet and a FOP config file.
 * Arguments: the XML file, the stylesheet, the config file and the PDF file to write.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final BannerPDFGenerator generator = new BannerPDFGenerator();
        try (OutputStream pdf = new FileOutputStream(args[3])) {
            generator.generatePdfFromXmlFile(args[0], args[1], args[2]).writeTo(pdf);
        }
        System.out.println("Wrote " + args[3]);
    }
}
