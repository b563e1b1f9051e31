/*
 * Float listener whose body is empty, so each value it gets is ignored.
 */
package app.camera.ui2

private val NoOpFloatListener: (Float) -> Unit = { _ -> }
