// Stand-in for log4j-core's LoggerContext: only what this project calls.
package org.apache.logging.log4j.core;

import org.apache.logging.log4j.core.config.Configuration;

public class LoggerContext {
    private Configuration configuration;

    /**
     * Always null here; log4j gives the active configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    public void updateLoggers() {
    }
}
