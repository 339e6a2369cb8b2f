// Stand-in for the bzmedia recorder factory: hands out the Java recorder.
package com.cydelor.bzmedia.recorder;

public class VideoRecorderBuild {

    public static VideoRecorderBase build1() {
        return new VideoRecorderBase();
    }
}
