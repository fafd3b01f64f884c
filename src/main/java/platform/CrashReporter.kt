/*
 * Fields live in one static, insertion-ordered map, so setting a name again replaces its value but
 * keeps its place in the log line.
 */
package platform

/**
 * Reports problems that do not stop the app: each report goes to the log with the fields set so
 * far.
 */
class CrashReporter {
    companion object {
        private val fields = LinkedHashMap<String, String>()

        fun setField(name: String, value: String) {
            fields[name] = value
        }

        fun report(e: Throwable) {
            Log.error("CrashReporter.report(), fields=$fields")
            Log.exception(e)
        }
    }
}
