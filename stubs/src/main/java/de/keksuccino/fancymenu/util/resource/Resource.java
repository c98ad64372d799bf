// Stand-in for FancyMenu's Resource: only what this project calls.
package de.keksuccino.fancymenu.util.resource;

import java.io.Closeable;

public interface Resource extends Closeable {
}
