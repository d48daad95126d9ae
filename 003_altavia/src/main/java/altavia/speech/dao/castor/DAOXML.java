/*
 * Caches one Castor XMLContext per instance, built on first use from the subclass's mapping file.
 * Each read or write makes a fresh unmarshaller or marshaller from that context. read casts the
 * unmarshalled root to the requested type. Both write methods share one StAX path, and the stream
 * variant wraps its stream in a UTF-8 writer. Every checked failure comes out as a DAOException.
 */
package altavia.speech.dao.castor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;

import altavia.speech.keyboard.dao.DAOException;

/**
 * Reads and writes objects as XML with Castor. Each subclass names, through
 * getMappingClass(), the class beside which its mapping file lies: the
 * mapping of altavia.stats.StatsDAOXML is altavia/stats/StatsDAOXML.xml.
 */
public abstract class DAOXML {

	private static final Log LOG = LogFactory.getLog(DAOXML.class);

	private static final String ENCODING = "UTF-8";

	/**
	 * Built on first use from the mapping file.
	 */
	private XMLContext context;

	/**
	 * @return the class whose simple name, with ".xml", names the mapping file
	 *         beside it
	 */
	protected abstract Class<? extends DAOXML> getMappingClass();

	/**
	 * Synchronized so that concurrent first calls build the context only once. context is assigned
	 * only after the mapping has loaded, so a failed load leaves it null and the next call tries
	 * again.
	 */
	private synchronized XMLContext getContext() throws DAOException {
		if (context == null) {
			Class<? extends DAOXML> mappingClass = getMappingClass();
			// A relative name, resolved in the mapping class's own package.
			URL url = mappingClass.getResource(mappingClass.getSimpleName() + ".xml");
			if (url == null) {
				throw new DAOException("no mapping file for " + mappingClass.getName());
			}
			try {
				// The mapping class's loader is the one used to resolve the classes the mapping
				// names.
				Mapping mapping = new Mapping(mappingClass.getClassLoader());
				mapping.loadMapping(url);
				XMLContext xmlContext = new XMLContext();
				xmlContext.addMapping(mapping);
				context = xmlContext;
				LOG.debug("mapping loaded from " + url);
			} catch (MappingException | IOException e) {
				throw new DAOException("unable to load mapping " + url, e);
			}
		}
		return context;
	}

	public <T> T read(Class<T> clazz, Reader reader) throws DAOException {
		Unmarshaller unmarshaller = getContext().createUnmarshaller();
		unmarshaller.setClass(clazz);
		try {
			// Throws ClassCastException, not DAOException, when the root maps to another type.
			return clazz.cast(unmarshaller.unmarshal(reader));
		} catch (MarshalException | ValidationException e) {
			throw new DAOException("unable to read " + clazz.getName(), e);
		}
	}

	/**
	 * Marshals through StAX: on Java 17 Castor's own Writer serializer relies
	 * on an internal JDK class that is no longer open.
	 */
	public void write(Object object, Writer writer) throws DAOException {
		Marshaller marshaller = getContext().createMarshaller();
		try {
			XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			marshaller.setXmlStreamWriter(xmlWriter);
			marshaller.marshal(object);
			// Both flushes are needed because the writer is left open for the caller, who owns it.
			xmlWriter.flush();
			writer.flush();
		} catch (XMLStreamException | MarshalException | ValidationException | IOException e) {
			throw new DAOException("unable to write " + object, e);
		}
	}

	public void write(Object object, OutputStream outputStream) throws DAOException {
		try {
			// The OutputStreamWriter is never closed, so the stream stays open. The catch only
			// sees the encoding lookup, since the inner write reports its own failures as
			// DAOException.
			write(object, new OutputStreamWriter(outputStream, ENCODING));
		} catch (IOException e) {
			throw new DAOException("unable to write " + object, e);
		}
	}
}
