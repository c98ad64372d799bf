// Stand-in for Quark's InventoryTransferHandler: only what this project calls.
package org.violetmoon.quark.base.handler;

public class InventoryTransferHandler {
    public interface TransferPredicate {
    }
}
