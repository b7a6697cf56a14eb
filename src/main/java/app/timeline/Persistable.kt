/*
 * Contract implemented here by AlbumTemplateStore and Timeline; T must extend BaseHelper.
 */
package app.timeline

import core.BaseHelper

interface Persistable<T : BaseHelper>  {

    fun getId(): String

    fun save()

    fun toJson(): String

    fun touch()

}
