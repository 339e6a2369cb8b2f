package app.preview.listener;

/**
 * Told on the GL thread each time the render surface starts drawing a frame.
 */
public interface ExternalPreviewListener {
    void onFrame();
}
