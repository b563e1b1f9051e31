package event

/** Asks the gallery activities to close. */
class FinishActivityEvent(val shouldFinish: Boolean)
