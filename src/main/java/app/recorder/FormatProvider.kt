package app.recorder

/**
 * Gives the recorder the format of the picture at the moment a segment starts.
 */
interface FormatProvider {
    fun getRecordFormat(): RecordFormat
}
