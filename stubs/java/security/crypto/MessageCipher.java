// Stand-in for the host client's message cipher: a keyed reversible encoding of message text.
package security.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class MessageCipher {
    /** Adds a key stream (from key and salt) to the text's UTF-8 bytes, rounds times, and gives Base64. */
    public static String encrypt(String text, int key, int salt, int rounds) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        apply(b, key, salt, rounds, 1);
        return Base64.getEncoder().encodeToString(b);
    }

    public static String decrypt(String text, int key, int salt, int rounds) {
        byte[] b = Base64.getDecoder().decode(text);
        apply(b, key, salt, rounds, -1);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void apply(byte[] b, int key, int salt, int rounds, int sign) {
        for (int r = 0; r < rounds; r++) {
            Random stream = new Random(((long)key << 32) ^ (salt * 31L + r));
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte)(b[i] + sign * stream.nextInt(256));
            }
        }
    }
}
