/*
 * Receipt task adding nothing to ReceiptAckTaskBase.
 */
package app.msg.ops;

import app.core.task.receipt.ReceiptAckTaskBase;

public class ReceiptPollTask extends ReceiptAckTaskBase {
}
