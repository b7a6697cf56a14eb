package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.Deliver;
import com.velreren.qyapm.agent.android.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The records whose delivery failed (no network, say), sent again on a later check. At most
 * MAX_RECORDS wait, the oldest dropped first, and a check sends them at most once a minute.
 */
public class NetRecoveryStorage {

    private static final int MAX_RECORDS = 50;
    private static final long CHECK_INTERVAL_MS = 60 * 1000;

    private static final NetRecoveryStorage instance = new NetRecoveryStorage();

    private final LinkedList<String[]> records = new LinkedList<>();
    private long lastSendTime;

    public static NetRecoveryStorage getInstance() {
        return instance;
    }

    public synchronized void put(String url, String body) {
        if (!QyApm.isNetworkFailRecoverySwitch()) {
            return;
        }
        if (records.size() >= MAX_RECORDS) {
            records.removeFirst();
        }
        records.add(new String[]{url, body});
    }

    public void checkOrSendRecovery(long now) {
        List<String[]> toSend;
        synchronized (this) {
            if (records.isEmpty() || now - lastSendTime < CHECK_INTERVAL_MS) {
                return;
            }
            lastSendTime = now;
            toSend = new ArrayList<>(records);
            records.clear();
        }
        Logger.d3("NetRecoveryStorage, send again: " + toSend.size());
        for (String[] record : toSend) {
            // A record that fails again comes back through Deliver's failure.
            Deliver.DoPost(record[0], record[1]);
        }
    }
}
