/*
 * Stand-in for the payment SDK's report worker (renamed, not served). The report server can't be
 * had, so it sends nothing and stores no result.
 */
package workers

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import rpc.HandlerHolder

class ReportRunnable(val kind: Int, val client: HandlerHolder, val flag: Boolean, val request: DataReportRequest) : Runnable {
    override fun run() {
    }
}
