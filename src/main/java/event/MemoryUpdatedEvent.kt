package event

/** Posted when the media on the device changed (items added, moved or deleted); the screens reload. */
class MemoryUpdatedEvent
