/*
 * Reflection helpers: findMethod walks up the class hierarchy to find a declared method of any
 * visibility, and MethodInvoker uses it to call a named method on a target.
 */
package org.galvalor.stark.util.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ReflectUtils {

    /**
     * getDeclaredMethod finds private and protected methods but looks at one class only, so the
     * loop tries each superclass in turn. It throws a message-less NoSuchMethodException once the
     * superclass chain ends in null.
     */
    public static Method findMethod(Class<?> targetClass, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        // Find a  method within this or any parent class.
        Class<?> baseClass = targetClass;
        while (baseClass != null) {
            try {
                return baseClass.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
                baseClass = baseClass.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }

    /**
     * Holds a target and a method name. paramTypes and args start empty and staticCall and
     * accessible start false, so as constructed it calls a no-argument instance method, as
     * MemoryUtils does with getLargeMemoryClass.
     */
    public static class MethodInvoker {

        private final String methodName;
        private final Object target;
        private List<Class<?>> paramTypes;
        private List<Object> args;

        private boolean staticCall;
        private boolean accessible;

        private Class<?> targetClass;

        public MethodInvoker(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.paramTypes = new ArrayList<Class<?>>();
            this.args = new ArrayList<Object>();
            // A null target leaves targetClass null, so findMethod's loop never runs and invoke()
            // throws NoSuchMethodException.
            this.targetClass = target != null ? target.getClass() : null;
        }

        public Object invoke() throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            Method foundMethod = findMethod(targetClass, methodName, paramTypes.toArray(new Class[paramTypes.size()]));

            // Calling a non-public method found by findMethod needs setAccessible. Without it,
            // such a call throws IllegalAccessException.
            if (accessible) {
                foundMethod.setAccessible(true);
            }

            Object[] argsArray = args.toArray();
            // A static call passes null as the receiver, and any other call passes the target.
            if (staticCall) {
                return foundMethod.invoke(null, argsArray);
            } else {
                return foundMethod.invoke(target, argsArray);
            }
        }
    }
}
