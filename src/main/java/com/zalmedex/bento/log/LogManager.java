/*
 * Static switches that turn file logging on or off on the shared Logger instance.
 */
package com.zalmedex.bento.log;

public class LogManager {
    
    public static void setDebugOn() {
        Logger.getInstance().setDebugOn();
    }
    
    public static void setDebugOff() {
        Logger.getInstance().setDebugOff();
    }
}
