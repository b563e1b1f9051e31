/*
 * Float predicate that returns true for any input, so it matches everything.
 */
package app.camera.ui2

internal val AlwaysTrueFloatPredicate: (Float) -> Boolean = { true }
