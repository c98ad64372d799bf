// Stand-in for log4j-core's LoggerConfig: only what this project calls.
package org.apache.logging.log4j.core.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.core.Filter;

public class LoggerConfig {
    private final List<Filter> filters = new ArrayList<>();
    private boolean additive = true;

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    public boolean isAdditive() {
        return additive;
    }
}
