/*
 * Contract with one no-argument method, attemptTransfer, implemented by handler couplings.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

public interface IHandlerCoupling {
	void attemptTransfer();
}
