/*
 * Gender enum keyed by the int codes 0 to 2.
 */
package app.user.gender;

public enum  Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private Integer value;

    Gender(int value) {
        this.value = value;
    }


    /**
     * Scans the constants in turn; any other code, for example 7, falls back to UNKNOWN rather
     * than failing.
     */
    public static Gender fromValue(int value) {
        for (Gender gender : Gender.values()) {
            if (gender.getValue().intValue() == value) {
                return gender;
            }
        }
        return Gender.UNKNOWN;
    }

    public Integer getValue() {
        return value;
    }
}
