/*
 * Builds an AdapterFactory from a class name by reflection: create loads the class, requires it to
 * be an AdapterFactory subtype and leaves construction to the shared instance; a null name gives
 * null.
 */
package org.galvalor.stark.nativeads.adapter2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.galvalor.stark.util.Preconditions;
import org.galvalor.stark.nativeads.AdapterFactory;

public class AdapterRegistry {
    protected static AdapterRegistry instance = new AdapterRegistry();

    /**
     * 通过反射创建一个AdapterFactory对象
     */
    public static AdapterFactory create(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AdapterFactory result = null;
        if (className != null) {
            // asSubclass throws ClassCastException if the named class is not an AdapterFactory.
            Class<? extends AdapterFactory> factoryClass = Class.forName(className).asSubclass(AdapterFactory.class);
            result = instance.instantiate(factoryClass);
        }
        return result;
    }

    protected AdapterFactory instantiate(Class<? extends AdapterFactory> factoryClass)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Preconditions.checkNotNull(factoryClass);
        Constructor<? extends AdapterFactory> constructor = factoryClass.getDeclaredConstructor();
        // Making the no-argument constructor accessible lets factories with a non-public
        // constructor be built as well.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
