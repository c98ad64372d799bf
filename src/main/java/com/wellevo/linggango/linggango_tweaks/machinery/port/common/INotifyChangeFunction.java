/*
 * Functional interface for a no-argument, no-result callback, so a lambda can be passed.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

@FunctionalInterface
public interface INotifyChangeFunction {
	void call();
}
