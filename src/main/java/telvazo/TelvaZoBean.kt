/*
 * Immutable holder for the uid, uidEnc and phone read from a sign-in result; any may be null.
 */
package telvazo

data class TelvaZoBean(
    val uid: String?,
    val uidEnc: String?,
    val phone: String?
) {
    override fun toString(): String {
        return "PsdkLoginTelvaZoBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
    }
}
