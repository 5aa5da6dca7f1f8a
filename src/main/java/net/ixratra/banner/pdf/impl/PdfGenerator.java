/*
 * Turns XML or JSON input, given as a string or a file path, into PDF bytes held in memory, using
 * an XSL stylesheet and a FOP config file. Each public method builds an XML Source (JSON is
 * converted to XML first), resolves the stylesheet and config paths with getFile, and hands
 * everything to createPdf. createPdf runs the XSLT transform with a fixed version parameter plus
 * the caller's args, and streams the result into FOP, which writes the PDF into a
 * ByteArrayOutputStream. Before the transform, the input is re-read through a SAX parser with
 * external entities and external DTD loading turned off. The singleton keeps no state between
 * calls.
 */
package net.ixratra.banner.pdf.impl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import net.ixratra.banner.pdf.common.PdfGeneratorConstants;
import net.ixratra.banner.pdf.exceptions.BannerPDFGeneratorException;
import net.ixratra.banner.pdf.intf.IPdfGenerator;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PdfGenerator implements IPdfGenerator {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PdfGenerator pdfGeneratorInstance = null;

	private PdfGenerator() {
		// empty
	}

	/**
	 * The first null check avoids the lock once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static PdfGenerator getInstance() {
		if (null == pdfGeneratorInstance) {
			synchronized (PdfGenerator.class) {
				if (null == pdfGeneratorInstance) {
					pdfGeneratorInstance = new PdfGenerator();
				}
			}
		}
		return pdfGeneratorInstance;
	}

	@Override
	public ByteArrayOutputStream generatePdfFromXmlString(String xmlString, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException {
		StringReader sourceReader = new StringReader(xmlString);
		Source xmlSource = new StreamSource(sourceReader);
		// getFile throws on a null or empty xslUrl before any other work, but it does not check
		// that the file exists, so a missing file only fails once createPdf reads it.
		Source xslSource = new StreamSource(getFile(xslUrl));
		File configFile = getFile(configUrl);
		ByteArrayOutputStream out = createPdf(xmlSource, xslSource, configFile, args);
		return out;
	}

	@Override
	public ByteArrayOutputStream generatePdfFromXmlFile(String xmlUrl, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException {
		Source xmlSource = new StreamSource(getFile(xmlUrl));
		Source xslSource = new StreamSource(getFile(xslUrl));
		File configFile = getFile(configUrl);
		ByteArrayOutputStream out = createPdf(xmlSource, xslSource, configFile, args);
		return out;
	}

	/**
	 * This method is not declared in IPdfGenerator, so callers need the concrete class to reach
	 * it.
	 */
	public ByteArrayOutputStream generatePdfFromJsonString(String jsonString, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException {
		// XML.toString without a tag name writes each top-level key as its own element with no
		// enclosing root, e.g. {"a":1} becomes <a>1</a>.
		StringReader sourceReader = new StringReader(toXmlString(jsonString));
		Source xmlSource = new StreamSource(sourceReader);
		Source xslSource = new StreamSource(getFile(xslUrl));
		File configFile = getFile(configUrl);
		ByteArrayOutputStream out = createPdf(xmlSource, xslSource, configFile, args);
		return out;
	}

	public ByteArrayOutputStream generatePdfFromJsonFile(String jsonUrl, String xslUrl, String configUrl,
			Map<String, String> args) throws BannerPDFGeneratorException {
		// readFile drops line breaks, which JSON treats only as whitespace between tokens.
		StringReader sourceReader = new StringReader(toXmlString(readFile(getFile(jsonUrl))));
		Source xmlSource = new StreamSource(sourceReader);
		Source xslSource = new StreamSource(getFile(xslUrl));
		File configFile = getFile(configUrl);
		ByteArrayOutputStream out = createPdf(xmlSource, xslSource, configFile, args);
		return out;
	}

	private ByteArrayOutputStream createPdf(Source xmlSource, Source xslSource, File configFile,
			Map<String, String> args) throws BannerPDFGeneratorException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			// A new FopFactory is made on each call, so configFile is read again every time.
			FopFactory fopFactory = FopFactory.newInstance();
			fopFactory.setUserConfig(configFile);
			// FOP writes into out as the transform pushes SAX events, so out is complete only once
			// transform returns.
			Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, out);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(xslSource);

			// set version parameter and output encoding
			transformer.setParameter(PdfGeneratorConstants.FOP_VERSION_PARAM, PdfGeneratorConstants.FOP_VERSION_VALUE);
			if (args != null) {
				// Caller args are set after the version parameter, so an arg with key
				// "versionParam" replaces the value "2.0".
				for (Map.Entry<String, String> arg : args.entrySet()) {
					transformer.setParameter(arg.getKey(), arg.getValue());
				}
			}
			transformer.setOutputProperty(PdfGeneratorConstants.FOP_ENCODING_PARAM,
					PdfGeneratorConstants.FOP_ENCODING_VALUE);

			// The transformer's output goes straight to FOP's SAX handler, so the stylesheet must
			// produce XSL-FO.
			Result transformResult = new SAXResult(fop.getDefaultHandler());

			// finally, transform xmlSource
			transformer.transform(withoutExternalEntities(xmlSource), transformResult);

			// out already holds the whole PDF here because FOP wrote into it during transform.
			return out;
		} catch (FOPException fope) {
			throw new BannerPDFGeneratorException("FOP exception.", fope);
		} catch (TransformerConfigurationException tce) {
			throw new BannerPDFGeneratorException("FOP Transformation Configuration exception.", tce);
		} catch (TransformerException te) {
			throw new BannerPDFGeneratorException("FOP Transformation exception.", te);
		} catch (SAXException se) {
			// SAXException can come from loading the config or from setting up the parser in
			// withoutExternalEntities.
			throw new BannerPDFGeneratorException("FOP Configuration exception.", se);
		} catch (IOException ioe) {
			throw new BannerPDFGeneratorException("FOP file i/o exception.", ioe);
		} catch (ParserConfigurationException pce) {
			throw new BannerPDFGeneratorException("FOP Configuration exception.", pce);
		}
	}

	private Source withoutExternalEntities(Source source) throws SAXException, ParserConfigurationException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		// A parser that does not recognise one of these features throws a SAXException subtype,
		// which createPdf wraps as a configuration error.
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = parserFactory.newSAXParser().getXMLReader();
		// The original source is wrapped as an InputSource, so the XMLReader configured here does
		// the parsing instead of the transformer's default parser.
		return new SAXSource(reader, SAXSource.sourceToInputSource(source));
	}

	/**
	 * Only null and empty paths are rejected. Relative paths resolve against the working
	 * directory.
	 */
	private File getFile(String urlString) throws BannerPDFGeneratorException {
		if (urlString == null || urlString.isEmpty()) {
			throw new BannerPDFGeneratorException("File was not specified.");
		}
		File urlFile = new File(urlString);
		return urlFile;
	}

	private String readFile(File file) throws BannerPDFGeneratorException {
		StringBuilder stringBuilder = new StringBuilder();
		// The file is decoded as UTF-8 whatever the platform default charset is.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader buffer = new BufferedReader(reader)) {
			String line;
			while ((line = buffer.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			throw new BannerPDFGeneratorException("File read exception.", e);
		}

		return stringBuilder.toString();
	}

	/**
	 * The JSON text must be a single object. A top-level array or malformed input raises
	 * JSONException, which is rethrown as BannerPDFGeneratorException.
	 */
	private String toXmlString(String jsonString) throws BannerPDFGeneratorException {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String xmlString = XML.toString(jsonObject);
			return xmlString;
		} catch (JSONException je) {
			throw new BannerPDFGeneratorException("JSON conversion exception", je);
		}
	}

}
