package app.camera.ui

/**
 * Video recording states.
 */
enum class RecordState {
    Idle,

    Recording,

    Paused,

    /**
     * ToggleRecordingAction gives Revert no handling, so it falls into the empty branch.
     */
    Revert
}
