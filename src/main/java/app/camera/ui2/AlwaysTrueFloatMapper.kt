/*
 * Float predicate that returns true for every value, ignoring its argument.
 */
package app.camera.ui2

object AlwaysTrueFloatMapper : Function1<Float, Boolean> {
    override operator fun invoke(value: Float): Boolean {
        return true
    }
}
