package config

/**
 * Implemented by an Application that keeps its media under a folder of its own: MediaDirs then
 * builds the private and recycle-bin folders under basePath instead of the default one.
 */
interface CustomPathSource {
    fun basePath(): String?
}
