/*
 * Stand-ins for the payment SDK's device report request and result (not served) that
 * IdentifierProvider's report request builds and reads; no job of this build sends a report.
 */
package com.alipay.tscenter.biz.rpc.report.general.model

class DataReportRequest {
    var os: String? = null
    var rpcVersion: String? = null
    var bizType: String? = null
    var bizData: MutableMap<String, String> = HashMap()
    var deviceData: Map<String, String>? = null
}

class DataReportResult {
    var success = false
    var resultCode: String? = null
    var resultData: Map<String, String>? = null
}
