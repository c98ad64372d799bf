// Stand-in for log4j-core's Configuration: only what this project calls.
package org.apache.logging.log4j.core.config;

import java.util.Map;

public interface Configuration {
    LoggerConfig getRootLogger();

    Map<String, LoggerConfig> getLoggers();
}
