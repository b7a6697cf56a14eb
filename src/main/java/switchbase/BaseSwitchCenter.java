package switchbase;

/**
 * The base of the app's switch readers (switches.SwitchCenter): a reader answers a switch by its
 * namespace and key through switches.SwitchReader; this base adds nothing of its own.
 */
public abstract class BaseSwitchCenter {
}
