/*
 * Callbacks a call screen fires for user actions: answering, refusing, hanging up, and toggling
 * camera, mute, speaker, recording and audio/video mode.
 */
package com.brarenex.clt.supplier.wy.avchat;

/**
 * Actions triggered from the call screen.
 */
public interface AVChatUIListener {
    void onHangUp();

    void onReceive();

    void onRefuse();

    void closeCamera();

    void switchCamera();

    void toggleMute();

    void toggleSpeaker();

    void audioSwitchVideo();

    void videoSwitchAudio();

    void toggleRecord();
}
