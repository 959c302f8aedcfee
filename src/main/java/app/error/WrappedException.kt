/*
 * Keeps a caller message and a cause; getLocalizedMessage appends the cause's message after a
 * space.
 */
package app.error

/**带原始错误的异常*/
class WrappedException(private val errorMessage: String, val error: Throwable) :
    RuntimeException() {
    override val message: String?
        get() = errorMessage

    override fun getLocalizedMessage(): String = "$errorMessage ${error.message}"
}
