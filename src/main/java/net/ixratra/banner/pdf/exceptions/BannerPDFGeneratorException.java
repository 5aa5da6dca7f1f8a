package net.ixratra.banner.pdf.exceptions;

/**
 * Represents any exception that occurs while PDF generation is working.
 */
public class BannerPDFGeneratorException extends Exception {

    /**
     * A fixed value keeps serialized instances compatible across builds while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Default constructor.
     */
    public BannerPDFGeneratorException() {
        super();
    }

    /**
     * Exception constructor which takes a message string.
     *
     * @param message The exception message.
     */
    public BannerPDFGeneratorException(final String message) {
        super(message);
    }

    /**
     * Exception constructor which takes a message string and an exception cause.
     *
     * @param message The exception message.
     * @param cause The exception cause.
     */
    public BannerPDFGeneratorException(final String message, final Throwable cause) {
        // Keeps the underlying FOP, XSLT, JSON or I/O error as the cause.
        super(message, cause);
    }

}
