package org.enceladus.callshow.track;

/** Stand-in for the call-show module's stats logger. */
public interface ILogger {
}
