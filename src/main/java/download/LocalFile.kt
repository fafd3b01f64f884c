/*
 * Wraps a java.io.File built once from the directory and the name; every method delegates to it.
 */
package download

import java.io.File

/**
 * A file on the device, by its directory and name.
 */
class LocalFile(dir: File, name: String) {
    private val file = File(dir, name)

    constructor(dir: String, name: String) : this(File(dir), name)

    fun exists(): Boolean = file.exists()

    fun delete(): Boolean = file.delete()

    fun asFile(): File = file

    override fun toString(): String = file.path
}
