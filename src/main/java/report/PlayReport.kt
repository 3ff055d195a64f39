package report

import com.github.norderel.android.aimee.business.AimeeBusiness
import com.hx.tv.common.model.BaseReport
import com.hx.tv.common.model.PlayerQuameRia
import com.hx.tv.screen.projection.ui.api.ProjectionBIApiByRetrofit
import viewmodel.ProjectionViewModel

/**
 * Play-rate reports of the projection screen, sent with the sender's session from the view model.
 */
object PlayReport {

    /**
     * Does nothing without a report or a model. ps, atype "pr" and overread are set on a copy.
     */
    @JvmStatic
    fun report(report: PlayerQuameRia?, ps: Int, viewLen: Long, overread: Int, model: ProjectionViewModel?) {
        if (report == null || model == null) {
            return
        }
        val copy = report.clone() as PlayerQuameRia
        BaseReport.setBaseInfo(copy)
        copy.ps = ps
        copy.atype = "pr"
        copy.overread = overread
        AimeeBusiness(ProjectionBIApiByRetrofit.mInstance.buildPlayerReportApi(copy, viewLen, model)).refresh()
    }
}
