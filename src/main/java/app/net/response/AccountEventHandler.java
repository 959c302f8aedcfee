/*
 * Handles account event packets by type. For types 1, 2 and 3, a response packet is parsed into
 * its reply type and its account id is passed to NotifyCenter. finish is then called with a null
 * result whether or not the packet was a response.
 */
package app.net.response;

import chat.sdk.core.contact.NotifyCenter;
import chat.sdk.core.service.packet.Packet;
import chat.sdk.core.service.packet.friend.AccountEvent;
import chat.sdk.core.service.reply.AckEvent;
import chat.sdk.core.service.reply.ListEvent;
import chat.sdk.core.service.reply.ResultEvent;

public class AccountEventHandler extends BaseHandler {

    @Override
    public void handle(Packet response) {
        // Any other type falls through the switch untouched, so finish is not called for it.
        switch (response.getType()) {
            case 0x01:
                handleType1((AccountEvent) response);
                break;
            case 0x02:
                handleType2((AccountEvent) response);
                break;
            case 0x03:
                handleType3((AccountEvent) response);
                break;
        }
    }

    private void handleType1(AccountEvent response) {
        if (response.isResponse()) {
            AckEvent packet = (AckEvent) parse(response);
            // Only states 1 and 3 trigger a notification; for example a state 2 reply is parsed
            // but skipped, though finish still runs.
            if (packet.getState() == 1 ||
                    packet.getState() == 3
            ) {
                NotifyCenter.notify(packet.getAccountId());
            }
        }
        finish(response, null);
    }

    private void handleType2(AccountEvent response) {
        if (response.isResponse()) {
            ListEvent packet = (ListEvent) parse(response);
            // Unlike type 1, every parsed list reply notifies, passing its state along with the
            // account id.
            NotifyCenter.notify(packet.getAccountId(), packet.getState());
        }
        finish(response, null);
    }

    private void handleType3(AccountEvent response) {
        if (response.isResponse()) {
            ResultEvent packet = (ResultEvent) parse(response);
            NotifyCenter.notify(packet.getAccountId());
        }
        finish(response, null);
    }
}
