package app.queue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import queue.PollableQueue;

import util.FlowKt;

/**
 * This is a circular array based single-producer single-consumer queue.
 *
 * @param <E>
 *            the generic type definition to use
 */
public final class BoundedSpscQueue<E> extends AtomicReferenceArray<E> implements PollableQueue<E> {
	private static final long serialVersionUID = -1296597691183856449L;
	/**
     * The maximum lookAhead step size allowed when trying to
     * calculate ahead
     */
    public static final Integer MAX_LOOKAHEAD_STEP =
        Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    public final int lookAheadStep;

    public final AtomicLong producerIndex;
    /**
     * A plain field, because it is read and written only by the producer thread.
     */
    public long producerLookAhead;
    public final AtomicLong consumerIndex;
    /**
     * Slots are addressed as index & mask, which needs length() to be a power of two. With 16
     * slots the mask is 15, so index 17 maps to slot 1.
     */
    public final int mask;


    public BoundedSpscQueue(final int capacity) {
        // Need 1 fields to preserver the JDK Bounded Queue contract.
        // That is the capacity is not 1 smaller than given
        super(FlowKt.roundToPowerOfTwo(capacity));
        this.mask = length() - 1;
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        // This uses the requested capacity, not the rounded length. A capacity of 64 gives 16,
        // 100000 is capped at 4096, and 3 gives 0, which makes the look-ahead slot the current
        // one.
        this.lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }


    /**
     * {@inheritDoc}
     * <p>
     *Returns false if the queue is full and element is not placed.
     *
     * @see java.util.Queue#offer(Object)
     */
    @Override
    public boolean offer(final E e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        // local load of field to avoid repeated loads after volatile reads
        final int mask = this.mask;
        final long index = this.producerIndex.get();
        final int offset = maskIndex(index, mask);
        boolean offer;
        // The consumer frees slots in order. So if the slot lookAheadStep ahead is empty, every
        // slot before it is free too, and the producer skips slot checks until index reaches that
        // point.
        if (index >= this.producerLookAhead) {
            final long lookAheadElementOffset = index + this.lookAheadStep;
            if (null == elementAt(maskIndex(lookAheadElementOffset, mask))) { // LoadLoad
                this.producerLookAhead = lookAheadElementOffset;
            } else if (null != elementAt(offset)) {
                return false;
            }
        }
        setElement(offset, e);
        setProducerIndex(index + 1);
        offer = true;
        return offer;

    }

    @Override
    public E poll() {
    	final long index = this.consumerIndex.get();
    	final int offset = index(index);

        // An empty slot means there is nothing to take, which is why offer rejects null elements.
        final E e = elementAt(offset);
        if (null == e) {
            return null;
        }
        setConsumerIndex(index + 1);
        // Clearing the slot is what frees it for the producer, since the producer checks slots,
        // not consumerIndex.
        setElement(offset, null);
        return e;
    }

    public int index(final long consumerIndex2) {
        return this.mask & (int) consumerIndex2;
    }


    public int maskIndex(final long index, final int mask) {
        return (int) (index) & mask;
    }


    @Override
    public boolean isEmpty() {
        return this.producerIndex.get() == this.consumerIndex.get();
    }


    /**
     * Polls whatever in the queue and discards.
     */
    @Override
    public void clear() {
        // Keeps polling while the indexes differ, so it waits for elements whose index was
        // published before their slot became visible.
        while ((poll() != null) || !isEmpty()) {
            // Just poll the elements
        }
    }


    public E elementAt(final int offset) {
        return get(offset);
    }


    public void setConsumerIndex(final long index) {
         this.consumerIndex.lazySet(index);
    }


    public void setElement(final int index, final E e) {
        lazySet(index, e);
    }


    public void setProducerIndex(final long index) {
        this.producerIndex.lazySet(index);
    }


}
