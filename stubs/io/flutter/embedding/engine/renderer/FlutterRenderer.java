/*
 * Stand-in for the Flutter engine's renderer; nothing is drawn. The flag chooses SurfaceTexture
 * over ImageReader for platform-view surfaces, as the engine's debug switch does.
 */
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
    public static boolean debugForceSurfaceProducerGlTextures = false;
}
