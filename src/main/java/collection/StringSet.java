package collection;

import java.util.HashSet;

/**
 * A set of keys (the block monitor's stack digests of one hour); it keeps each key once.
 */
public class StringSet<E> extends HashSet<E> {
}
