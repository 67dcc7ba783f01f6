/*
 * For example, " en-US, ,fr " splits into " en-US", " " and "fr ", and trimming and dropping
 * blanks gives [en-US, fr].
 */
package util

object LocaleParser {

    /** Splits a comma-separated list of language tags, dropping blank entries. */
    fun parse(tags: String): List<String> {
        return tags.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }
}
