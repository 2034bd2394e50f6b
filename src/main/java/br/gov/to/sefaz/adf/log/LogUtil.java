/*
 * Holds logging constants shared by the processors and registers this package with Log4j's plugin
 * discovery.
 */
package br.gov.to.sefaz.adf.log;

import java.nio.charset.Charset;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.plugins.util.PluginManager;

public final class LogUtil {
    
    /**
     * An intensity of 100 equals FATAL's, so this level passes any level filter that FATAL passes.
     */
    public static final Level BUSINNESS = Level.forName("BUSINNESS", 100);
    
    public static final String MDC_GUID = "GUID";
    
    public static final Charset CHARSET = Charset.forName("UTF-8");
    
    public static void configure() {
        PluginManager.addPackage(AdfPropertiesLookup.class.getPackage().getName());
    }
    
}
