package Utils;

public final class Utility {

    /**
     * Shared key string. Code that stores and reads alert ids must use this same constant.
     */
    public static final String ALERTS_ID = "alerts_id";
}
