package network;

/**
 * The mobile operator of the SIM in use; UNKNOWN for any other or none.
 */
public enum NetworkOperator {
    CHINA_MOBILE,
    CHINA_UNICOM,
    CHINA_TELECOM,
    UNKNOWN
}
