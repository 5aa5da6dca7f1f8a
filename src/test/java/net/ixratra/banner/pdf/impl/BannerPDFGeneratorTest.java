/*
 * Tests BannerPDFGenerator end to end by turning XML or JSON, given as strings or files, into PDFs
 * and reading their text back with PDFBox. Each test uses the same stylesheet and config file, a
 * fresh generator, and the two static helpers, which PdfGeneratorTest also imports. Success tests
 * check the rendered text lines. Failure tests check that bad paths, missing files, malformed JSON
 * and failed transforms all surface as BannerPDFGeneratorException, and pin the exact message
 * where one is expected.
 */
package net.ixratra.banner.pdf.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.ixratra.banner.pdf.exceptions.BannerPDFGeneratorException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each generate method of BannerPDFGenerator on the example's stylesheet and config file.
 */
public class BannerPDFGeneratorTest {

    /**
     * Relative paths resolve against the working directory, so the tests must run from the folder
     * that holds example/.
     */
    static final String XSL = "example/banner.xsl";
    static final String XCONF = "example/fop.xconf";

    /**
     * Each test gets its own folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BannerPDFGenerator generator = new BannerPDFGenerator();

    /**
     * Reads the text of a PDF, opened with the empty user password.
     */
    static String text(final ByteArrayOutputStream pdf) throws IOException {
        // The generated PDFs are encrypted yet still open here without a password, so this helper
        // works only while the user password stays empty.
        try (PDDocument document = PDDocument.load(pdf.toByteArray())) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Writes a file in UTF-8 and returns its path.
     */
    static String write(final TemporaryFolder folder, final String content) throws IOException {
        // The file gets a unique name, so several calls in one test never overwrite each other.
        final File file = folder.newFile();
        // The content is written as UTF-8 on purpose, so the non-ASCII JSON test fails if the
        // generator reads files in another charset.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void xmlStringGivesPdfEncryptedWithNewOwnerPasswordEachCall() throws Exception {
        final String xml = "<banner><name>Summer Sale</name></banner>";
        final ByteArrayOutputStream first = generator.generatePdfFromXmlString(xml, XSL, XCONF);
        // The same input is rendered twice so the two encryption dictionaries can be compared.
        final ByteArrayOutputStream second = generator.generatePdfFromXmlString(xml, XSL, XCONF);

        final String text = text(first);
        assertTrue(text, text.contains("name: Summer Sale"));
        assertTrue(text, text.contains("Version 2.0"));
        try (PDDocument one = PDDocument.load(first.toByteArray());
                PDDocument two = PDDocument.load(second.toByteArray())) {
            assertTrue(one.isEncrypted());
            // The owner key is derived from the owner password alone, so new passwords give new keys.
            assertFalse(Arrays.equals(one.getEncryption().getOwnerKey(), two.getEncryption().getOwnerKey()));
        }
    }

    @Test
    public void xmlFileGivesPdf() throws Exception {
        // The text checks depend on the content of example/banner.xml, so they must change
        // together with that file.
        final String text = text(generator.generatePdfFromXmlFile("example/banner.xml", XSL, XCONF));
        assertTrue(text, text.contains("name: Summer Sale"));
        assertTrue(text, text.contains("date: 2026-07-01"));
    }

    @Test
    public void jsonStringGivesPdfWithTopLevelKeyAsRoot() throws Exception {
        // The top-level key becomes the root element, and the number 12 is expected back as the
        // text "12".
        final String json = "{\"banner\": {\"name\": \"Winter Sale\", \"price\": 12}}";
        final String text = text(generator.generatePdfFromJsonString(json, XSL, XCONF));
        assertTrue(text, text.contains("name: Winter Sale"));
        assertTrue(text, text.contains("price: 12"));
    }

    @Test
    public void jsonFileIsReadAsUtf8() throws Exception {
        // The newlines in the JSON are whitespace between tokens, and the accented letters check
        // the charset of the file read.
        final String path = write(folder, "{\"banner\": {\n\"name\": \"Caf\u00e9 Zo\u00eb\"\n}}\n");
        final String text = text(generator.generatePdfFromJsonFile(path, XSL, XCONF));
        assertTrue(text, text.contains("name: Caf\u00e9 Zo\u00eb"));
    }

    @Test
    public void unicodeXmlGivesPdf() throws Exception {
        final String xml = "<banner><name>M\u00fcller Stra\u00dfe</name></banner>";
        // This method takes an XML string with non-ASCII text and returns the PDF stream like the
        // other methods.
        final String text = text(generator.generateFileFromUnicode(xml, XSL, XCONF));
        assertTrue(text, text.contains("name: M\u00fcller Stra\u00dfe"));
    }

    @Test
    public void nullOrEmptyPathIsRejected() {
        // A null stylesheet path and an empty config path both give the same message.
        assertEquals("File was not specified.", assertThrows(BannerPDFGeneratorException.class,
                () -> generator.generatePdfFromXmlString("<banner/>", null, XCONF)).getMessage());
        assertEquals("File was not specified.", assertThrows(BannerPDFGeneratorException.class,
                () -> generator.generatePdfFromXmlFile("example/banner.xml", XSL, "")).getMessage());
    }

    @Test
    public void missingFileFails() {
        // The missing input file must come back wrapped in the library's exception, not as a raw
        // IOException.
        assertThrows(BannerPDFGeneratorException.class,
                () -> generator.generatePdfFromXmlFile("example/missing.xml", XSL, XCONF));
    }

    @Test
    public void malformedJsonFails() {
        // Truncated JSON fails before any transform, with the conversion message.
        assertEquals("JSON conversion exception", assertThrows(BannerPDFGeneratorException.class,
                () -> generator.generatePdfFromJsonString("{\"banner\": ", XSL, XCONF)).getMessage());
    }

    @Test
    public void jsonWithTwoTopLevelKeysFailsInTheTransform() {
        // This JSON parses, so the error surfaces later, in the transform, and carries that
        // message instead of the conversion one.
        assertEquals("FOP Transformation exception.", assertThrows(BannerPDFGeneratorException.class,
                () -> generator.generatePdfFromJsonString("{\"a\": \"1\", \"b\": \"2\"}", XSL, XCONF)).getMessage());
    }
}
