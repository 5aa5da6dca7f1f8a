package net.ixratra.banner.pdf.intf;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.ixratra.banner.pdf.exceptions.BannerPDFGeneratorException;

/**
 * Returns the finished PDF bytes. A null or empty XSL or config path raises BannerPDFGeneratorException.
 */
public interface IPdfGenerator {

	ByteArrayOutputStream generatePdfFromXmlString(String xmlString, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException;

	ByteArrayOutputStream generatePdfFromXmlFile(String xmlUrl, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException;
}
