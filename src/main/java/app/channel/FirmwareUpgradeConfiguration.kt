package app.channel

import app.firmware.FirmwareUpgradeMode

/**
 * Settings applied to a firmware upgrade.
 */
data class FirmwareUpgradeConfiguration(
    val estimatedSwapTime: Long,
    val eraseAppSettings: Boolean,
    val pipelineDepth: Int,
    val byteAlignment: Int,
    val reassemblyBufferSize: Long,
    val firmwareUpgradeMode: FirmwareUpgradeMode
)
