/*
 * Keeps process-wide message bookkeeping in an eagerly created singleton: sets of pending and sent
 * keys and a map of transfer task entries keyed by string. The sets are synchronized and the map
 * is concurrent, so individual calls can come from several threads. clear resets the task
 * registry, the task cache when it is enabled, the notification components and both key sets.
 */
package app.message;

import app.notification.NotificationComponents;
import app.transfer.task.cache.TaskCache;
import app.transfer.task.registry.TaskRegistry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionStore {
    private Set<String> sentIds;
    private ConcurrentHashMap<String, TaskCache.TaskEntry> tasks;
    private LocalDispatcher helper;
    private Set<String> pendingIds;
    private static SessionStore instance = new SessionStore();

    public static SessionStore getInstance() {
        return instance;
    }

    public void clear() {
        TaskRegistry.getInstance().clear();
        // The task cache is cleared only when TaskCache reports it is enabled.
        if (TaskCache.isEnabled()) {
            TaskCache.getInstance().clear();
        }
        NotificationComponents.reset();
        this.pendingIds.clear();
        this.sentIds.clear();
    }

    public TaskCache.TaskEntry removeTask(String key) {
        return this.tasks.remove(key);
    }

    public void markSent(String key) {
        this.sentIds.add(key);
    }

    public boolean hasTask(String key) {
        return this.tasks.containsKey(key);
    }

    public void removePending(String key) {
        this.pendingIds.remove(key);
    }

    public boolean isSent(String key) {
        return this.sentIds.contains(key);
    }

    public void unmarkSent(String key) {
        this.sentIds.remove(key);
    }

    public boolean isPending(String key) {
        return this.pendingIds.contains(key);
    }

    /**
     * Private, so the single instance created at class load is the only one.
     */
    private SessionStore() {
        pendingIds = Collections.synchronizedSet(new HashSet<String>());
        sentIds = Collections.synchronizedSet(new HashSet<String>());
        tasks = new ConcurrentHashMap<>();
        helper = new LocalDispatcher();
    }

    public LocalDispatcher getHelper() {
        return helper;
    }

    public void addPending(String key) {
        pendingIds.add(key);
    }

    public void putTask(String key, TaskCache.TaskEntry task) {
        this.tasks.put(key, task);
    }
}
