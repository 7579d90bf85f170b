/*
 * Keeps entries in a doubly linked list in insertion order, where put never replaces the value of
 * an existing key and remove unlinks a node. Each iterator handed out is recorded in a
 * WeakHashMap, so iterators no longer referenced can be collected, and remove calls every recorded
 * iterator's onNodeRemoved before unlinking, while the node's links are still intact. Ascending
 * and descending iterators stop at the end node that existed when they were made, while
 * AdditionsIterator follows live links and also reaches entries appended later.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Used as a weak set: only the keys are read, in remove; the Boolean values are never looked
     * at.
     */
    private WeakHashMap<Callback<K, V>, Boolean> iterators = new WeakHashMap<>();
    Node<K, V> head;           // the eldest entry
    private Node<K, V> tail;    // the newest entry
    /**
     * Number of linked nodes, raised in addNode and lowered in remove, so size returns it without
     * walking the list.
     */
    private int count = 0;

    /**
     * Returns an iterator from the tail to the head. It stays valid when entries
     * are removed during the iteration.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns the head, the earliest inserted entry still present, or null when the map is empty.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        IterableMap<K, V> map = (IterableMap<K, V>) obj;
        // Sizes are compared first, then entries pairwise in iteration order, so two maps holding
        // the same entries in a different order are not equal.
        if (this.size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<?> mapIterator = map.iterator();
        while (it.hasNext() && mapIterator.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            Object mapEntry = mapIterator.next();
            if (entry == null && mapEntry != null || entry != null && !entry.equals(mapEntry)) {
                return false;
            }
        }
        return !(it.hasNext() || mapIterator.hasNext());
    }

    /**
     * Walks from the head and returns the first node whose key equals the argument, or null after
     * passing the tail.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> current = head;
        while (current != null) {
            if (current.key.equals(key)) break;
            current = current.next;
        }
        return current;
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, which ignores order, so maps equal under equals get equal hashes.
        int result = 0;
        for (Map.Entry<K, V> item : this) {
            result += item.hashCode();
        }
        return result;
    }

    /**
     * Returns an iterator from the head to the tail. It stays valid when entries
     * are removed during the iteration.
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public AdditionsIterator iteratorWithAdditions() {
        AdditionsIterator iterator = new AdditionsIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    protected Node<K, V> addNode(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        count++;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
            node.prev = tail;
        }
        tail = node;
        return node;
    }

    /**
     * An existing key keeps its stored value, which is returned unchanged; only a new key is
     * appended at the tail, and null signals that insertion happened.
     */
    public V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }

        addNode(key, value);

        return null;
    }

    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }
        count--;

        // Iterators are told before the node is unlinked because they step off it through its prev
        // and next links, which are cleared below.
        if (!iterators.isEmpty()) {
            for (Callback<K, V> callback : iterators.keySet()) {
                callback.onNodeRemoved(node);
            }
        }
        Node<K, V> previous = node.prev;
        Node<K, V> next = node.next;

        // With no predecessor the successor becomes the head, and with no successor the
        // predecessor becomes the tail, so removing the only node empties both.
        if (previous != null) {
            previous.next = next;
        } else {
            head = next;
        }
        if (node.next != null) {
            node.next.prev = previous;
        } else {
            tail = previous;
        }
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            buffer.append(it.next().toString());
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    interface Callback<K, V> {
        void onNodeRemoved(Node<K, V> entry);
    }

    /**
     * Immutable entry: key and value are final and setValue throws. equals accepts only other
     * Nodes and compares key and value, and hashCode XORs their hashes, the formula of the
     * Map.Entry contract.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        Node<K, V> next, prev;
        final K key;
        final V value;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            @SuppressWarnings("unchecked")
            Node<K, V> entry = (Node<K, V>) o;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node<K, V> current, Node<K, V> finish) {
            super(current, finish);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        AscendingIterator(Node<K, V> current, Node<K, V> finish) {
            super(current, finish);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Walks from next to the bound last in a direction set by subclasses: stepForward moves toward
     * the bound, stepBack away from it. Because last is fixed at creation, entries appended after
     * the iterator was made are not visited.
     */
    private static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, Callback<K, V> {
        Node<K, V> last;
        Node<K, V> next;

        BaseIterator(Node<K, V> current, Node<K, V> finish) {
            last = finish;
            next = current;
        }

        private Node<K, V> advance() {
            // No successor once the bound has been returned or cleared. Example: for A, B, C
            // ascending, next=A and last=C; after C is returned advance yields null, so hasNext
            // turns false.
            if (next == last || last == null)
                return null;

            return stepForward(next);
        }

        @Override
        public void onNodeRemoved(Node<K, V> entry) {
            // Removing the single node that is both pending and bound clears both fields, so
            // iteration ends.
            if (last == entry && entry == next) {
                next = null;
                last = null;
            }

            // A removed bound moves one step back. Example: with A, B, C and next=A, removing C
            // sets last to B, so the walk yields A, B and stops.
            if (last == entry) {
                last = stepBack(last);
            }

            // A removed pending node is replaced by the node after it, read from its links before
            // remove clears them.
            if (next == entry) {
                next = advance();
            }
        }

        abstract Node<K, V> stepBack(Node<K, V> node);

        abstract Node<K, V> stepForward(Node<K, V> node);

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> entry = next;
            next = advance();
            return entry;
        }

        @Override
        public boolean hasNext() {
            return (next != null);
        }
    }

    /**
     * Reads head lazily on the first next, then follows current's live next link, so entries
     * appended during iteration are returned too. current is the last returned node; atStart means
     * nothing has been returned yet or the returned head was removed.
     */
    private class AdditionsIterator implements Iterator<Map.Entry<K, V>>, Callback<K, V> {
        private boolean atStart = true;
        private Node<K, V> current;

        @Override
        public void onNodeRemoved(Node<K, V> entry) {
            // Moving back to the predecessor makes the following next return the removed node's
            // successor once it is unlinked; removing the head resets to the start so next reads
            // the new head.
            if (entry == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (atStart) {
                current = head;
                atStart = false;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            // Past the start, a null current means the walk has already ended.
            return current == null ? false : current.next != null;
        }
    }
}
