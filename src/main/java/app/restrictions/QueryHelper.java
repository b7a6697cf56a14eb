package app.restrictions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import identityVerificationText.CancellationProvider;
import identityVerificationText.OperationCanceledWrapper;

/**
 * Helper for content resolver queries.
 */
public final class QueryHelper {

  /**
   * Queries the content resolver and turns a platform {@link OperationCanceledException}
   * into an {@link OperationCanceledWrapper}.
   *
   * @param resolver content resolver.
   * @param uri query uri.
   * @param projection projection columns.
   * @param selection selection clause.
   * @param selectionArgs selection args.
   * @param sortOrder sorting order.
   * @param cancellationProvider supplies the cancellation signal, may be null.
   * @return the cursor.
   */
  public static Cursor query(
      ContentResolver resolver,
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder,
      CancellationProvider cancellationProvider) {
    // Only the platform cancellation exception is converted. Every other exception is rethrown
    // unchanged, so callers see a single cancellation type.
    try {
      return resolver.query(
          uri,
          projection,
          selection,
          selectionArgs,
          sortOrder,
          cancellationProvider != null ? (CancellationSignal) cancellationProvider.getCancellationSignal() : null
      );
    } catch (Exception thr) {
      if (thr instanceof OperationCanceledException) {
        throw new OperationCanceledWrapper();
      } else {
        throw thr;
      }
    }
  }
}
