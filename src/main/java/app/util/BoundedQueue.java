/*
 * First-in, first-out queue with a fixed capacity, kept as a singly linked list from head (oldest)
 * to tail (newest). offer appends at the tail. Once size reaches capacity, it first drops the
 * head, so only the most recent values are kept.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class BoundedQueue<T> {
    private Node head;

    private Node tail;

    private final int capacity;

    private int size = 0;

    public BoundedQueue(int capacity) {
        // Capacity 0 is rejected because the full check would then poll an empty queue on the
        // first offer.
        if (capacity <= 0) {
            throw new java.lang.IllegalArgumentException("capacity invalid");
        }
        this.capacity = capacity;
    }

    private void enqueueNode(T value) {
        if (size == 0) {
            head = new Node();
            head.value = value;
            tail = head;
            size++;
        } else if (size > 0) {
            Node node = new Node();
            node.value = value;
            tail.next = node;
            tail = node;
            size++;
        }
    }

    private class Node {
        Node next;
        T value;
    }

    public void offer(T value) {
        if (size() == capacity) {
            // Example: with capacity 2, offering a, b, c drops a and leaves [b, c].
            poll();
            enqueueNode(value);
        } else {
            enqueueNode(value);
        }
    }


    public int size() {
        return size;
    }

    public List<T> toList() {
        List<T> rv = new ArrayList<>(size());
        Node node = head;
        while (node != null) {
            rv.add(node.value);
            node = node.next;
        }
        return rv;
    }

    public T poll() {
        if (size == 0) {
            // Polling an empty queue throws instead of returning null, and clear relies on size to
            // stop first.
            throw new ArrayIndexOutOfBoundsException();
        }
        Node n = head;
        head = head.next;
        size--;
        return n.value;
    }

    public void clear() {
        while (size() != 0) {
            poll();
        }
    }
}
