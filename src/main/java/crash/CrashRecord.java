package crash;

/**
 * Today's counts of the crash kinds that CrashRecordStore keeps (one per slot pair); 0 where the
 * store is off or the day has changed.
 */
public class CrashRecord {
    public int countB;
    public int countC;
    public int countD;
    public int countE;
    public int countF;
    public int countG;
}
