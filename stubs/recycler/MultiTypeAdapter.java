package recycler;

/**
 * Stand-in: the name under which the code uses the MultiType library's adapter
 * (com.drakeet.multitype, served), which shows each item with the binder registered for its class.
 */
public class MultiTypeAdapter extends com.drakeet.multitype.MultiTypeAdapter {
}
