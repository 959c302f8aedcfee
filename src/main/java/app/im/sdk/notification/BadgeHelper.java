/*
 * Reacts to notify types by resetting message state and refreshing the app badge, using the
 * BadgeUpdater found through the service locator when one is registered.
 */
package app.im.sdk.notification;

import app.im.sdk.service.registry.BadgeUpdater;
import app.im.sdk.service.registry.ServiceLocator;

public class BadgeHelper {
    public static final void updateAll(NotifyType[] types) {
        if (types == null) {
            return;
        }

        for (NotifyType type : types) {
            update(type);
        }
    }

    public static final void update(NotifyType type) {
        int typeCode = type.getType();

        // Only type code 1 acts; other codes are ignored.
        if (typeCode == 1) {
            MsgSchema.reset();

            refreshBadge();
        }
    }

    private static void refreshBadge() {
        BadgeUpdater badgeUpdater = (BadgeUpdater) ServiceLocator.getInstance().get(BadgeUpdater.class);

        if (badgeUpdater != null) {
            badgeUpdater.refresh();
        }
    }
}
