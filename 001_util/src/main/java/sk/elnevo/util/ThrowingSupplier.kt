/*
 * Value producer that may throw; the rethrow helpers return its result.
 */
package sk.elnevo.util

fun interface ThrowingSupplier<T> {

  @Throws(Throwable::class)
  fun get(): T

}
