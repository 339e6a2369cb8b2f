// Stand-in for the bzmedia recorder's PCM listener: the audio samples a recording takes.
package com.cydelor.bzmedia.recorder;

public interface OnRecordPCMListener {
}
