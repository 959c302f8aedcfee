/*
 * Command reporting message type 101 and subtype 7; the constructor only passes its id to
 * CommandBase.
 */
package app.msg.command;

import app.core.command.CommandBase;

public class CustomMsgCommand extends CommandBase {

    public CustomMsgCommand(int id) {
        super(id);
    }

    @Override
    public byte getMsgType() {
        return 101;
    }

    @Override
    public byte getSubType() {
        return 7;
    }
}
