/*
 * Describes a player error by business code, type, details and extra info, with value equality
 * over all four fields.
 */
package app.player.model

class PlayerError internal constructor(var business: Int, var type: Int, var details: String?, var extend_info: String?) {
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is PlayerError) {
                val that = other
                if (this.business == that.business && this.type == that.type && this.details == that.details && this.extend_info == that.extend_info) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Combines the same four fields that equals compares, with multiplier 31 and null strings
     * counting as 0, so equal errors hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = this.business
        result = result * 31 + this.type
        result = result * 31 + (this.details?.hashCode() ?: 0)
        result = result * 31 + (this.extend_info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QXPlayerError(business=" + this.business + ", type=" + this.type + ", details=" + this.details + ", extend_info=" + this.extend_info + ")"
    }
}
