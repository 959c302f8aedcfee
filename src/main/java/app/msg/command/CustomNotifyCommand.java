/*
 * Typed command reporting message type 101 and subtype 1, holding no state.
 */
package app.msg.command;

import app.core.command.TypedCommand;

public class CustomNotifyCommand extends TypedCommand {

    @Override
    public byte getMsgType() {
        return 101;
    }

    @Override
    public byte getSubType() {
        return 1;
    }
}
