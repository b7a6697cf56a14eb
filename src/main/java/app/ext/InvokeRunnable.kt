package app.ext

class InvokeRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
