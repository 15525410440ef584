package sk.elnevo.util

import org.jetbrains.annotations.Contract

/**
 * Declared to always throw, so analysis treats the call as never returning; the type parameter
 * lets it stand where any value is expected.
 */
@Contract("_ -> fail")
@Throws(AssertionError::class)
fun <T> fail(message: String?): T {
  throw AssertionError(message)
}

@Contract("_,_ -> fail")
@Throws(AssertionError::class)
fun <T> fail(message: String?, cause: Throwable?): T {
  throw AssertionError(message, cause)
}

/**
 * Returns whether throwable is considered irrecoverable failure on which we should not attempt to continue normal
 * operation.
 *
 * These cover situations when more fundamental problem caused the error, so we should not attempt to do anything which
 * should be interrupted by the failure.
 */
fun isFailure(e: Throwable): Boolean {
  // InterruptedException counts as a failure, so the helpers below pass it through unwrapped
  // instead of turning it into a RuntimeException.
  return e is VirtualMachineError
      || e is ThreadDeath
      || e is InterruptedException
      || e is LinkageError
}

/**
 * Rethrows original throwable if it is considered failure as per [isFailure] otherwise ignores it
 */
fun throwIfFailure(e: Throwable) {
  if (isFailure(e)) throw e
}

/**
 * Rethrows original block error, if there was one. So this can be used when we need to rethrow the original exception and do
 * not need to handle any checked exceptions.
 */
fun <R> rethrowAsIs(block: ThrowingSupplier<R>): R {
  try {
    return block.get()
  } catch (e: Throwable) {
    throwIfFailure(e)
    // Kotlin has no checked exceptions, so any throwable, checked or not, leaves here unchanged.
    throw e
  }
}

/**
 * Rethrows original block error, if there was one. So this can be used when we need to rethrow the original exception and do
 * not need to handle any checked exceptions.
 */
fun rethrowAsIs(block: ThrowingRunnable) {
  try {
    block.run()
  } catch (e: Throwable) {
    throwIfFailure(e)
    throw e
  }
}

/**
 * Rethrows original block error, if there was one.
 *
 * Failures as per [isFailure] and [RuntimeException]s are thrown as-is. Any other exception is wrapped in a
 * [RuntimeException].
 */
fun <R> rethrowChecked(block: ThrowingSupplier<R>): R {
  try {
    return block.get()
  } catch (e: Throwable) {
    if (isFailure(e)) throw e
    // Runtime exceptions keep their own type; only checked exceptions and other non-failure
    // throwables get wrapped, with the original as cause.
    if (e is RuntimeException) throw e
    throw RuntimeException(e)
  }
}

/**
 * Rethrows original block error, if there was one.
 *
 * Failures as per [isFailure] and [RuntimeException]s are thrown as-is. Any other exception is wrapped in a
 * [RuntimeException].
 */
fun rethrowChecked(block: ThrowingRunnable) {
  try {
    block.run()
  } catch (e: Throwable) {
    if (isFailure(e)) throw e
    if (e is RuntimeException) throw e
    throw RuntimeException(e)
  }
}

/**
 * Rethrows original block error, if there was one.
 *
 * Failures as per [isFailure] are thrown as-is. Any other exception is wrapped in a [RuntimeException], with the given
 * message if there is one.
 */
@JvmOverloads
fun <R> rethrow(message: String?= null, block: ThrowingSupplier<R>): R {
  try {
    return block.get()
  } catch (e: Throwable) {
    // Unlike rethrowChecked, RuntimeExceptions are wrapped too; only failures escape as-is.
    if (isFailure(e)) throw e
    if (message == null) throw RuntimeException(e)
    throw RuntimeException(message, e)
  }
}

/**
 * Rethrows original block error, if there was one.
 *
 * Failures as per [isFailure] are thrown as-is. Any other exception is wrapped in a [RuntimeException], with the given
 * message if there is one.
 */
@JvmOverloads
fun rethrow(message: String?= null, block: ThrowingRunnable) {
  try {
    block.run()
  } catch (e: Throwable) {
    if (isFailure(e)) throw e
    if (message == null) throw RuntimeException(e)
    throw RuntimeException(message, e)
  }
}
