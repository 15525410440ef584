/*
 * One-argument callback whose body may throw any checked or unchecked exception.
 */
package sk.elnevo.util

fun interface ThrowingConsumer<T, X: Throwable> {

  @Throws(Throwable::class)
  fun accept(t: T)

}
