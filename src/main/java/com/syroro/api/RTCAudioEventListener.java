package com.syroro.api;

/**
 * Receives the recording's activity state and raw PCM frames. recordActive is an int, not a
 * boolean.
 */
public interface RTCAudioEventListener {
    void onGotRecordAudioActive(int recordActive);

    /**
     * @param audioFrame      PCM数据
     * @param audioFrameBytes PCM字节数
     * @param sampleRate      PCM的采样率
     * @param channels        PCM的采样频道数
     * @param bitsPerSample   采集精度(16bits or 32bits)
     */
    void onGotRecordAudioData(byte[] audioFrame, int audioFrameBytes, int sampleRate, int channels, int bitsPerSample);
}
