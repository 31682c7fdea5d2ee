/*
 * Stand-in for an SDK's context worker (a renamed internal, not served) that MultiTaskHolder kind 14
 * builds.
 */
package app.tasks

import android.content.Context
import factory.TaskFactory
import transforms.KindTransform

class ContextWorker(context: Context, taskFactory: TaskFactory, transform: KindTransform, kind: Int)
