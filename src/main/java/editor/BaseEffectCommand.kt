/*
 * Declares an abstract EffectCommand subtype that adds no members of its own.
 */
package editor

import app.editor2.DraftEditor
import app.elvavan.NleProxy

abstract class BaseEffectCommand(controller: DraftEditor, proxy: NleProxy, commandInfo: EffectCommand.CommandInfo): EffectCommand(controller, proxy, commandInfo) {

}
