package app.valdavel;

public abstract class KeyboardCallback {

    public abstract void notifyListener(int id, Object object);

    public abstract void onShow();

    public abstract void onDismiss();
}
