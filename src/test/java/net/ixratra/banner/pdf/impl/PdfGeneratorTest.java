/*
 * Tests the shared PdfGenerator instance and the overloads that take a map of stylesheet
 * arguments. One test renders the same data through the XML string, XML file, JSON string and JSON
 * file methods and checks that the title argument, the data and the version line all reach the
 * PDF. The other checks that a null map leaves the stylesheet's default title in place. PDF
 * reading, file writing and the file paths come from BannerPDFGeneratorTest.
 */
package net.ixratra.banner.pdf.impl;

import static net.ixratra.banner.pdf.impl.BannerPDFGeneratorTest.XCONF;
import static net.ixratra.banner.pdf.impl.BannerPDFGeneratorTest.XSL;
import static net.ixratra.banner.pdf.impl.BannerPDFGeneratorTest.text;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.ixratra.banner.pdf.intf.IPdfGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the generate methods of the shared PdfGenerator instance with stylesheet arguments.
 */
public class PdfGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void argsReachTheStylesheetThroughAllFourMethods() throws Exception {
		// The key "title" must match a parameter name the stylesheet reads.
		Map<String, String> args = Collections.singletonMap("title", "Quarterly Report");
		PdfGenerator generator = PdfGenerator.getInstance();
		// The XML methods are called through the interface type, and the JSON methods through the
		// concrete class.
		IPdfGenerator shared = generator;
		String json = "{\"banner\": {\"name\": \"Summer Sale\"}}";
		String jsonPath = BannerPDFGeneratorTest.write(folder, json);

		// All four PDFs are built before the loop, so any failure in generating them stops the
		// test before a single text check runs.
		for (ByteArrayOutputStream pdf : Arrays.asList(
				shared.generatePdfFromXmlString("<banner><name>Summer Sale</name></banner>", XSL, XCONF, args),
				shared.generatePdfFromXmlFile("example/banner.xml", XSL, XCONF, args),
				generator.generatePdfFromJsonString(json, XSL, XCONF, args),
				generator.generatePdfFromJsonFile(jsonPath, XSL, XCONF, args))) {
			String text = text(pdf);
			assertTrue(text, text.contains("Quarterly Report"));
			assertTrue(text, text.contains("name: Summer Sale"));
			assertTrue(text, text.contains("Version 2.0"));
		}
	}

	@Test
	public void nullArgsKeepTheStylesheetDefaults() throws Exception {
		String text = text(PdfGenerator.getInstance().generatePdfFromXmlString("<banner><name>Summer Sale</name></banner>",
				XSL, XCONF, null));
		// With no arguments, the first text on the page is the stylesheet's own default title.
		assertTrue(text, text.startsWith("Banner"));
	}
}
