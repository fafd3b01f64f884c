/*
 * Checks the 2D affine helpers on a six-float row-major array laid out as a, b, tx, c, d, ty. The
 * test sets, rotates, scales and translates it, widens it to a 4x4 and resets it.
 */
package rs.lib.mp.pixi

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class MatrixTest {
    @Test
    fun transformsComposeInTheRowMajorLayout() {
        val m = FloatArray(6)
        Matrix.setTransform(m, 1f, 0f, 0f, 1f, 10f, 20f)
        assertArrayEquals(floatArrayOf(1f, 0f, 10f, 0f, 1f, 20f), m, 0f)
        Matrix.rotateSinCos(m, 1f, 0f)
        assertArrayEquals(floatArrayOf(0f, -1f, -20f, 1f, 0f, 10f), m, 0f)
        // row 0 takes x and row 1 takes y: (1, 0) turned a quarter goes to (0, 1), then to (0, 3)
        Matrix.scale(m, 2f, 3f)
        // Scale multiplies row 0 by 2 and row 1 by 3, giving 0, -2, -40 and 3, 0, 30; translate
        // then adds 1 to each offset, giving -39 and 31.
        Matrix.translate(m, 1f, 1f)
        assertArrayEquals(floatArrayOf(0f, -2f, -39f, 3f, 0f, 31f), m, 0f)
        val mat4 = FloatArray(16)
        Matrix.toMat4(m, mat4)
        assertArrayEquals(floatArrayOf(0f, -2f, 0f, -39f), mat4.copyOfRange(0, 4), 0f)
        val r = Matrix.identity4x4()
        Matrix.multiply3x3(r, Matrix.identity4x4().also { it[12] = 5f }, r)
        assertArrayEquals(floatArrayOf(5f, 0f, 0f, 1f), r.copyOfRange(12, 16), 0f)
        Matrix.setIdentity2d(m)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f), m, 0f)
    }
}
