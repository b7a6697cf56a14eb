/*
 * Supplies a new, empty reward list on every call, through one shared instance.
 */
package app.task.adapter

import com.iqiyi.ishow.beans.pelmetor.Reward

class EmptyRewardListSupplier : () -> ArrayList<Reward?> {
    public override fun invoke(): ArrayList<Reward?> {
        return ArrayList<Reward?>()
    }

    companion object {
        val instance: EmptyRewardListSupplier = EmptyRewardListSupplier()
    }
}
