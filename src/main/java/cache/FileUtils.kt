package cache

import java.io.File

/**
 * Creates any missing directories above a file. absoluteFile gives even a bare name such as
 * "counts" a parent, and a failed mkdirs yields false.
 */
object FileUtils {

    /** True when the file's parent directory exists or was made. */
    fun createParentDirs(file: File): Boolean {
        val parent = file.absoluteFile.parentFile ?: return true
        return parent.isDirectory || parent.mkdirs()
    }
}
