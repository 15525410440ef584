/*
 * Tests for JsonUtils over Jackson trees: path selection, typed reads with null or default
 * results, escaping, the JSON string template processor, a JSON check, and lifting read limits.
 * Most tests read the same two-user tree; the tests differ in which path they follow and whether
 * the path ends on a matching type.
 */
package sk.elnevo.util.json;

import static org.junit.jupiter.api.Assertions.*;
import static sk.elnevo.util.json.JsonUtils.*;

import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

    private final ObjectMapper om = new ObjectMapper();

    /**
     * Bob's id is too large for an int, and his boss is an explicit JSON null; the typed readers
     * below depend on both.
     */
    private JsonNode tree() throws JsonProcessingException {
        return om.readTree("""
            {"users": [{"name": "Ann", "age": 31, "admin": false, "score": 1.5},
                       {"name": "Bob", "age": 40, "admin": true, "id": 12345678901, "boss": null}]}""");
    }

    @Test
    void selectInsideTree() throws JsonProcessingException {
        var t = tree();
        assertEquals("Bob", select(t, "users", 1, "name").asText());
        // first(predicate) steps into the first array element that matches, here Bob, the only
        // admin.
        assertEquals("Bob", select(t, "users", first(u -> u.get("admin").asBoolean()), "name").asText());
        assertEquals(2, streamOfChildren(select(t, "users")).count());
        assertNull(select(null, "users"));
        assertNull(select(t, "groups", 0, "name"));
        // A null root, a missing key and a predicate that matches nothing all give null instead of
        // throwing.
        assertNull(select(t, "users", first(u -> u.has("nobody")), "name"));
    }

    @Test
    void readTypedValues() throws JsonProcessingException {
        var t = tree();
        assertEquals("Ann", toText(t, "users", 0, "name"));
        assertEquals(31, toInt(t, "users", 0, "age"));
        assertEquals(12345678901L, toLong(t, "users", 1, "id"));
        assertEquals(true, toBool(t, "users", 1, "admin"));
        assertEquals(1.5, toDouble(t, "users", 0, "score"));
        // A typed read gives null on a type mismatch (age is a number, not text), on JSON null,
        // and on an index out of range.
        assertNull(toText(t, "users", 0, "age"));
        assertNull(toInt(t, "users", 1, "boss"));
        assertNull(toInt(t, "users", 5, "age"));

        assertEquals("Ann", toTextOr(select(t, "users", 0, "name"), "?"));
        assertEquals("?", toTextOr(select(t, "users", 0, "age"), "?"));
        assertEquals(31, toIntOr(select(t, "users", 0, "age"), -1));
        // The Or variants take a node that is already selected and return the default under the
        // same conditions, including a null node.
        assertEquals(-1, toIntOr(select(t, "users", 0, "name"), -1));
        assertEquals(-1L, toLongOr(null, -1L));
        assertEquals(true, toBoolOr(select(t, "users", 1, "admin"), false));
        assertEquals(-1.0, toDoubleOr(select(t, "users", 1, "boss"), -1.0));
    }

    @Test
    void escapeAndQuote() {
        assertEquals("say \\\"hi\\\"\\n", jsonEscape("say \"hi\"\n"));
        assertEquals("\"a\\\\b\"", jsonQuote("a\\b"));
    }

    @Test
    void buildJsonWithTemplate() throws JsonProcessingException {
        var name = "Eve \"E\"";
        Object none = null;
        // Interpolated strings are quoted and escaped, lists become arrays, null becomes null, and
        // raw text goes in verbatim. rawEscaped escapes without adding quotes, so the template
        // supplies them.
        var json = JSON(om)."""
            {"name": \{name}, "n": \{List.of(1, 2)}, "none": \{none}, "raws": \{List.of(raw("{}"), raw("true"))},
             "raw": \{raw("[3]")}, "quoted": "\{rawEscaped("a\"b")}"}
            """;
        assertEquals(om.readTree("""
            {"name": "Eve \\"E\\"", "n": [1, 2], "none": null, "raws": [{}, true], "raw": [3], "quoted": "a\\"b"}"""), om.readTree(json));
        // Bare raw text that leaves the result invalid JSON makes the processor throw.
        assertThrows(RuntimeException.class, () -> JSON(om)."""
            {"name": \{raw("Eve")}}""");
    }

    @Test
    void checkTextIsJson() {
        assertTrue(isJson("[1, {\"a\": null}]", om));
        // Blank text and a truncated object both count as not JSON.
        assertFalse(isJson("  ", om));
        assertFalse(isJson("{\"a\":", om));
    }

    @Test
    void liftReadLimits() throws JsonProcessingException {
        // 1500 nested arrays exceed the mapper's default nesting depth, so the first read fails.
        var deep = "[".repeat(1500) + "]".repeat(1500);
        assertThrows(JsonProcessingException.class, () -> om.readTree(deep));
        // This changes om in place, and the same mapper then reads the input. JUnit makes a new
        // test instance for each method by default, so other tests keep the default limits.
        disableObjectMapperLimits(om);
        assertTrue(om.readTree(deep).isArray());
    }
}
