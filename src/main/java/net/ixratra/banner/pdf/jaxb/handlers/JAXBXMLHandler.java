package net.ixratra.banner.pdf.jaxb.handlers;

import com.sun.xml.bind.marshaller.DataWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;

/**
 * Handles marshalling and unmarshalling of JAXB to and from XML.
 */
public class JAXBXMLHandler {


	/**
	 * Marshal (Object to XML) handler.  Note the JAXBCharacterEscapeHandler character
	 * escape handler.  This is used to ensure JAXB does NOT escape the incoming XML.
	 * It needs to be built into the source data.
	 * 
	 * @param context	        The JAXB Context to be used.
	 * @param obj				The object to marshal.
	 * @return					The string representing the XML document.
	 * @throws IOException 
	 * @throws JAXBException 
	 */
	public static String marshal(final JAXBContext context, final Object obj) throws IOException, JAXBException {

		StringWriter stringWriter = new StringWriter();
		// With this escape handler, text and attribute content go out unescaped, so the data must
		// already hold valid markup.
		DataWriter dataWriter = new DataWriter(stringWriter, "UTF-8", new JAXBCharacterEscapeHandler());
	    // A new Marshaller per call, since marshallers and unmarshallers are not thread-safe while
	    // the shared JAXBContext is.
	    Marshaller marshaller = context.createMarshaller();
	    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    marshaller.marshal(obj, dataWriter);
	
	    // Read after marshal returns, when the whole document has been written.
	    String xmlString = stringWriter.toString();

	    stringWriter.close();
	    
	    return xmlString;
	}
	

	/**
	 * Unmarshal (XML to Object) handler from a String XML definition.
	 * 
	 * @param context	JAXB Context to be used.
	 * @param xmlSource	The string containing XML from which to unmarshal.
	 * @return			The resultant object.
	 * @throws JAXBException 
	 */
	public static Object unmarshal(final JAXBContext context, final String xmlSource) throws JAXBException {

		Unmarshaller um = context.createUnmarshaller();
		// The XML must have a root element the context knows; otherwise a JAXBException is thrown.
		return um.unmarshal(new StringReader(xmlSource));

	}
	

	/**
	 * Unmarshal (XML to Object) handler from an XMLStreamReader.
	 * 
	 * @param context	JAXB Context to be used.
	 * @param xmlStreamReader	The XMLStreamReader from which to unmarshal.
	 * @return			The resultant object.
	 * @throws JAXBException 
	 */
	public static Object unmarshal(final JAXBContext context, final XMLStreamReader xmlStreamReader) throws JAXBException {

		Unmarshaller um = context.createUnmarshaller();
		// The reader must be positioned on START_DOCUMENT or START_ELEMENT.
		return um.unmarshal(xmlStreamReader);

	}

}
