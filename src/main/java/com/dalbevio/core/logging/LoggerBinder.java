/*
 * Declares a one-method contract that supplies a Logger to its callers.
 */
package com.dalbevio.core.logging;

public interface LoggerBinder {
    Logger getLogger();
}
