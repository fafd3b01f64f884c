/*
 * Checks that the YoRepository singleton already holds a showcase repository.
 */
package yo.lib.model.repository

import org.junit.Assert.assertNotNull
import org.junit.Test

class YoRepositoryTest {
    @Test
    fun instanceHoldsTheShowcaseRepository() {
        assertNotNull(YoRepository.INSTANCE.showcaseRepository)
    }
}
