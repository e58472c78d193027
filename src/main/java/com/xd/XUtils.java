package com.xd;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.xd.log.XLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * String, JSON and URL helpers shared by the SDK layers.
 */
public final class XUtils {

    /**
     * One shared mapper: unknown properties are ignored, so extra server fields still read, and
     * beans without properties are written as {} instead of failing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private XUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Jackson form of the object; "" when it cannot be written.
     */
    public static String toJson(Object o) {
        // Returns "" instead of throwing, so a failed write becomes an empty request body.
        try {
            return MAPPER.writeValueAsString(o);
        } catch (Exception e) {
            XLog.e("XUtils", "toJson: " + e.getMessage());
            return "";
        }
    }

    /**
     * Reads the JSON into the class, ignoring unknown fields; null when it cannot be read.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Returns null on bad JSON, so callers must check before use.
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            XLog.e("XUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * base + "?" + the DTO's JSON fields as name=value pairs joined by "&"; null fields are left
     * out and values are URL-encoded. An empty base gives a string that starts with "?".
     */
    @SuppressWarnings("unchecked")
    public static String getUrlWithParams(String base, Object dto) {
        // The '?' is always appended, so base "a" with no non-null fields gives "a?".
        StringBuilder sb = new StringBuilder(base == null ? "" : base).append('?');
        // Uses the same @JsonProperty names as toJson; a nested object arrives as a Map and is
        // written with String.valueOf.
        Map<String, Object> fields = MAPPER.convertValue(dto, Map.class);
        boolean first = true;
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getValue() == null) continue;
            if (!first) sb.append('&');
            first = false;
            // Keys and values are URL-encoded, e.g. account "a b" with password null gives
            // "?account=a+b".
            sb.append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset always exists on the JVM, so this is unreachable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces {0}, {1}, ... with the arguments as text.
     */
    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            // Placeholders are replaced in order, so an argument holding "{1}" is replaced again:
            // format("{0}", "{1}", "x") gives "x".
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    public static String md5(String s) {
        try {
            // Hashes the UTF-8 bytes; a null string throws inside the try and yields "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte, negative ones too, as two lower-case hex digits, giving
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
