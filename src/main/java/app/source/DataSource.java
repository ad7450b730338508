/*
 * Lists where loaded data came from: local, remote, two disk caches, or memory.
 */
package app.source;

public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE,
}
