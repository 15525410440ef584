/*
 * Tests for the throwable helpers in RethrowUtilsKt. The three fields give one checked exception,
 * one unchecked exception and one error that counts as a failure. Each test runs a lambda through
 * one helper, then asserts which throwable escapes and whether it is the same instance or wrapped
 * as a cause.
 */
package sk.elnevo.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class RethrowUtilsTest {

  private final IOException checked = new IOException("checked");
  private final IllegalStateException unchecked = new IllegalStateException("unchecked");
  /**
   * This error is the case that isFailure accepts, so every rethrow helper lets it escape as the
   * same instance and never wraps it.
   */
  private final StackOverflowError failure = new StackOverflowError();

  @Test
  void failThrowsAssertionError() {
    assertEquals("no", assertThrows(AssertionError.class, () -> RethrowUtilsKt.fail("no")).getMessage());
    // The two-argument form keeps the given throwable as the cause of the AssertionError.
    assertSame(checked, assertThrows(AssertionError.class, () -> RethrowUtilsKt.fail("no", checked)).getCause());
  }

  @Test
  void failuresAreToldFromOrdinaryErrors() {
    assertTrue(RethrowUtilsKt.isFailure(failure));
    assertTrue(RethrowUtilsKt.isFailure(new InterruptedException()));
    assertTrue(RethrowUtilsKt.isFailure(new NoClassDefFoundError()));
    assertFalse(RethrowUtilsKt.isFailure(checked));
    // AssertionError does not count as a failure, so the error that fail throws is treated like an
    // ordinary error by these helpers.
    assertFalse(RethrowUtilsKt.isFailure(new AssertionError()));
    assertThrows(InterruptedException.class, () -> RethrowUtilsKt.throwIfFailure(new InterruptedException()));
    // For a non-failure this returns normally; the test would fail if it threw.
    RethrowUtilsKt.throwIfFailure(unchecked);
  }

  @Test
  void rethrowAsIsKeepsTheException() {
    assertEquals("v", RethrowUtilsKt.rethrowAsIs(() -> "v"));
    // The cast picks the runnable overload, because a block that only throws fits both the
    // runnable and the supplier shape.
    assertSame(checked, assertThrows(IOException.class, () -> RethrowUtilsKt.rethrowAsIs((ThrowingRunnable) () -> { throw checked; })));
  }

  @Test
  void rethrowCheckedWrapsOnlyCheckedExceptions() {
    assertEquals("v", RethrowUtilsKt.rethrowChecked(() -> "v"));
    assertSame(checked, assertThrows(RuntimeException.class, () -> RethrowUtilsKt.rethrowChecked((ThrowingRunnable) () -> { throw checked; })).getCause());
    // Only checked exceptions are wrapped; an unchecked exception comes out as the same instance.
    assertSame(unchecked, assertThrows(IllegalStateException.class, () -> RethrowUtilsKt.rethrowChecked((ThrowingSupplier<String>) () -> { throw unchecked; })));
    assertSame(failure, assertThrows(StackOverflowError.class, () -> RethrowUtilsKt.rethrowChecked((ThrowingRunnable) () -> { throw failure; })));
  }

  @Test
  void rethrowWrapsAllButFailures() {
    assertEquals("v", RethrowUtilsKt.rethrow(() -> "v"));
    // Unlike rethrowChecked, this wraps even unchecked exceptions, and the optional first argument
    // becomes the wrapper's message.
    var wrapped = assertThrows(RuntimeException.class, () -> RethrowUtilsKt.rethrow("reading", (ThrowingRunnable) () -> { throw unchecked; }));
    assertEquals("reading", wrapped.getMessage());
    assertSame(unchecked, wrapped.getCause());
    assertSame(checked, assertThrows(RuntimeException.class, () -> RethrowUtilsKt.rethrow((ThrowingSupplier<String>) () -> { throw checked; })).getCause());
    assertSame(failure, assertThrows(StackOverflowError.class, () -> RethrowUtilsKt.rethrow("reading", (ThrowingRunnable) () -> { throw failure; })));
  }
}
