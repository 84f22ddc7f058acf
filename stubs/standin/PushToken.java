package standin;

import java.util.UUID;

/**
 * Stand-in for the push messaging service's registration token of this phone: one per run.
 */
public class PushToken {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static String get() {
        return TOKEN;
    }
}
