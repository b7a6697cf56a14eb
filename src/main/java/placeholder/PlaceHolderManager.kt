package placeholder

import app.picker.ImageTextureLoader

/**
 * The anchor's placeholder ("垫片"): the type in use is 1 while a picture stands in for the camera
 * (ImageTextureLoader holds its path), and 0 while none does.
 */
object PlaceHolderManager {
    val selectedType: Int
        get() = if (ImageTextureLoader.path != null) 1 else 0
}
