/*
 * Keeps per-day event counters in a fixed 120-byte file of 8-byte long slots, shared between
 * processes through exclusive file locks. init prepares the directory and file and sets enabled;
 * until that succeeds, the counter methods do nothing or return 0 or an empty record. Each counter
 * is a pair of slots: one holds the day number (epoch millis divided by dayMillis) of its last
 * update, the other the count for that day. The increment, read, load and flush methods each open
 * the file, lock it, delegate to updateSlotPair, readSlotPair or clearSlotPair, release the lock
 * and close the file, swallowing any exception.
 */
package crash;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Date;

public class CrashRecordStore {

    public static final CrashRecordStore INSTANCE = new CrashRecordStore();

    public boolean enabled = false;
    public String filePath = null;
    /**
     * Milliseconds in one day, 86,400,000; dividing epoch millis by it gives a whole-day number,
     * so every moment of the same UTC day maps to the same value.
     */
    public long dayMillis = (long) (1000 * 60 * 60 * 24);
    public int slotSize = 8;
    /**
     * slotSize times slotCount is the 120-byte length that initRecordFile guarantees; slot k
     * starts at byte k * 8.
     */
    public int slotCount = 15;
    /**
     * Day and count slots pair up by letter: B uses day slot 1 and count slot 4 (bytes 8 and 32),
     * D 2 and 5, A 3 and 6, C 7 and 9, E 8 and 10, F 11 and 13, G 12 and 14; no pair uses slot 0.
     */
    public int slotIndexB = 1;
    public int slotIndexD = 2;
    public int slotIndexA = 3;
    public int slotAindexB = 4;
    public int slotAindexD = 5;
    public int slotAindexA = 6;
    public int slotIndexC = 7;
    public int slotIndexE = 8;
    public int slotAindexC = 9;
    public int slotAindexE = 10;
    public int slotIndexF = 11;
    public int slotIndexG = 12;
    public int slotAindexF = 13;
    public int slotAindexG = 14;

    public static CrashRecordStore getInstance() {
        return INSTANCE;
    }

    /**
     * Once enabled is true, later calls return at once; a failed attempt leaves enabled false, so
     * a later call can retry, possibly with another path.
     */
    public void init(String path) {
        if (enabled) {
            return;
        }
        try {
            enabled = initRecordFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean initRecordFile(String path) {
        if (!ensureDirectory(path)) {
            return false;
        }
        // filePath is assigned before the file is known to exist, so it keeps this value even if
        // the steps below fail.
        filePath = path + "/info.xcrash";
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
                if (!file.exists()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // An existing file that is already full length keeps its counters; only a new or short
        // file is rewritten.
        if (file.length() >= slotSize * slotCount) {
            return true;
        }
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        int length = slotSize * slotCount;
        try {
            byte[] blank = new byte[length];
            Arrays.fill(blank, (byte) 0);

            // Opening without append truncates the file, so the zeros below replace short content
            // rather than extending it.
            fos = new FileOutputStream(file, false);
            dos = new DataOutputStream(fos);
            // The exclusive lock keeps other processes out while the file is zeroed; closing the
            // stream in the finally block closes the channel and releases the lock.
            fos.getChannel().lock();

            dos.write(blank);
            dos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when path ends up as a directory: a missing path is created with its
     * parents, while an existing plain file, a failed mkdirs or any exception gives false.
     */
    public final boolean ensureDirectory(String path) {
        File dir = new File(path);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.exists() || !dir.isDirectory()) {
                    return false;
                }
            } else {
                if (!dir.isDirectory()) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Each wrapper passes the count slot first and the day slot second, matching incrementSlot's
     * parameter order.
     */
    public void incrementSlotPairA() {
        incrementSlot(slotAindexA, slotIndexA);
    }

    public void incrementSlotPairB() {
        incrementSlot(slotAindexB, slotIndexB);
    }

    public void incrementSlotPairC() {
        incrementSlot(slotAindexC, slotIndexC);
    }

    public void incrementSlotPairD() {
        incrementSlot(slotAindexD, slotIndexD);
    }

    public void incrementSlotPairE() {
        incrementSlot(slotAindexE, slotIndexE);
    }

    /**
     * Opens the file in rws mode, so each write is stored synchronously. It takes an exclusive
     * lock for the read-modify-write in updateSlotPair, drops any failure silently, and releases
     * the lock before closing the file.
     */
    public final void incrementSlot(int aIndex, int index) {
        if (!enabled) {
            return;
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            // The day is taken before the lock, so a call that waits on the lock across UTC
            // midnight still counts toward the earlier day.
            long now = (new Date()).getTime() / dayMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();

            updateSlotPair(raf, aIndex, index, now);
        } catch (Exception ignored) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Zeros only the C and E pairs; passing true skips the F and G increments that flushRecords
     * would otherwise make.
     */
    public void clearAllSlots() {
        flushRecords(true);
    }

    public int readSlotPairA() {
        return readSlotCount(slotAindexA, slotIndexA);
    }

    public int readSlotPairB() {
        return readSlotCount(slotAindexB, slotIndexB);
    }

    public int readSlotPairD() {
        return readSlotCount(slotAindexD, slotIndexD);
    }

    /**
     * Returns today's count, 0 when disabled or when the pair was last updated on another day, and
     * 1 when opening, locking or reading fails; the long count is narrowed to int.
     */
    public final int readSlotCount(int aIndex, int index) {
        if (!enabled) {
            return 0;
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            long now = (new Date()).getTime() / dayMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();

            long count = readSlotPair(raf, aIndex, index, now);
            return (int) count;
        } catch (Exception ignored) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
        return 1;
    }

    /**
     * Reads six counters under one lock, so they come from the same file state; the A pair is not
     * included. When disabled, or on any failure, a freshly constructed CrashRecord is returned.
     */
    public CrashRecord loadRecord() {
        if (!enabled) {
            return new CrashRecord();
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            long now = (new Date()).getTime() / dayMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();

            CrashRecord info = new CrashRecord();
            info.countB = (int) readSlotPair(raf, slotAindexB, slotIndexB, now);
            info.countD = (int) readSlotPair(raf, slotAindexD, slotIndexD, now);
            info.countC = (int) readSlotPair(raf, slotAindexC, slotIndexC, now);
            info.countE = (int) readSlotPair(raf, slotAindexE, slotIndexE, now);
            info.countF = (int) readSlotPair(raf, slotAindexF, slotIndexF, now);
            info.countG = (int) readSlotPair(raf, slotAindexG, slotIndexG, now);
            return info;
        } catch (Exception ignored) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
        return new CrashRecord();
    }

    /**
     * Clears the C and E pairs and, when resetD is false, counts one event today on the F and G
     * pairs, all under a single lock.
     */
    public final void flushRecords(boolean resetD) {
        if (!enabled) {
            return;
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            long now = (new Date()).getTime() / dayMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();

            clearSlotPair(raf, slotAindexC, slotIndexC);
            clearSlotPair(raf, slotAindexE, slotIndexE);
            if (!resetD) {
                updateSlotPair(raf, slotAindexF, slotIndexF, now);
                updateSlotPair(raf, slotAindexG, slotIndexG, now);
            }
        } catch (Exception ignored) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // The slot at index holds the day of the last update, the slot at aIndex the count for that day;
    // a new day restarts the count at 1.
    public final void updateSlotPair(RandomAccessFile raf, int aIndex, int index, long now) throws IOException {
        // Callers hold the file lock, since the count is read and written in separate steps.
        // Example: day slot 19000 with count 3 and now 19000 gives count 4; now 19001 rewrites the
        // day to 19001 and the count to 1. A zeroed file holds day 0, so the first update today
        // takes the restart branch.
        raf.seek(slotSize * index);
        long oldNow = raf.readLong();
        if (now == oldNow) {
            raf.seek(slotSize * aIndex);
            long count = raf.readLong();
            count += 1;
            raf.seek(slotSize * aIndex);
            raf.writeLong(count);
        } else {
            raf.seek(slotSize * index);
            raf.writeLong(now);
            raf.seek(slotSize * aIndex);
            raf.writeLong(1);
        }
    }

    // Returns the stored count only if it belongs to the given day.
    public final long readSlotPair(RandomAccessFile raf, int aIndex, int index, long now) throws IOException {
        // A stale day makes the count read as 0 without erasing it; the old value stays until the
        // next updateSlotPair overwrites it.
        raf.seek(slotSize * index);
        long oldNow = raf.readLong();
        if (now == oldNow) {
            raf.seek(slotSize * aIndex);
            return raf.readLong();
        }
        return 0;
    }

    public final void clearSlotPair(RandomAccessFile raf, int aIndex, int index) throws IOException {
        // With the day slot at 0, readSlotPair returns 0 for this pair and the next updateSlotPair
        // restarts its count at 1.
        raf.seek(slotSize * index);
        raf.writeLong(0);
        raf.seek(slotSize * aIndex);
        raf.writeLong(0);
    }

}
