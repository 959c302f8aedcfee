/*
 * Measures TCP connect latency to a task's IPv4 and IPv6 addresses on a shared pool of 10 threads,
 * and keeps the task's address list sorted fastest first as results arrive. start picks the
 * address lists from the configured IP mode and sets the task's pending count. probeAll queues one
 * worker per address and records it in pending. Under LOCK, each worker adds a passing result,
 * re-sorts, counts down, marks the task finished at zero and notifies callbacks. cancel, also
 * under LOCK, drops the task's callbacks and pending entries so its later workers discard their
 * results.
 */
package app.im.sdk.link.lbs.probe.ping;

import android.text.TextUtils;

import app.im.sdk.link.lbs.probe.SpeedTestCallbacks;
import app.im.sdk.link.lbs.probe.config.ProbeConfig;
import app.im.sdk.link.lbs.probe.model.AddressLatency;
import app.im.sdk.link.lbs.probe.model.SpeedTestTask;
import app.im.sdk.link.lbs.probe.ping.socket.SocketProber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SpeedTestManager instance;
    /**
     * Serializes the workers' result handling with cancel, which guards the shared results list
     * and the task's pending count.
     */
    private static final byte[] LOCK = new byte[1];
    private SocketProber prober = new SocketProber();
    // Each pending probe maps to the key of its task, so cancel drops only that task's probes.
    private volatile Map<AddressLatency, String> pending = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Every task shares these 10 threads, so probes beyond the first ten wait in the executor
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    private SpeedTestManager() {}

    public static SpeedTestManager getInstance() {
        if (instance == null) {
            synchronized (SpeedTestManager.class) {
                if (instance == null) {
                    instance = new SpeedTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps list order and skips null items; a null or empty input gives null rather than an empty
     * list.
     */
    private List<String> toAddressList(List<AddressLatency> results) {
        if (results != null && !results.isEmpty()) {
            List<String> addresses = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                AddressLatency item = results.get(i);
                if (item != null) {
                    addresses.add(item.getAddress());
                }
            }
            return addresses;
        }
        return null;
    }

    public void start(SpeedTestTask task) {
        if (task == null) {
            return;
        }
        List<String> ipv4List = task.getIpv4Addresses();
        List<String> ipv6List = task.getIpv6Addresses();
        int ipv4Count;
        if (ipv4List == null) {
            ipv4Count = 0;
        } else {
            ipv4Count = ipv4List.size();
        }
        int ipv6Count;
        if (ipv6List == null) {
            ipv6Count = 0;
        } else {
            ipv6Count = ipv6List.size();
        }
        // One list collects every address family, so in mode 3 IPv4 and IPv6 addresses are ranked
        // against each other.
        ArrayList<AddressLatency> results = new ArrayList<>();
        int mode = ProbeConfig.getInstance().getIpMode();
        // Mode 1 probes only IPv4 and mode 2 only IPv6; any other value except 3 starts no probe
        // and leaves the count unset.
        if (mode == 1) {
            task.setPendingCount(ipv4Count);
            probeAll(task, ipv4List, results, 0);
        } else if (mode == 2) {
            task.setPendingCount(ipv6Count);
            probeAll(task, ipv6List, results, 0);
        } else if (mode == 3) {
            String preferType = task.getPreferType();
            int ipv4Penalty = task.getIpv4Penalty();
            // The full count is set before any worker is queued, so the first worker to finish
            // cannot drive it to zero early.
            task.setPendingCount(ipv4Count + ipv6Count);
            probeAll(task, ipv6List, results, 0);
            // When IPv6 is preferred, IPv4 latencies get an extra penalty
            if (TextUtils.equals(preferType, "ipv6")) {
                // Example: an IPv4 connect of 120 ms with a penalty of 50 is ranked as 170, behind
                // an IPv6 address at 150.
                probeAll(task, ipv4List, results, ipv4Penalty);
            } else {
                probeAll(task, ipv4List, results, 0);
            }
        }
    }

    /**
     * Each address is queued in pending before its worker is submitted; cancel removes the task's
     * entries so that its queued and in-flight workers drop their results.
     */
    private void probeAll(SpeedTestTask task, List<String> addresses, List<AddressLatency> results, int penalty) {
        if (addresses != null && !addresses.isEmpty() && results != null) {
            for (String address : addresses) {
                // Latency starts at -1 and is overwritten only when the probe passes.
                AddressLatency item = new AddressLatency(address, -1);
                try {
                    pending.put(item, task.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Entries already removed by cancel are skipped before the connect is
                        // made.
                        if (!TextUtils.isEmpty(address) && pending.containsKey(item)) {
                            int latency = prober.probe(address);
                            // A failed probe stays -1 instead of taking the penalty
                            int total = latency == -1 ? -1 : latency + penalty;
                            synchronized (LOCK) {
                                // The task was cancelled meanwhile
                                if (!pending.containsKey(item)) {
                                    return;
                                }
                                // Example: with the 2000 ms timeout, 1980 plus a penalty of 50
                                // gives 2030, so the address is left out of the list but still
                                // counted down below.
                                if (total != -1 && total <= prober.getTimeout()) {
                                    item.setLatency(total);
                                    results.add(item);
                                    sortByLatency(results);
                                    task.setSortedAddresses(toAddressList(results));
                                }
                                // Every worker that was not cancelled counts down, whether its
                                // address passed or failed.
                                int remaining = task.getPendingCount() - 1;
                                task.setPendingCount(remaining);
                                if (remaining <= 0) {
                                    task.setFinished(true);
                                }
                                SpeedTestCallbacks.notifyResult(task.getKey(), task);
                                // The entry is removed only after the callback, inside the lock,
                                // so cancel cannot run between the result and its notification.
                                pending.remove(item);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sorts in ascending latency, so the fastest address comes first.
     */
    private void sortByLatency(List<AddressLatency> results) {
        Collections.sort(results, new Comparator<AddressLatency>() {
            @Override
            public int compare(AddressLatency first, AddressLatency second) {
                if (first != null && second != null) {
                    return first.getLatency() - second.getLatency();
                }
                return -1;
            }
        });
    }

    public void cancel(String key) {
        synchronized (LOCK) {
            SpeedTestCallbacks.remove(key);
            // Removing through the values view deletes every probe entry whose task key matches.
            // Holding LOCK means a worker is either fully done or sees the removal.
            pending.values().removeAll(Collections.singleton(key));
        }
    }
}
