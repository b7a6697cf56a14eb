/*
 * Maps each KeyFrame to keyFrame.copy() for EditEngineUtil.mapList.
 */
package app.nle.convert

import app.media.EditEngineUtil
import app.imageeffect.KeyFrame

object ItemUnwrapper : EditEngineUtil.Mapper<KeyFrame> {
    override fun map(keyFrame: KeyFrame): KeyFrame {
        return keyFrame.copy()
    }
}
