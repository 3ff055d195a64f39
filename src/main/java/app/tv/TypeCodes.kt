/*
 * Holds string type codes as constants, with DEFAULT_CODE equal to CODE_1, which is "1".
 */
package app.tv

class TypeCodes {
    companion object {
        const val CODE_1 = "1"
        const val CODE_2 = "2"
        const val CODE_3 = "3"
        const val CODE_4 = "4"
        const val CODE_5 = "5"
        const val CODE_9 = "9"
        const val CODE_12 = "12"
        const val DEFAULT_CODE = CODE_1
        const val CODE_NEGATIVE_2 = "-2"
    }
}
