package com.bellatia.libjee.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue whose items come out in the order pushed. Its iteration tolerates removal, so callers
 * may remove items while they walk the queue.
 */
public class BDPriorityQueue<T> extends ConcurrentLinkedQueue<T> {

    public boolean push(T item) {
        return offer(item);
    }

    public T pop() {
        return poll();
    }

    /**
     * Moves the item to the head, so it comes out next; the others keep their order.
     */
    public void pushFront(T item) {
        List<T> rest = new ArrayList<>(this);
        rest.remove(item);
        clear();
        offer(item);
        addAll(rest);
    }
}
