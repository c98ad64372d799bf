// Stand-in for log4j-core's ThrowableProxy: only what this project calls.
package org.apache.logging.log4j.core.impl;

public class ThrowableProxy {
}
