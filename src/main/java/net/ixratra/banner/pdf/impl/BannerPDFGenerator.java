package net.ixratra.banner.pdf.impl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.SecureRandom;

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

import net.ixratra.banner.pdf.common.BannerPDFGeneratorConstants;
import net.ixratra.banner.pdf.exceptions.BannerPDFGeneratorException;
import net.ixratra.banner.pdf.intf.IBannerPDFGenerator;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implementation of the IBannerPDFGenerator interface.
 */
public class BannerPDFGenerator implements IBannerPDFGenerator {

    /* (non-Javadoc)
     * @see net.ixratra.banner.pdf.intf.IBannerPDFGenerator#generatePdfFromXmlString(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ByteArrayOutputStream generatePdfFromXmlString(final String xmlString, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException {
        // The XML is handed over as characters, so no byte decoding happens before parsing, and an
        // encoding named in the XML declaration is not used to read it.
        final StringReader sourceReader = new StringReader(xmlString);
        final Source xmlSource = new StreamSource(sourceReader);
        final Source xslSource = new StreamSource(this.getFile(xslUrl));
        final File configFile = this.getFile(configUrl);
        final ByteArrayOutputStream out = this.createPdf(xmlSource, xslSource, configFile);
        return out;
    }

    /* (non-Javadoc)
     * @see net.ixratra.banner.pdf.intf.IBannerPDFGenerator#generatePdfFromXmlFile(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ByteArrayOutputStream generatePdfFromXmlFile(final String xmlUrl, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException {
        final Source xmlSource = new StreamSource(this.getFile(xmlUrl));
        final Source xslSource = new StreamSource(this.getFile(xslUrl));
        final File configFile = this.getFile(configUrl);
        final ByteArrayOutputStream out = this.createPdf(xmlSource, xslSource, configFile);
        return out;
    }

    /* (non-Javadoc)
     * @see net.ixratra.banner.pdf.intf.IBannerPDFGenerator#generatePdfFromJsonString(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ByteArrayOutputStream generatePdfFromJsonString(final String jsonString, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException {
        // JSON is turned into XML text first; see toXmlString for what shape of JSON gives a
        // well-formed document.
        final StringReader sourceReader = new StringReader(this.toXmlString(jsonString));
        final Source xmlSource = new StreamSource(sourceReader);
        final Source xslSource = new StreamSource(this.getFile(xslUrl));
        final File configFile = this.getFile(configUrl);
        final ByteArrayOutputStream out = this.createPdf(xmlSource, xslSource, configFile);
        return out;
    }

    /* (non-Javadoc)
     * @see net.ixratra.banner.pdf.intf.IBannerPDFGenerator#generatePdfFromJsonFile(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ByteArrayOutputStream generatePdfFromJsonFile(final String jsonUrl, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException {
        // The JSON file is read with readFile, which joins lines without line breaks.
        final StringReader sourceReader = new StringReader(this.toXmlString(this.readFile(this.getFile(jsonUrl))));
        final Source xmlSource = new StreamSource(sourceReader);
        final Source xslSource = new StreamSource(this.getFile(xslUrl));
        final File configFile = this.getFile(configUrl);
        final ByteArrayOutputStream out = this.createPdf(xmlSource, xslSource, configFile);
        return out;
    }

    /**
     * This private method handles the generation of a PDF from an XML source and XSL file.
     * @param xmlSource The XML source.
     * @param xslSource The XSL file.
     * @param configFile The configuration File.
     * @return an array output stream containing the generated PDF.
     * @throws BannerPDFGeneratorException
     */
    private ByteArrayOutputStream createPdf(final Source xmlSource, final Source xslSource, final File configFile) throws BannerPDFGeneratorException {

        // FOP writes the PDF into this buffer; it holds the whole document only once the transform
        // has ended.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Fop fop = null;
        
        try {
            // Setup the FOP processor.
            FopFactory fopFactory = FopFactory.newInstance();
            // A config file that is unreadable or malformed surfaces as IOException or
            // SAXException, both mapped below.
            fopFactory.setUserConfig(configFile);
            
            FOUserAgent user = fopFactory.newFOUserAgent();
            // A new random owner password of 20 letters and digits from SecureRandom is set on
            // every call and never returned, so no caller or reader of the PDF learns it.
            user.getRendererOptions().put( "owner-password", RandomStringUtils.random(20, 0, 0, true, true, null, new SecureRandom()));
            
            // The Fop must exist before the transform, because its default handler is the SAX
            // target that receives the XSL-FO events.
            fop = fopFactory.newFop(MimeConstants.MIME_PDF, user, out);

            // Setup the XSLT processor and specify the output parameters.
            TransformerFactory factory = TransformerFactory.newInstance();
            // The stylesheet is compiled here, so a syntax error in it surfaces as
            // TransformerConfigurationException.
            Transformer transformer = factory.newTransformer(xslSource);
            // The stylesheet can read this as the parameter versionParam with the value "2.0".
            transformer.setParameter(BannerPDFGeneratorConstants.FOP_VERSION_PARAM, BannerPDFGeneratorConstants.FOP_VERSION_VALUE);
            transformer.setOutputProperty(BannerPDFGeneratorConstants.FOP_ENCODING_PARAM, BannerPDFGeneratorConstants.FOP_ENCODING_VALUE);
            
            // Result transform to FOP for processing.
            Result transformResult = new SAXResult(fop.getDefaultHandler());
            
            // Transform the XML using the specified XSL specification.
            transformer.transform(this.toSaxSource(xmlSource), transformResult);
            
        } catch (FOPException fope) {
            // Every checked failure is rethrown with its cause, and the partly written buffer is
            // dropped.
            throw new BannerPDFGeneratorException("FOP exception.", fope);
            
        } catch (ParserConfigurationException pce) {
            throw new BannerPDFGeneratorException("FOP Configuration exception.", pce);
            
        } catch (TransformerConfigurationException tce) {
            throw new BannerPDFGeneratorException("FOP Transformation Configuration exception.", tce);
            
        } catch (TransformerException te) {
            throw new BannerPDFGeneratorException("FOP Transformation exception.", te);
            
        } catch (SAXException se) {
            throw new BannerPDFGeneratorException("FOP Configuration exception.", se);
            
        } catch (IOException ioe) {
            throw new BannerPDFGeneratorException("FOP file i/o exception.", ioe);
        }
        
        return out;
    }

    /**
     * Wraps an XML source in a SAX source whose parser does not load external entities or DTDs.
     * @param source The XML source.
     * @return The SAX source reading the same input.
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    private Source toSaxSource(final Source source) throws SAXException, ParserConfigurationException {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Namespace awareness lets namespaced elements in the input match the stylesheet's
        // patterns.
        parserFactory.setNamespaceAware(true);
        // External entities and external DTDs are not loaded, so the input cannot pull other files
        // or URLs into the document. These features must be set before newSAXParser, which takes
        // the factory's settings when it is called.
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
        // The parser reads the same input the given Source held, whether a reader, a stream or a
        // file.
        return new SAXSource(reader, SAXSource.sourceToInputSource(source));
    }
    
    /**
     * Method will return the file found at the specified location.
     * @param urlString The URL of the resource.
     * @return The file found at the specified location.
     * @throws BannerPDFGeneratorException
     */
    private File getFile(final String urlString) throws BannerPDFGeneratorException {
        File urlFile;
        
        // Only null and empty paths are rejected; the path is not checked for existence, so a
        // missing file fails later inside createPdf.
        if (urlString != null && !urlString.isEmpty()) {
            urlFile = new File(urlString);
            
        } else {
            throw new BannerPDFGeneratorException("File was not specified.");
        }
        
        return urlFile;
    }

    /**
     * Method will read in a file represented by a File object.
     * @param file The file object.
     * @return The file content as a String.
     * @throws BannerPDFGeneratorException
     */
    private String readFile(final File file) throws BannerPDFGeneratorException {

        StringBuilder stringBuilder = new StringBuilder();
        
        // Decoded as UTF-8 whatever the platform default is.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader buffer = new BufferedReader(reader)) {
            
            String line;
            
            while ((line = buffer.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them:
                // "a" and "b" on two lines become "ab".
                stringBuilder.append(line);
            }
            
        } catch (IOException e) {
            throw new BannerPDFGeneratorException("File read exception.", e);
        }

        return stringBuilder.toString();
    }

    /**
     * Method will convert a JSON formatted string to an XML formatted string.
     * @param jsonString The JSON formatted string.
     * @return The XML formatted string.
     * @throws BannerPDFGeneratorException
     */
    private String toXmlString(final String jsonString) throws BannerPDFGeneratorException {
        String xmlString;
        
        try {
            // The text must be a JSON object; an array or a bare value raises JSONException.
            JSONObject jsonObject = new JSONObject(jsonString);
            // No root tag name is given, so each top-level key becomes its own element: {"a":1}
            // gives <a>1</a>. The JSON therefore needs exactly one top-level key to give a
            // well-formed document.
            xmlString = XML.toString(jsonObject);
            
        } catch (JSONException je) {
            throw new BannerPDFGeneratorException("JSON conversion exception", je);
        }

        return xmlString;
    }

	/**
	 * Generates a PDF from an XML string that may contain non-ASCII characters.
	 * @param unicodeXMLString The XML content as a String.
	 * @param xslUrl The URL to the XSL file.
	 * @param configUrl The URL to the configuration xconf file.
	 * @return The generated PDF in an array output stream.
	 * @throws BannerPDFGeneratorException
	 */
	public ByteArrayOutputStream generateFileFromUnicode(
			String unicodeXMLString, String xslUrl, String configUrl) throws BannerPDFGeneratorException{
		
		// Same path as generatePdfFromXmlString; the string goes in as characters, so non-ASCII
		// text is not re-encoded before parsing. This method is not declared in
		// IBannerPDFGenerator, so callers need the concrete type.
		final StringReader reader = new StringReader(unicodeXMLString);
        final Source xmlSource = new StreamSource(reader);
        final Source xslSource = new StreamSource(this.getFile(xslUrl));
        final File configFile = this.getFile(configUrl);
        final ByteArrayOutputStream out = this.createPdf(xmlSource, xslSource, configFile);
		
		return out;
	}
}
