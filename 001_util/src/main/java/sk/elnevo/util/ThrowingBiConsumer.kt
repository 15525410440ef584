/*
 * Two-argument callback whose body may throw any checked or unchecked exception.
 */
package sk.elnevo.util

fun interface ThrowingBiConsumer<T, U, X: Throwable> {

  @Throws(Throwable::class)
  fun accept(t: T, u: U)

}
