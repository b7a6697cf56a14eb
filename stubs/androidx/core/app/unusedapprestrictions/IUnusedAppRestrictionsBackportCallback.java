/*
 * Stands in for androidx.core's callback interface of the unused-app-restrictions backport
 * (androidx.core 1.7 and later; the build pins androidx.core 1.6.0, as 1.7's resources need
 * android:lStar, which Debian's framework-res lacks). app.restrictions.CallbackHolder only keeps
 * one; nothing calls a member of it.
 */
package androidx.core.app.unusedapprestrictions;

public interface IUnusedAppRestrictionsBackportCallback {
}
