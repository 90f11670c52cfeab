/*
 * Null checks that throw NullPointerException with a formatted message, and DebugCheck, which
 * throws only while its enabled flag is set and otherwise returns false. All paths go through
 * checkCondition, which formats a message only when the reference is null.
 */
package org.galvalor.stark.util;

import java.util.IllegalFormatException;

/**
 * 参数校验类
 * 未满足必须条件时会抛出异常；DebugCheck 根据开关决定是否抛出异常
 */
@SuppressWarnings("unused")
public final class Preconditions {

    /**
     * 检查object不能为null
     *
     * @param reference 判断的对象
     */
    public static void checkNotNull(Object reference) {
        // The "" argument goes to String.format, and a template without format specifiers simply
        // ignores it.
        checkCondition(reference, true, "Object can not be null.", "");
    }

    /**
     * 检查
     * object不能为null
     *
     * @param reference    判断的对象
     * @param errorMessage 提示文字
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        checkCondition(reference, true, errorMessage, "");
    }

    /**
     * Returns true for a non-null object. For null, it throws if throwException is set and returns
     * false otherwise.
     */
    private static boolean checkCondition(Object object, boolean throwException, String errorMessageTemplate, Object... errorMessageArgs) {
        boolean result = true;
        if (object == null) {
            String errorMessage = formatMessage(errorMessageTemplate, errorMessageArgs);
            if (throwException) {
                throw new NullPointerException(errorMessage);
            } else {
                result = false;
            }
        }
        return result;
    }

    private static String formatMessage(String errorMessageTemplate, Object[] errorMessageArgs) {
        // String.valueOf turns a null template into "null", so String.format never receives null.
        String message = String.valueOf(errorMessageTemplate);
        try {
            // If the specifiers do not fit the arguments, e.g. "%d" given "",
            // IllegalFormatException is thrown and the unformatted template is kept.
            message = String.format(message, errorMessageArgs);
        } catch (IllegalFormatException ignored) {
        }
        return message;
    }

    /**
     * Debug模式检查
     * 添加enabled状态，当为true时，抛出异常
     */
    public static final class DebugCheck {
        /**
         * Volatile, so a change is seen by checks on any thread. With the default false,
         * checkWithFlag(null, ...) returns false instead of throwing.
         */
        private static volatile boolean enabled = false;

        /**
         * 根据enabled状态，判断是否会抛出异常
         *
         * @param object       判断的条件
         * @param errorMeesage 提示文字
         * @return object不为null时返回true；object为null时，enabled为true则抛出异常，否则返回false
         */
        public static boolean checkWithFlag(Object object, String errorMeesage) {
            return checkCondition(object, enabled, errorMeesage, "");
        }
    }
}
