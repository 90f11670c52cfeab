package org.lormetor.notify.clean.track;

/**
 * Stand-in for the notification cleaner's stats logger; nothing calls it.
 */
public interface ILogger {
}
