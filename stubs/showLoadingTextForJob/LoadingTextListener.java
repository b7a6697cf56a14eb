// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): the answer of a pre-fetch.
package showLoadingTextForJob;

public interface LoadingTextListener {
    void onResult(String result);
}
