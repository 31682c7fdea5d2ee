/*
 * Stand-ins for ML Kit's detector parts (renamed internals, not served) that DetectorComponents
 * copies out of a component.ComponentResolver, and the detector creator interface that
 * NativeBarcodeDetectorCreatorProxy implements. Nothing in this build creates them.
 */
package app.util2

import android.os.IInterface

interface DetectorConfig

interface CameraState2

interface FrameAnalyzer

interface DetectionListener

interface DetectionScheduler

interface PredictionModel

interface FlagMarker : IInterface
