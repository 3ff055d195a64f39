/*
 * Routes a card's jump action to a destination chosen by its jumpType string. Depending on the
 * type, it opens an H5 page, opens a detail page with an entrance report, opens the pay screen,
 * opens a second-screen channel, or posts an EventBus JumpEvent naming a section. A card without a
 * jump, or with a type not listed, does nothing.
 */
package app.jump

import android.content.Context

import app.quameria.PageReportBuilder

import com.hx.tv.common.LaunchRouter
import com.hx.tv.screen.bean.CardData

import org.greenrobot.eventbus.EventBus

import update.info.JumpEvent

class JumpHandler {

    companion object JumpDispatcher {

        fun dispatch(
            cardData: CardData,
            context: Context,
            pageName: String? = "Page_Playroom",
            sectionData: String? = null, sectionName: String? = null,
        ) {
            // Returning here means callers can pass any card without checking whether it has a
            // jump first.
            val action = cardData.jump ?: return
            when (action.jumpType) {
                "1" -> {
                    LaunchRouter.openRecommendH5(context, action.h5Url, false)
                }

                "2" -> {
                    // The report tag joins section data, section name and column id with dashes,
                    // with each empty value replaced by "0". For example, null section data, name
                    // "Hot" and column "" give "0-Hot-0".
                    LaunchRouter.openDetailWithPageInfo(
                        context,
                        action.vid,
                        "",
                        action.vtype,
                        PageReportBuilder.createEntranceReport( pageName,
                            "${if (sectionData.isNullOrEmpty()) "0" else sectionData}-${if (sectionName.isNullOrEmpty()) "0" else sectionName}-${action.columnId.ifEmpty { "0" }}")
                    )
                }

                "4" -> {
                    LaunchRouter.launchPayWithThirdFrom(context, 10011, 4)
                }

                "5" -> {
                    // Types 5, 6 and 7 open nothing directly; the posted event names a section,
                    // and any EventBus subscriber handles the switch.
                    EventBus.getDefault().post(JumpEvent("documentary"))
                }

                "6" -> {
                    EventBus.getDefault().post(JumpEvent("playroom"))
                }

                "7" -> {
                    EventBus.getDefault().post(JumpEvent("moviedom"))
                }

                "12" -> {
                    // sectionData is the tab id; the channel is the jump's own. A null tab id
                    // becomes "", not "0" as in type 2.
                    LaunchRouter.openSecondScreen(sectionData ?: "", action.pinDaoId, action.columnId, pageName, false)

                }


            }

        }
    }
}
