/*
 * Stand-in for the payment SDK's report client (renamed, not served): its service and the last
 * result its worker stored, which IdentifierProvider's report request polls.
 */
package rpc

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult

class HandlerHolder(val service: Any?) {
    companion object {
        @Volatile
        @JvmStatic
        var lastResult: DataReportResult? = null
    }
}
