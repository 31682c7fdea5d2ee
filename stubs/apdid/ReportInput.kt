/*
 * Stand-ins for the payment SDK's device report input and result (renamed, not served) that
 * IdentifierProvider's report request reads and fills; no job of this build sends a report.
 */
package apdid

class ReportInput {
    var os: String? = null
    var rpcVersion: String? = null
    var apdid: String = ""
    var apdidToken: String = ""
    var umidToken: String = ""
    var dynamicKey: String = ""
    var deviceData: Map<String, String>? = null
}

class ReportResult {
    var success = false
    var resultCode: String? = null
    var apseDegrade: String? = null
    var apdid: String? = null
    var apdidToken: String? = null
    var dynamicKey: String? = null
    var timeInterval: String? = null
    var webrtcUrl: String? = null
    var reserved: String? = null
    var drmFirst: String? = null
    var drmThird: String? = null
}
