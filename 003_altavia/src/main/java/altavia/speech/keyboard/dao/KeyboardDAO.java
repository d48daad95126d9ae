/*
 * Reads a typed object from character input and writes objects as characters or bytes, with any
 * failure raised as DAOException.
 */
package altavia.speech.keyboard.dao;

import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface KeyboardDAO {

	<T> T read(Class<T> clazz, Reader reader) throws DAOException;

	void write(Object clazz, Writer writer) throws DAOException;

	void write(Object clazz, OutputStream OutputStream) throws DAOException;
}
