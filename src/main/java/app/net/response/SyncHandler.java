/*
 * Converts a user sync packet's cursors into user records and saves them. It then advances the
 * sync time and stores which records belong to robots and which accounts do not.
 */
package app.net.response;

import android.text.TextUtils;

import chat.sdk.core.model.robot.event.RobotInfo;
import app.robot.model.RobotInfoList;
import chat.sdk.core.protocol.frame.data.Cursor2;
import chat.sdk.core.service.SyncState;
import chat.sdk.core.service.packet.Packet;
import chat.sdk.core.service.packet.user.SyncPacket;
import chat.sdk.core.store.LocalStore;
import chat.sdk.core.user.UserRecord;
import chat.sdk.core.user.UserStore;

import java.util.ArrayList;
import java.util.List;

public class SyncHandler extends BaseHandler {

    @Override
    public void handle(Packet response) {
        // The sync time becomes the largest record timestamp; an empty list keeps the stored one.
        SyncPacket packet = (SyncPacket) response;
        List<Cursor2> cursors = packet.getCursors();

        List<UserRecord> userCursor = new ArrayList<>(cursors.size());
        List<RobotInfo> robotMessage = new ArrayList<>(cursors.size());
        List<String> accounts = new ArrayList<>(cursors.size());

        // Starting at 0 means only positive timestamps can raise max; with 5, 9 and 7 it ends at
        // 9.
        long max = 0;
        for (Cursor2 cursor : cursors) {
            UserRecord item = UserRecord.from(cursor);
            if (item.getTimestamp() > max) {
                max = item.getTimestamp();
            }
            userCursor.add(item);
            // Records with an empty robot id contribute only their account, while the others are
            // kept whole as robot entries.
            if (TextUtils.isEmpty(item.getRobotId())) {
                accounts.add(item.getAccount());
            } else {
                robotMessage.add(item);
            }
        }
        if (userCursor.size() > 0) {
            UserStore.saveAll(userCursor);
        }

        // Saved only when records arrived, so an empty sync keeps the stored time.
        if (max > 0) {
            SyncState.saveSyncTime(max);
        }
        // Stored on every call, so an empty sync writes two empty lists.
        LocalStore.save(new RobotInfoList(robotMessage, accounts));
    }
}
