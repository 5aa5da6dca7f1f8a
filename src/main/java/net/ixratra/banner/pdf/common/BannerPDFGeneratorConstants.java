package net.ixratra.banner.pdf.common;

/**
 * Common constants used by the BannerPDFGenerator.  If a configuration of the engine is needed by
 * the client, add it to this list as a constant.
 */
public class BannerPDFGeneratorConstants {

	/**
	 * Common FOP transformer parameter name for the FOP version.
	 */
	public static final String FOP_VERSION_PARAM = "versionParam";
	
	/**
	 * Default setting of the FOP version.
	 */
	public static final String FOP_VERSION_VALUE = "2.0";
	
	/**
	 * Common FOP transformer parameter name for the FOP encoding.
	 */
	public static final String FOP_ENCODING_PARAM = "encoding";
	
	/**
	 * Default setting of the FOP encoding.
	 */
	public static final String FOP_ENCODING_VALUE = "UTF-8";
	
}
