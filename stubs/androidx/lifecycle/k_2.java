/*
 * The app's code names androidx's ViewModel k_2 and overrides onCleared as w(). This class hands
 * onCleared on to w().
 */
package androidx.lifecycle;

public abstract class k_2 extends ViewModel {

    protected void w() {
    }

    @Override
    protected final void onCleared() {
        w();
    }
}
