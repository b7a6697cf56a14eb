package fingerprint;

/**
 * A caller's hook on a fingerprint module request (FingerPrintExBean.callBack). The module answers
 * through getDataFromModule's return value, so nothing calls into it yet.
 */
public interface FingerPrintCallback {
}
