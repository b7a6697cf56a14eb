/*
 * Callbacks that EditNickSignDialog and NameIconEditFragment implement to hear about uploads,
 * saves, loading and input changes.
 */
package account.profile.edit;

public interface EditViewCallback
{
    void onSaveFailed();

    void onUploadFailed(String s);

    void onRequestFinished();

    void showLoading();

    void onInfoChanged(String s);

    void updateSaveButton();

    void onUploadSuccess(String s);
}
