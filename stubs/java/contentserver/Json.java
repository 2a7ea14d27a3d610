package contentserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal JSON for the content server stand-in: parses to Map, List, String, Long or Double,
 * Boolean and null, and writes those back. Malformed input throws IllegalArgumentException.
 */
public final class Json {
    private final String text;
    private int pos;

    private Json(String text) {
        this.text = text;
    }

    public static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        if (json.peek() != 0) {
            throw new IllegalArgumentException("Bad JSON at " + json.pos);
        }
        return value;
    }

    public static String write(Object value) {
        if (value instanceof Map) {
            List<String> members = new ArrayList<>();
            ((Map<?, ?>) value).forEach((k, v) -> members.add(write(String.valueOf(k)) + ":" + write(v)));
            return "{" + String.join(",", members) + "}";
        } else if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(v -> items.add(write(v)));
            return "[" + String.join(",", items) + "]";
        } else if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
            }
            return out.append('"').toString();
        }
        return String.valueOf(value); // numbers, booleans and null
    }

    private Object value() {
        char c = peek();
        if (take('{')) {
            Map<String, Object> map = new LinkedHashMap<>();
            if (!take('}')) {
                do {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (take(','));
                expect('}');
            }
            return map;
        } else if (take('[')) {
            List<Object> list = new ArrayList<>();
            if (!take(']')) {
                do {
                    list.add(value());
                } while (take(','));
                expect(']');
            }
            return list;
        } else if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (text.startsWith(word, pos)) {
                pos += word.length();
                return c == 'n' ? null : Boolean.valueOf(c == 't');
            }
        }
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String number = text.substring(start, pos);
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                if (e == 'u') {
                    c = (char) Integer.parseInt(text.substring(pos, Math.min(pos + 4, text.length())), 16);
                    pos += 4;
                } else if ("\"\\/bfnrt".indexOf(e) >= 0) {
                    c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(e));
                } else {
                    throw new IllegalArgumentException("Bad escape at " + pos);
                }
            }
            out.append(c);
        }
        expect('"');
        return out.toString();
    }

    // the next character after white space, or 0 at the end
    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private boolean take(char c) {
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!take(c)) {
            throw new IllegalArgumentException("Expected " + c + " at " + pos);
        }
    }
}
