/*
 * Plugs the service layer into the app as an AppModule by binding the CloudMessageService
 * interface to its SessionMessageService implementation and routing response classes to handler
 * tasks. Its init, start and stop hooks do nothing, and decodeMessage returns null for every type,
 * so the two maps built below are all it contributes.
 */
package app.module.service;

import android.content.Context;

import app.msg.attach.AckMessage;
import app.msg.attach.ExtraAttachment;
import app.msg.attach.ImAttachment;
import app.msg.attach.PlainMessage;
import app.msg.attach.SystemMessage;
import app.msg.ops.ReadReceiptTask;
import app.msg.ops.ReceiptAckTask;
import app.msg.ops.ReceiptPollTask;
import app.msg.ops.ReceiptSyncTask;
import app.msg.send.SessionMessageService;
import app.net.response.ResponseHandler;
import app.net.result.Response;
import app.plugin.AppModule;
import app.transaction.TransactionHolder;
import im.cloud.CloudMessageService;
import im.message.body.MessageBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceModule implements AppModule {

    @Override
    public void init(Context context) {

    }

    @Override
    public MessageBody decodeMessage(int type, JSONObject json) {
        return null;
    }

    @Override
    public Map<Class<?>, Class<? extends TransactionHolder>> getServiceMap() {
        // Capacity 1 matches the single binding put into this map.
        Map<Class<?>, Class<? extends TransactionHolder>> mappings = new HashMap<>(1);
        mappings.put(CloudMessageService.class, SessionMessageService.class);
        return mappings;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getHandlerMap() {
        // Each key is a response class; a response class absent from this map gets no handler from
        // this module.
        Map<Class<? extends Response>, ResponseHandler> strategyMap = new HashMap<>();
        strategyMap.put(ExtraAttachment.class, new ReadReceiptTask());
        // One ReceiptSyncTask instance serves both SystemMessage and ImAttachment responses, so
        // any state it holds is shared between those two response types.
        ReceiptSyncTask accountTask = new ReceiptSyncTask();
        strategyMap.put(SystemMessage.class, accountTask);
        strategyMap.put(ImAttachment.class, accountTask);
        strategyMap.put(PlainMessage.class, new ReceiptPollTask());
        strategyMap.put(AckMessage.class, new ReceiptAckTask());
        return strategyMap;
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }
}
