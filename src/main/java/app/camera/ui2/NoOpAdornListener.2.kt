/*
 * Adorn listener that accepts an Adorn value and ignores it entirely.
 */
package app.camera.ui2

import com.fenvaro.camera.fa.data.Adorn

private val NoOpAdornListener: (Adorn) -> Unit = { _ -> }
