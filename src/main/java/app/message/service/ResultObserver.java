/*
 * Observer contract that delivers a single SystemNotice or an Integer count through a
 * ResultCallback.
 */
package app.message.service;

import app.transaction.Transactional;
import app.im.sdk.api.ResultCallback;
import app.im.message.SystemNotice;

@Transactional
public interface ResultObserver {
    void onMessageResult(ResultCallback<SystemNotice> callback, boolean force);

    void onCount(ResultCallback<Integer> callback, boolean force);
}
