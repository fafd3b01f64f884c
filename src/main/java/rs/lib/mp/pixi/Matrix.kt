/*
 * Helpers for affine transforms kept in float arrays as rows (a, c, tx) and (b, d, ty) in indices
 * 0–5, so a point maps to (a·x + c·y + tx, b·x + d·y + ty). Other helpers work on 16-element
 * row-major arrays for conversion and packing. The 2D operations edit the array in place and only
 * touch indices 0–5. rotateSinCos, scale, skew and translate each apply their step after the
 * transform already in the array.
 */
package rs.lib.mp.pixi

import kotlin.math.cos
import kotlin.math.sin

object Matrix {
    fun identity3x3() = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)

    fun identity4x4() = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    /**
     * Leaves indices 6–8 as they were, so a 3x3 array keeps its bottom row.
     */
    fun setIdentity2d(m: FloatArray) {
        m[0] = 1f
        m[1] = 0f
        m[2] = 0f

        m[3] = 0f
        m[4] = 1f
        m[5] = 0f
    }

    /**
     * Works on 16-element arrays: four rows of four, each row of r being the matching row of rhs
     * times lhs, so r = rhs·lhs in row-major order. Each row of rhs is read fully before that row
     * of r is written, so r may be rhs but must not be lhs. Both do-while loops post-increment, so
     * i runs 0 to 3 and j runs 1 to 3.
     */
    fun multiply3x3(r: FloatArray, lhs: FloatArray, rhs: FloatArray) {
        var i = 0
        var ti: Int
        var v1: Float
        var v2: Float
        var v3: Float
        var v4: Float
        do {
            ti = i * 4
            v1 = rhs[ti] * lhs[0]
            v2 = rhs[ti] * lhs[1]
            v3 = rhs[ti] * lhs[2]
            v4 = rhs[ti] * lhs[3]
            var j = 1
            do {
                val value = rhs[ti + j]
                val iv = j * 4
                v1 += value * lhs[iv]
                v2 += value * lhs[iv + 1]
                v3 += value * lhs[iv + 2]
                v4 += value * lhs[iv + 3]
            } while (j++ < 3)
            r[ti] = v1
            r[ti + 1] = v2
            r[ti + 2] = v3
            r[ti + 3] = v4
        } while (i++ < 3)
    }

    /**
     * Left-multiplies by the rotation, so the translation rotates too. With tx 1, ty 0, sine 1 and
     * cosine 0, the result has tx 0 and ty 1.
     */
    fun rotateSinCos(m: FloatArray, sine: Float, cosine: Float) {
        val a = m[0]
        val b = m[3]

        val c = m[1]
        val d = m[4]

        val tx = m[2]
        val ty = m[5]

        m[0] = a * cosine - b * sine
        m[3] = a * sine + b * cosine

        m[1] = c * cosine - d * sine
        m[4] = c * sine + d * cosine

        m[2] = tx * cosine - ty * sine
        m[5] = tx * sine + ty * cosine
    }

    /**
     * Row 0, including tx, is scaled by x, and row 1, including ty, by y, so an existing
     * translation is scaled as well.
     */
    fun scale(m: FloatArray, x: Float, y: Float) {
        m[0] *= x
        m[3] *= y
        m[1] *= x
        m[4] *= y
        m[2] *= x
        m[5] *= y
    }

    fun setTransform(m: FloatArray, a: Float, b: Float, c: Float, d: Float, tx: Float, ty: Float) {
        m[0] = a
        m[3] = b
        m[1] = c
        m[4] = d
        m[2] = tx
        m[5] = ty
    }

    /**
     * Same form as rotateSinCos but with separate angles feeding the two rows; equal x and y give
     * a plain rotation by that angle.
     */
    fun skew(m: FloatArray, x: Float, y: Float) {
        val sinX = sin(x)
        val cosX = cos(x)

        val sinY = sin(y)
        val cosY = cos(y)

        val a = m[0]
        val b = m[3]

        val c = m[1]
        val d = m[4]

        val tx = m[2]
        val ty = m[5]

        val newA = a * cosY - b * sinX
        val newB = a * sinY + b * cosX
        val newC = c * cosY - d * sinX
        val newD = c * sinY + d * cosX
        val newTx = tx * cosY - ty * sinX
        val newTy = tx * sinY + ty * cosX

        setTransform(m, newA, newB, newC, newD, newTx, newTy)
    }

    /**
     * Builds a row-major 4x4 with the translation in the last column (indices 3 and 7) and z
     * passed through unchanged.
     */
    fun toMat4(mat3: FloatArray, mat4: FloatArray) {
        mat4[0] = mat3[0]
        mat4[1] = mat3[1]
        mat4[2] = 0f
        mat4[3] = mat3[2]

        mat4[4] = mat3[3]
        mat4[5] = mat3[4]
        mat4[6] = 0f
        mat4[7] = mat3[5]

        mat4[8] = 0f
        mat4[9] = 0f
        mat4[10] = 1f
        mat4[11] = 0f

        mat4[12] = 0f
        mat4[13] = 0f
        mat4[14] = 0f
        mat4[15] = 1f
    }

    fun translate(m: FloatArray, x: Float, y: Float) {
        m[2] += x
        m[5] += y
    }

    /**
     * Copies the 16 values starting at m[srcOffset] into mTrans at offset, transposed: source row
     * i, column k lands at offset + 4·k + i. For example, m index 3 goes to offset 12.
     */
    fun packTransposed(mTrans: FloatArray, offset: Int, m: FloatArray, srcOffset: Int) {
        var i = 0
        do {
            val ti = i * 4 + srcOffset
            mTrans[i + offset] = m[ti]
            mTrans[i + 4 + offset] = m[ti + 1]
            mTrans[i + 8 + offset] = m[ti + 2]
            mTrans[i + 12 + offset] = m[ti + 3]
        } while (i++ < 3)
    }
}
