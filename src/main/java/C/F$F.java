/*
 * Forwards each string to StringCipher.decode and returns its result unchanged.
 */
package C;

import I.StringCipher;

// package C's hidden-string decoder: the same one that stands as I.StringCipher.decode
public class F$F {
    public static final String 茞(String s) {
        return StringCipher.decode(s);
    }
}
