package event

/** Asks the time and place lists to reload. */
class RefreshEvent
