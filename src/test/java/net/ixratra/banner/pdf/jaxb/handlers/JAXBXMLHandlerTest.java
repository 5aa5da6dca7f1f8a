/*
 * Checks the static marshal and unmarshal helpers of JAXBXMLHandler against a one-field JAXB
 * class. Marshalling must write the field's markup characters as given, without entity escaping.
 * Unmarshalling is tested from a string and from an XMLStreamReader, and an unknown root element
 * must raise JAXBException.
 */
package net.ixratra.banner.pdf.jaxb.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;

import org.junit.Test;

/**
 * Marshals and unmarshals a small JAXB class through JAXBXMLHandler.
 */
public class JAXBXMLHandlerTest {

	/**
	 * The class and its field are public, so JAXB can create it and bind the field as a child
	 * element.
	 */
	@XmlRootElement(name = "note")
	public static class Note {
		public String body;
	}

	private static final String XML = "<note><body>Summer Sale</body></note>";

	@Test
	public void marshalWritesContentUnescaped() throws Exception {
		Note note = new Note();
		note.body = "<b>Summer</b> & \"Sale\"";
		String xml = JAXBXMLHandler.marshal(JAXBContext.newInstance(Note.class), note);
		// The expected text has no &lt; or &amp; entities, so it pins down the unescaped output.
		assertTrue(xml, xml.contains("<body><b>Summer</b> & \"Sale\"</body>"));
	}

	@Test
	public void unmarshalReadsStringAndStreamReader() throws Exception {
		JAXBContext context = JAXBContext.newInstance(Note.class);
		assertEquals("Summer Sale", ((Note) JAXBXMLHandler.unmarshal(context, XML)).body);
		// The XMLStreamReader overload must give the same result as the string overload.
		assertEquals("Summer Sale", ((Note) JAXBXMLHandler.unmarshal(context,
				XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(XML)))).body);
	}

	@Test
	public void unmarshalRejectsUnknownRoot() {
		// The context knows only the root "note", so "other" cannot be mapped.
		assertThrows(JAXBException.class,
				() -> JAXBXMLHandler.unmarshal(JAXBContext.newInstance(Note.class), "<other/>"));
	}
}
