/*
 * Empty generic class with key and value type parameters and no members.
 */
package app.di;

public final class TypedMap<K, V> {
}
