/*
 * Receipt task adding nothing to ReceiptTaskBase.
 */
package app.msg.ops;

import app.core.task.receipt.ReceiptTaskBase;

public class ReceiptAckTask extends ReceiptTaskBase {
}
