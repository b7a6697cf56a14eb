/*
 * The app's code names androidx's ViewModelProvider n_2 and its NewInstanceFactory n_2.prn,
 * overriding create as a(). This class hands create on to a() for the app's k_2 view models.
 */
package androidx.lifecycle;

public class n_2 {

    public static class prn extends ViewModelProvider.NewInstanceFactory {

        public <T extends k_2> T a(Class<T> modelClass) {
            return super.create(modelClass);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (k_2.class.isAssignableFrom(modelClass)) {
                return (T) a((Class<? extends k_2>) modelClass);
            }
            return super.create(modelClass);
        }
    }
}
