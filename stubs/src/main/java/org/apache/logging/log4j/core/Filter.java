// Stand-in for log4j-core's Filter: only what this project calls.
package org.apache.logging.log4j.core;

public interface Filter {
    Result filter(LogEvent event);

    enum Result {
        ACCEPT, NEUTRAL, DENY
    }
}
