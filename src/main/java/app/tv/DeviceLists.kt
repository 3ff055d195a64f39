/*
 * Holds fixed lists of brand, model and version-code strings. The getters hand out the backing
 * ArrayLists themselves, so one caller's changes are seen by every later caller.
 */
package app.tv

class DeviceLists {
    companion object DeviceListAccessor {
        private val brands = arrayListOf("XGIMI TV")
        private val models = arrayListOf("C72", "SkyHi3751V500_V5_Coocaa50", "full_sky358_5s58", "H770")
        private val versionCodes = arrayListOf("24", "32", "26", "45", "37", "89", "87")

        fun getBrands(): ArrayList<String> = brands
        fun getModels(): ArrayList<String> = models
        fun getVersionCodes(): ArrayList<String> = versionCodes
    }
}
