/*
 * Argumentless action that may throw, run by rethrowAsIs, rethrowChecked and rethrow.
 */
package sk.elnevo.util

fun interface ThrowingRunnable {

  @Throws(Throwable::class)
  fun run()

}
