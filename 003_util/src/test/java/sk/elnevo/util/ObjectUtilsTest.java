/*
 * Tests for ObjectUtils' null-tolerant accessors, using a Person whose nick is null and a null
 * Person.
 */
package sk.elnevo.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectUtilsTest {

  record Person(String nick, String name) {}

  private final Person named = new Person(null, "Ann");
  private final Person nobody = null;

  @Test
  void nullSafeNavigation() {
    assertEquals("Ann", ObjectUtils.nn(named, Person::name));
    assertNull(ObjectUtils.nn(nobody, Person::name));
    // With two getters, the null nick gives way to the name; a null object gives null outright.
    assertEquals("Ann", ObjectUtils.nn(named, Person::nick, Person::name));
    assertNull(ObjectUtils.nn(nobody, Person::nick, Person::name));
    assertEquals("Ann", ObjectUtils.nnOr(named, Person::name, () -> "?"));
    // The fallback supplier also runs when the object is present but the getter returns null.
    assertEquals("?", ObjectUtils.nnOr(named, Person::nick, () -> "?"));
    assertEquals("?", ObjectUtils.nnOr(nobody, Person::name, () -> "?"));
  }

  @Test
  void actOnOrMapMaybeNullObject() {
    List<Person> seen = new ArrayList<>();
    // doWith hands back its argument and skips the action for null, so seen ends up holding only
    // named.
    assertSame(named, ObjectUtils.doWith(named, seen::add));
    assertNull(ObjectUtils.doWith(nobody, seen::add));
    assertEquals(List.of(named), seen);
    assertEquals(3, ObjectUtils.mapWith("Ann", String::length));
    assertNull(ObjectUtils.mapWith((String) null, String::length));
  }
}
