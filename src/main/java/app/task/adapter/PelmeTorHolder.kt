/*
 * Lazily creates one shared holder; clearInstance drops it, so the next instance read builds a new
 * one.
 */
package app.task.adapter

class PelmeTorHolder {
    fun clearInstance() {
        holder = null
    }

    companion object {
        private var holder: PelmeTorHolder? = null

        @JvmStatic
        val instance: PelmeTorHolder?
            get() {
                var current = holder
                if (current == null) {
                    // The second check under the lock stops two threads that both saw null from
                    // creating two holders.
                    synchronized(this) {
                        current = holder
                        if (current == null) {
                            current = PelmeTorHolder()
                            holder = current
                        }
                    }
                }
                return current
            }
    }
}
