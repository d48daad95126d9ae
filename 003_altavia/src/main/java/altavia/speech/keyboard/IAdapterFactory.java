package altavia.speech.keyboard;

import java.io.Serializable;

/**
 * Looks up adapters for objects. Implementations must be serializable because this interface
 * extends Serializable.
 */
public interface IAdapterFactory extends Serializable
{
     /**
     * Returns an object which is an instance of the given class
     * associated with the specified adaptable object.
     *
     * @param adaptableObject the adaptable object being queried
     * @param adapterType the type of adapter to look up
     * @return an object castable to the given adapter type
     */
    Object getAdapter(Object adaptableObject, Class<?> adapterType);
}
