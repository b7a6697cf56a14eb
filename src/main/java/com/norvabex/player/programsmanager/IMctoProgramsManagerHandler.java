package com.norvabex.player.programsmanager;

/**
 * Receives the programs manager's events from native code (through ProgramsManagerHandlerBridge);
 * params is the event's JSON text.
 */
public interface IMctoProgramsManagerHandler {
    void OnProgramPushed(String params);

    void OnProgramPlaying(String params);

    void OnProgramDeleted(String params);

    void OnProgramPreloaded(String params);
}
