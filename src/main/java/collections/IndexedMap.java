/*
 * Adds a HashMap from key to list node on top of IterableMap, so key lookups skip the linear list
 * scan while insertion order and iterator updates still come from the base class.
 */
package collections;

import java.util.HashMap;
import java.util.Map;

public class IndexedMap<K, V> extends IterableMap<K, V> {
    private HashMap<K, Node<K, V>> index = new HashMap<>();

    public boolean contains(K id) {
        return index.containsKey(id);
    }

    @Override
    protected Node<K, V> findNode(K id) {
        return index.get(id);
    }

    @Override
    public V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }

        index.put(key, addNode(key, value));

        return null;
    }

    @Override
    public V remove(K id) {
        // The base remove finds the node through the overridden findNode, so the index entry must
        // still exist here; dropping it first would make the removal find nothing.
        V result = super.remove(id);
        index.remove(id);
        return result;
    }

    // Returns the entry added just before the given key, or null
    public Map.Entry<K, V> getEntry(K id) {
        if (contains(id))
            return index.get(id).prev;
        return null;
    }
}
