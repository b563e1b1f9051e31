/*
 * An event that carries either no focus target or an integer index.
 */
package app.camera.ui2

sealed class FocusEvent {
    object FocusEmpty : FocusEvent()
    class FocusIndexed(val index: Int) : FocusEvent()
}
