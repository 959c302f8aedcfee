/*
 * Applies friend-list sync, record sync, and user status, kick and blacklist packets to local
 * stores and NotifyCenter, chosen by packet type. The list paths convert each cursor, save the
 * batch only when it is non-empty, then store the packet's timestamp as the new sync time. Types
 * outside the five cases are ignored.
 */
package app.net.response;

import chat.sdk.core.contact.ContactInfo;
import chat.sdk.core.contact.ContactStore;
import chat.sdk.core.contact.NotifyCenter;
import chat.sdk.core.model.friend.event.FriendAddInfo;
import chat.sdk.core.model.friend.event.FriendRelation;
import chat.sdk.core.protocol.frame.data.Cursor2;
import chat.sdk.core.record.RecordInfo;
import chat.sdk.core.record.RecordStore;
import chat.sdk.core.service.SyncState;
import chat.sdk.core.service.packet.Packet;
import chat.sdk.core.service.packet.friend.BlacklistEvent;
import chat.sdk.core.service.packet.friend.FriendListEvent;
import chat.sdk.core.service.packet.friend.KickEvent;
import chat.sdk.core.service.packet.friend.UserStatusEvent;
import chat.sdk.core.store.LocalStore;

import java.util.ArrayList;
import java.util.List;

public class ListEventHandler extends BaseHandler {

    @Override
    public void handle(Packet response) {
        switch (response.getType()) {
            case 0x05:
                handleContacts((FriendListEvent) response);
                break;
            case 0x06:
                handleRecords((FriendListEvent) response);
                break;
            case (byte) 0x65:
                handleStatus((UserStatusEvent) response);
                break;
            case (byte) 0x66:
                handleKick((KickEvent) response);
                break;
            case (byte) 0x67:
                handleBlacklist((BlacklistEvent) response);
                break;

        }
    }

    private void handleContacts(FriendListEvent response) {
        List<Cursor2> friends = response.getFriends();
        List<ContactInfo> contacts = new ArrayList<>(friends.size());
        List<FriendRelation> informs = new ArrayList<>();
        List<String> requested = new ArrayList<>();
        for (Cursor2 item : friends) {
            ContactInfo contact = ContactInfo.from(item);
            contacts.add(contact);
            // Flag 0 puts only the account into the requested list, and any other flag puts the
            // contact itself into informs; every contact is still saved.
            if (contact.getFlag() == 0) {
                requested.add(contact.getAccount());
            } else {
                informs.add(contact);
            }
        }

        if (contacts.size() > 0) {
            ContactStore.saveAll(contacts);
        }
        // The sync time comes from the packet rather than the items, and it is saved even when the
        // list was empty.
        long timestamp = response.getTimestamp();
        SyncState.saveFriendSyncTime(timestamp);

        // Saved on every call, so an empty sync stores two empty lists.
        LocalStore.save(new FriendAddInfo(informs, requested));
    }

    private void handleRecords(FriendListEvent response) {
        List<Cursor2> records = response.getFriends();
        List<RecordInfo> contacts = new ArrayList<>(records.size());
        for (Cursor2 item : records) {
            contacts.add(RecordInfo.from(item));
        }

        if (contacts.size() > 0) {
            RecordStore.saveAll(contacts);
        }
        long timestamp = response.getTimestamp();
        // As with contacts, the packet timestamp is stored even when no records arrived.
        SyncState.saveRecordSyncTime(timestamp);
    }

    private void handleStatus(UserStatusEvent response) {
        // Only states 1 and 3 notify, the same rule as account event type 1.
        if (response.getState() == 1 ||
                response.getState() == 3
        ) {
            NotifyCenter.notify(response.getAccountId());
        }
    }

    private void handleKick(KickEvent response) {
        NotifyCenter.notifyKick(response.getAccountId());
    }

    private void handleBlacklist(BlacklistEvent response) {
        // Only response packets notify; other blacklist packets are dropped.
        if (response.isResponse()) {
            NotifyCenter.notify(response.getAccountId());
        }
    }
}
