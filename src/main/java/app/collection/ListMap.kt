package app.collection

/** A map from a key to a list of values; a key with no list gets an empty one on first use. */
class ListMap<K, V> {
    private val lists = HashMap<K, MutableList<V>>()

    operator fun get(key: K): MutableList<V> = lists.getOrPut(key) { ArrayList() }
}
