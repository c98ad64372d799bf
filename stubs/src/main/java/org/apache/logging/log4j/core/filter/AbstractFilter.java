// Stand-in for log4j-core's AbstractFilter: only what this project calls.
package org.apache.logging.log4j.core.filter;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;

public abstract class AbstractFilter implements Filter {
    protected final Result onMatch;
    protected final Result onMismatch;

    protected AbstractFilter(Result onMatch, Result onMismatch) {
        this.onMatch = onMatch;
        this.onMismatch = onMismatch;
    }

    /**
     * Does nothing here; log4j's start marks the filter as started.
     */
    public void start() {
    }

    @Override
    public Result filter(LogEvent event) {
        return Result.NEUTRAL;
    }
}
