/*
 * Maps each of a fixed set of label strings to a sourceId written into AppConfig. The 当贝 entries
 * and 三星-当贝 also set AppConfig.payDbName.
 */
package app.tv

class FavouriteMapping {
    companion object FavouriteMapper {
        fun applyFavourite(favourite: String) {
            // There is no else branch, so an unmatched label leaves both AppConfig fields
            // unchanged. Several labels share an id: 创维-CIBN and 创维-百视通 both give "33", and
            // 未来电视-CIBN and 未来电视-百视通 both give "78".
            when (favourite) {
                "石头-百视通" -> AppConfig.sourceId = "116"
                "夏普-百视通" -> AppConfig.sourceId = "89"
                "乐家桌面-CIBN" -> AppConfig.sourceId = "137"
                "视源股份-CIBN" -> AppConfig.sourceId = "143"
                "蜜蜂市场-CIBN" -> AppConfig.sourceId = "39"
                "百事通-CIBN" -> AppConfig.sourceId = "152"
                "未来电视-CIBN" -> AppConfig.sourceId = "78"
                "未来电视-百视通" -> AppConfig.sourceId = "78"
                "大麦-CIBN" -> AppConfig.sourceId = "142"
                "乐家桌面-百视通" -> AppConfig.sourceId = "137"
                "联通-百视通" -> AppConfig.sourceId = "118"
                "夏普-CIBN" -> AppConfig.sourceId = "89"
                "创维-CIBN" -> AppConfig.sourceId = "33"
                "当贝" -> {
                    // payDbName is written only in these block branches. Mapping "当贝-PPTV" and
                    // then "当贝" replaces it with DB_znds_pay, but mapping "欢网" afterwards keeps
                    // whatever pay db an earlier call wrote.
                    AppConfig.sourceId = "21"
                    AppConfig.payDbName = "DB_znds_pay"
                }
                "欢网" -> AppConfig.sourceId = "22"
                "创维-百视通" -> AppConfig.sourceId = "33"
                "蜜蜂市场-百视通" -> AppConfig.sourceId = "39"
                "纽曼-欢网" -> AppConfig.sourceId = "123"
                "贵州广电-欢网" -> AppConfig.sourceId = "125"
                "联通-CIBN" -> AppConfig.sourceId = "118"
                "当贝-PPTV" -> {
                    AppConfig.sourceId = "21"
                    AppConfig.payDbName = "DB_pptv"
                }
                "石头-CIBN" -> AppConfig.sourceId = "116"
                "若琪-CIBN" -> AppConfig.sourceId = "134"
                "三星-当贝" -> {
                    // This is the only entry that sets a payDbName together with a sourceId other
                    // than "21".
                    AppConfig.sourceId = "124"
                    AppConfig.payDbName = "DB_samsumg_pay"
                }
                "当贝-康佳" -> {
                    AppConfig.sourceId = "21"
                    AppConfig.payDbName = "DB_konka_pay"
                }
                "当贝-海尔" -> {
                    AppConfig.sourceId = "21"
                    AppConfig.payDbName = "DB_haier"
                }
                "当贝-索尼" -> {
                    AppConfig.sourceId = "21"
                    AppConfig.payDbName = "DB_snoy_pay"
                }
            }
        }
    }
}
