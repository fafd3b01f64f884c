/*
 * Holds the single YoRepository, created at class load behind a private constructor, which hands
 * every caller the same static LandscapeShowcaseRepository.
 */
package yo.lib.model.repository;

import yo.lib.model.landscape.LandscapeShowcaseRepository;

/**
 * Container of all global project data.
 */
public final class YoRepository {

    public static final YoRepository INSTANCE;

    static {
        INSTANCE = new YoRepository();
    }

    private static final LandscapeShowcaseRepository showcaseRepository = new LandscapeShowcaseRepository();

    private YoRepository() {
    }

    public final LandscapeShowcaseRepository getShowcaseRepository() {
        return showcaseRepository;
    }
}
