// Stand-in for Sophisticated Core's TransferItemsMessage: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.network;

public class TransferItemsMessage {
}
