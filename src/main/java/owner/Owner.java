package owner;

/**
 * The owner of the properties that util.text.PropertyDump prints: the dump names this class as
 * their owner (PropertyDump.ownerName). It holds nothing else.
 */
public class Owner {
}
