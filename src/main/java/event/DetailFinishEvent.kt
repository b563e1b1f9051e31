package event

/** Posted when a detail screen closes; fromFragment names the fragment that opened it. */
class DetailFinishEvent(val fromFragment: String?)
