// Stand-in for log4j-core's LogEvent: only what this project calls.
package org.apache.logging.log4j.core;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.impl.ThrowableProxy;
import org.apache.logging.log4j.message.Message;

public interface LogEvent {
    Level getLevel();

    String getLoggerName();

    Message getMessage();

    Throwable getThrown();

    ThrowableProxy getThrownProxy();
}
