package app.queue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import queue.PollableQueue;

/**
 * <p>
 * An unbounded MPSC queue built from linked nodes.</p>
 * <p>
 * Producers may offer from any thread; only ONE consumer thread may poll.
 * </p>
 * This is a non-intrusive value based queue. The nodes are being dynamically created when offer is called.
 */
public final class LinkedQueue<T> implements PollableQueue<T> {
    /**
     * Node extends AtomicReference, so the next link is the node's own atomic slot. The plain
     * value field becomes visible to the consumer through the lazySet of that link in offer.
     */
    public static final class Node<E> extends AtomicReference<Node<E>> {
        private static final long serialVersionUID = 2404266111789071508L;
        public Node() {
            super();
        }
        public Node(final E val) {
            super();
            setValue(val);
        }
        /**
         * @return the value
         */
        public E getValue() {
            return this.value;
        }
        /**
         * @param value the value to set
         */
        public void setValue(final E value) {
            this.value = value;
        }
        public E value;
        public Node<E> getNext() {
            return get();
        }
        public void setNext(final Node<E> next) {
            lazySet(next);
        }
        public E takeValue() {
            final E v = getValue();
            setValue(null);
            return v;
        }
    }

    public final AtomicReference<Node<T>> tail = new AtomicReference<>();
    public final AtomicReference<Node<T>> head = new AtomicReference<>();

    public LinkedQueue() {
        // The queue always keeps one node whose value is empty or already taken, and head points
        // at it. The queue is empty exactly when head and tail are the same node.
        final Node<T> firstNode = new Node<>();
        setHead(firstNode);
        // Swap out the firstNode
        swapTail(firstNode);
    }

    /**
     * {@inheritDoc}
     *
     * @exception NullPointerException if the specified element is null
     */
    @Override
    public boolean offer(final T nextValue) {
        Objects.requireNonNull(nextValue, "Null is not a valid element");

        final Node<T> nextNode = new Node<>(nextValue);
        // getAndSet gives each concurrent producer a distinct previous node to link from, without
        // locking.
        final Node<T> prevProducerNode = swapTail(nextNode);
        // This is the only step that requires serialisation,
        // since consumers must know what was the previous value.
        // Node could have no next and we wouldn't know i.e. queue is empty.
        prevProducerNode.setNext(nextNode);
        return true;
    }

    @Override
    public T poll() {
        final Node<T> currHead = headNode();
        Node<T> nextNode = currHead.getNext();
        if (nextNode != null) {
            // The value is cleared because this node becomes the new head and stays reachable.
            final T val = nextNode.takeValue();
            // lazySet is enough here because only the single consumer thread writes head.
            setHead(nextNode);
            return val;
        } else if (currHead != getTail()) {
            // A producer has swapped the tail but not yet linked its node,
            // so spin until the link from the current head appears.
            while ((nextNode = currHead.getNext()) == null) {
            }
            final T val = nextNode.takeValue();
            setHead(nextNode);
            return val;
        } else {
            return null;
        }
    }
    public Node<T> headNode() {
        return this.head.get();
    }
    /**
     * Alternative access to the head node of the queue without removing anything.
     *
     * @return the current head node
     */
    public Node<T> getHead() {
        return this.head.get();
    }

    @Override
    public void clear() {
        // Stops when poll finds nothing or when the last poll left head equal to tail.
        while (poll() != null && !isEmpty()) {
        }
    }

    public Node<T> getTail() {
        return this.tail.get();
    }

    /**
     * @param newHead the headReference to set
     */
    public void setHead(final Node<T> newHead) {
        this.head.lazySet(newHead);
    }

    /**
     * @return the previous tail node
     */
    public Node<T> swapTail(final Node<T> newTail) {
        return this.tail.getAndSet(newTail);
    }

    @Override
    public boolean isEmpty() {
        // Once a producer has swapped the tail, this returns false, even before its node is linked
        // from head.
        return getHead() == getTail();
    }
}
