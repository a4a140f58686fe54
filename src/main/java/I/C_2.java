package I;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// the class name is part of the string decryption key
class C_2 {
    public static final Pattern pattern = Pattern.compile(StringCipher.decode(""), 2);

    static final String find(String s) {
        Matcher m = pattern.matcher(s);
        if (m.find()) {
            String v = m.group(2);
            if (v == null) v = m.group(1);
            return (v == null) ? v : v.replace('-', ':');
        }
        return null;
    }
}
