/*
 * Creates CustomEventInterstitial adapters from a fully qualified class name through reflection. A
 * shared instance does the construction, so subclasses can replace how instances are made.
 */
package org.galvalor.stark.interstitial.factory;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.util.Preconditions;

public class InterstitialFactory {
    protected static InterstitialFactory instance = new InterstitialFactory();

    public static CustomEventInterstitial create(String clsName)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        CustomEventInterstitial interstitial = null;
        // A null or empty name returns null instead of throwing.
        if (!TextUtils.isEmpty(clsName)) {
            Class<? extends CustomEventInterstitial> clazz =
                    Class.forName(clsName).asSubclass(CustomEventInterstitial.class);
            interstitial = instance.instantiate(clazz);
        }
        return interstitial;
    }

    protected CustomEventInterstitial instantiate(Class<? extends CustomEventInterstitial> clazz)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Preconditions.checkNotNull(clazz);
        Constructor<? extends CustomEventInterstitial> customConstructor = clazz.getDeclaredConstructor();
        // setAccessible lets a non-public no-argument constructor be used, such as the one of a
        // package-private adapter class; a class with no such constructor throws
        // NoSuchMethodException.
        customConstructor.setAccessible(true);
        return customConstructor.newInstance();
    }
}
