package net.ixratra.banner.pdf.intf;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.ixratra.banner.pdf.exceptions.PdfGeneratorException;

/**
 * Returns the finished PDF bytes. A null or empty XSL or config path raises PdfGeneratorException.
 */
public interface IPdfGenerator {

	ByteArrayOutputStream generatePdfFromXmlString(String xmlString, String xslUrl, String configUrl,
			Map<String, String> args) throws PdfGeneratorException;

	ByteArrayOutputStream generatePdfFromXmlFile(String xmlUrl, String xslUrl, String configUrl,
			Map<String, String> args) throws PdfGeneratorException;
}
