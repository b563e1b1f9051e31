/*
 * Float predicate that accepts any input, whatever its value, by always returning true.
 */
package app.camera.ui2

object AlwaysTrueFloatPredicate : Function1<Float, Boolean> {
    override operator fun invoke(value: Float): Boolean {
        return true
    }
}
