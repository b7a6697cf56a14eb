package tv;

/** Gets the PCM audio that the edit engine decodes for a request, from start to end or cancel. */
public interface ChargeInterceptor {

    void OnGetPCMStart(long frameId);

    void OnGetPCMData(long frameId, byte[] data, int size, int pts, int index);

    void OnGetPCMEnd(long frameId, int error);

    void OnGetPCMCancel(long frameId);
}
