package fingerprint.result;

/**
 * The base of what the device fingerprint's requests hand their callbacks on success: the cloud
 * config and the fingerprint itself.
 */
public abstract class BaseResult {
}
