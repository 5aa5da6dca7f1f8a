package net.ixratra.banner.pdf.intf;

import java.io.ByteArrayOutputStream;

import net.ixratra.banner.pdf.exceptions.BannerPDFGeneratorException;

/**
 * Represents the interface for the PDF Generator.
 */
public interface IBannerPDFGenerator {

    /**
     * This method will generate PDFs from String XML.
     *
     * @param xmlString The XML content as a String object.
     * @param xslUrl The URL to the XSL file.
     * @param configUrl The URL to the configuration xconf file.
     * @return The generated PDF in an array output stream.
     * @throws BannerPDFGeneratorException
     */
    public ByteArrayOutputStream generatePdfFromXmlString(final String xmlString, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException;

    /**
     * This method will generate PDFs from an XML File.
     *
     * @param xmlUrl The XML file.
     * @param xslUrl The URL to the XSL file.
     * @param configUrl The URL to the configuration xconf file.
     * @return The generated PDF in an array output stream.
     * @throws BannerPDFGeneratorException
     */
    public ByteArrayOutputStream generatePdfFromXmlFile(final String xmlUrl, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException;

    /**
     * This method will generate PDFs from JSON as a String.
     *
     * @param jsonString The JSON as a String object.
     * @param xslUrl The URL to the XSL file.
     * @param configUrl The URL to the configuration xconf file.
     * @return The generated PDF in an array output stream.
     * @throws BannerPDFGeneratorException
     */
    public ByteArrayOutputStream generatePdfFromJsonString(final String jsonString, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException;

    /**
     * This method will generate PDFs from a JSON file.
     *
     * @param jsonUrl The URL to JSON file.
     * @param xslUrl The URL to the XSL file.
     * @param configUrl The URL to the configuration xconf file.
     * @return The generated PDF in an array output stream.
     * @throws BannerPDFGeneratorException
     */
    public ByteArrayOutputStream generatePdfFromJsonFile(final String jsonUrl, final String xslUrl, final String configUrl) throws BannerPDFGeneratorException;
}
