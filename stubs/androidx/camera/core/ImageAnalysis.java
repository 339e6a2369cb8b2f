// Stand-in for the CameraX alpha API (androidx.camera is not served): the frame analysis use case; frames are handed to its analyzer.
package androidx.camera.core;

public class ImageAnalysis extends UseCase {
    private Analyzer analyzer;

    public enum ImageReaderMode {
        ACQUIRE_LATEST_IMAGE,
        ACQUIRE_NEXT_IMAGE
    }

    public ImageAnalysis(ImageAnalysisConfig config) {
        super(config);
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }
}
