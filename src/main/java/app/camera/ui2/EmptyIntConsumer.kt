/*
 * A shared Int callback that ignores its argument and returns Unit.
 */
package app.camera.ui2

object EmptyIntConsumer : Function1<Int, Unit> {
    override fun invoke(value: Int) = Unit
}
