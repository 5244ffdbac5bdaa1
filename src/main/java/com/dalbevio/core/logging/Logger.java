package com.dalbevio.core.logging;

/**
 * What a LoggerBinder hands out: a logger an implementation is bound to.
 */
public interface Logger {
}
