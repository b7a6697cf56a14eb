/*
 * Declares the callbacks for editing a profile: image upload start and result, cancel, type, cover
 * and gallery choices, loading of person info and cover images, refresh, save success, load
 * failure, and profile updates with a fields string.
 */
package app.widget

import com.iqiyi.ishow.beans.GalleryItem
import com.iqiyi.ishow.beans.PersonInfoConfEntity
import com.iqiyi.ishow.beans.UserCoverImage
import com.iqiyi.ishow.beans.UserEditProfileEntity

interface ProfileEditView {
    fun onUploadStarted()
    fun onCancel()
    fun onImageUploaded(imagePath: String, imageid: String)
    fun onPersonInfoLoaded(info: PersonInfoConfEntity)
    fun onDataRefresh()
    fun onTypeSelected(type: String)
    fun onCoverSelected(imagePath: String)
    fun onSaveSucceeded()
    fun onGalleryItemPicked(galleryItem: GalleryItem)
    fun onCoverImageLoaded(userCoverImage: UserCoverImage)
    fun onLoadFailed()
    fun onProfileUpdated(info: UserEditProfileEntity, fields: String)
}
