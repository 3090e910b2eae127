package app.forecast;

/**
 * Joins three Boolean stream values into one tuple. Each argument must be a Boolean.
 */
public final class CombinedFlagsMapper implements w8.f_2 {
    public static final CombinedFlagsMapper INSTANCE = new CombinedFlagsMapper();

    private CombinedFlagsMapper() {
    }

    // Combines three boolean flags
    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        return AnnouncementRepository.toTuple((Boolean) obj, (Boolean) obj2, (Boolean) obj3);
    }
}
