/*
 * Argument checks that throw NullPointerException with a formatted message when a reference is
 * null.
 */
package org.galvalor.stark.interstitial.util;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object reference) {
        // Both public overloads pass throwException true, so a null reference always throws here
        // and the call never returns false.
        check(reference, true, "Object can not be null.", "");
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        check(reference, true, errorMessage, "");
    }

    private static boolean check(Object reference, boolean throwException, String errorMessageTemplate, Object... errorMessageArgs) {
        boolean result = true;
        if (reference == null) {
            result = false;
            // The message is formatted before throwException is checked.
            String message = format(errorMessageTemplate, errorMessageArgs);
            if (throwException) {
                throw new NullPointerException(message);
            }
        }
        return result;
    }

    private static String format(String template, Object... args) {
        // String.valueOf turns a null template into "null" so that String.format still gets a
        // string.
        String templateString = String.valueOf(template);
        try {
            return String.format(templateString, args);
        } catch (IllegalFormatException ex) {
            // A malformed format pattern falls back to the raw template instead of throwing; extra
            // arguments, such as the "" the callers pass, are ignored when the template has no
            // specifiers.
            return templateString;
        }
    }
}
