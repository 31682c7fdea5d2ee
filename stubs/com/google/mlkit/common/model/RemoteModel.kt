/*
 * Stand-in for ML Kit's remote model description (not served): its name and type.
 */
package com.google.mlkit.common.model

import com.google.mlkit.common.sdkinternal.ModelType

open class RemoteModel(private val modelName: String?, private val modelType: ModelType?) {
    fun getModelName(): String? = modelName

    fun getModelType(): ModelType? = modelType
}
