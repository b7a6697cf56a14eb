/*
 * Five outcomes of a support check, from a failed or pending query to supported.
 */
package tracking4;

/**
 * 客户端支持验证状态
 */
public enum AvailabilityStatus {
    INDETERMINATE_QUERY_FAILED,

    CHECKING_QUERY_ONGOING,

    UNSUPPORTED,

    SUPPORTED_UPDATE_REQUIRED,

    SUPPORTED
}
