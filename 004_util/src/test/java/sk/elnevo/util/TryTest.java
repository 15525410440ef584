/*
 * Tests for Try, an Ok-or-Er result type. Two fixtures come from runTry: a parse that succeeds and
 * one that throws. The tests check what runTry captures and what it lets through, the accessors
 * and callbacks, value fallbacks, and how toFlatTry merges many Trys.
 */
package sk.elnevo.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TryTest {

	private final Try<Integer, Throwable> ok = Try.runTry(() -> Integer.parseInt("41"));
	/**
	 * "forty" makes parseInt throw NumberFormatException, which runTry keeps as the error.
	 */
	private final Try<Integer, Throwable> er = Try.runTry(() -> Integer.parseInt("forty"));

	@Test
	void runTryCapturesExceptionsButNotFailures() {
		assertEquals(new Try.Ok<>(41), ok);
		assertInstanceOf(NumberFormatException.class, er.error());
		var ran = new ArrayList<String>();
		// The runnable form has no value, so success is Ok(null).
		assertEquals(new Try.Ok<>(null), Try.runTry(() -> { ran.add("ran"); }));
		assertEquals(List.of("ran"), ran);
		IOException checked = new IOException();
		assertSame(checked, Try.runTry((ThrowingRunnable) () -> { throw checked; }).error());
		// Failures are not captured: the error escapes runTry, and so does InterruptedException on
		// the next line.
		assertThrows(StackOverflowError.class, () -> Try.runTry((ThrowingRunnable) () -> { throw new StackOverflowError(); }));
		assertThrows(InterruptedException.class, () -> Try.runTry(() -> { throw new InterruptedException(); }));
	}

	@Test
	void inspectAndTransform() {
		assertTrue(ok.isOk());
		assertFalse(ok.isEr());
		assertTrue(er.isEr());
		assertEquals(41, ok.result());
		assertThrows(AssertionError.class, ok::error);
		// Reading the side that is absent throws AssertionError instead of returning null.
		assertThrows(AssertionError.class, er::result);

		var seen = new ArrayList<>();
		// Every callback returns the Try, so calls chain. Ok runs the success and any callbacks,
		// Er runs the error and any callbacks, which gives [41, "any", "error", "any"].
		ok.ifSuccess(seen::add).ifError(seen::add).ifAny(() -> seen.add("any"));
		er.ifSuccess(seen::add).ifError(e -> seen.add("error")).ifAny(() -> seen.add("any"));
		assertEquals(List.of(41, "any", "error", "any"), seen);

		assertEquals(new Try.Ok<>(42), ok.map(i -> i + 1));
		// Mapping the side that is absent returns the same instance unchanged.
		assertSame(er, er.map(i -> i + 1));
		assertEquals(new Try.Er<>("NumberFormatException"), er.mapError(e -> e.getClass().getSimpleName()));
		assertSame(ok, ok.mapError(Throwable::getMessage));
	}

	@Test
	void valueWithFallback() {
		assertEquals(41, ok.getOrElse(-1));
		assertEquals(-1, er.getOrElse(-1));
		assertEquals(-2, er.getOrElseGet(() -> -2));
		assertNull(er.getOrElseNull());
		assertEquals(41, ok.getOrThrow());
		assertSame(er.error(), assertThrows(AssertionError.class, er::getOrThrow).getCause());
		assertEquals("Try is an error=bad", assertThrows(AssertionError.class, () -> new Try.Er<>("bad").getOrThrow()).getMessage());
		assertEquals(41, ok.getOrThrow(e -> new IllegalStateException()));
		// The given function builds the exception from the error, so here the
		// NumberFormatException becomes its cause.
		assertSame(er.error(), assertThrows(IllegalStateException.class, () -> er.getOrThrow(IllegalStateException::new)).getCause());
	}

	@Test
	void toFlatTryGivesAllErrorsOrAllResults() {
		Try<Integer, String> one = new Try.Ok<>(1), two = new Try.Ok<>(2), bad = new Try.Er<>("bad"), worse = new Try.Er<>("worse");
		assertEquals(new Try.Ok<>(List.of(1, 2)), Try.toFlatTry(List.of(one, two)));
		// One Er is enough to turn the result into an Er holding every error in input order; the
		// Ok values are then dropped.
		assertEquals(new Try.Er<>(List.of("bad", "worse")), Try.toFlatTry(List.of(one, bad, two, worse)));
	}
}
