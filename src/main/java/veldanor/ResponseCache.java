/*
 * Shared static store holding two queues and a concurrent map keyed by entry name, whose values
 * are cast to Worker. processCachedResponse matches a FileEntry by name, decompresses its content
 * when needed and fetches the matching worker's payload.
 */
package veldanor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

import protocol.model.FileEntry;

public class ResponseCache {

    public static Deque<Object> pendingQueue = new ArrayDeque<Object>();
    public static Deque<Object> idleQueue = new ArrayDeque<>();
    public static ConcurrentHashMap<String, Object> cacheMap = new ConcurrentHashMap<>();

    public static void processCachedResponse(FileEntry entry, long[] recordStart) {

        if (entry == null) return;

        String name = entry.name;

        if (!TextUtils.isEmpty(name) && cacheMap.containsKey(name)) {
            int encoding = entry.encoding;
            // Encoding 1 skips decompression. A failed decompression sets the entry's size to the
            // RESPONSE_DECOMPRESSED_FAILURE code, and the method then carries on.
            if(encoding != 1) {
                try {
                    GzipUtils.decompress(entry.content, encoding);
                } catch (IOException e) {
                    e.printStackTrace();
                    entry.size = UrlEncoder.RESPONSE_DECOMPRESSED_FAILURE.getCode();
                }
            }

            Worker worker = (Worker)cacheMap.get(name);
            Payload payload = worker.getPayload();

            // recordStart must hold at least one element.
            long start = recordStart[0];

            // throws NullPointerException
            throw null;
        }

    }
}
