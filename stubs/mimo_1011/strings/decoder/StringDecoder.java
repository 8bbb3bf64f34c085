package mimo_1011.strings.decoder;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the runtime of the tool that hid the SDK's strings. It decodes nothing: it gives the
 * bytes back as text, so every hidden string (all of them are empty arrays) reads "".
 */
public final class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
