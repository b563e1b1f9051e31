package app.recorder

/**
 * Size of the recorded picture; rotation is also the pixel-format code handed to YuvConvertor.
 */
class RecordFormat(val rotation: Int, val width: Int, val height: Int) {
    val fps = 30
}
