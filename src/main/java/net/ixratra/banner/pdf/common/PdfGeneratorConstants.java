/*
 * Names and values the PDF generator sets as an XSLT parameter and as transformer output encoding.
 */
package net.ixratra.banner.pdf.common;

public class PdfGeneratorConstants {

	public static final String FOP_VERSION_PARAM = "versionParam";
	public static final String FOP_VERSION_VALUE = "2.0";
	public static final String FOP_ENCODING_PARAM = "encoding";
	public static final String FOP_ENCODING_VALUE = "UTF-8";

}
