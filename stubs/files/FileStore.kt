/*
 * Stand-in for the crash-reporting SDK's file store (renamed, not served): the root folder of the
 * settings cache that MultiTaskHolder kind 25 reads.
 */
package files

interface FileStore {
    val rootDir: Any?
}
