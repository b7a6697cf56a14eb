/*
 * Receives callbacks as an integer code plus a parameter string and routes codes 1 to 4 to the
 * matching handler method; any other code is ignored.
 */
package com.norvabex.player.programsmanager;

public class ProgramsManagerHandlerBridge {
    /**
     * Set once in the constructor; a null handler would throw NullPointerException on any code
     * from 1 to 4.
     */
    private IMctoProgramsManagerHandler program_handler = null;

    public ProgramsManagerHandlerBridge(IMctoProgramsManagerHandler programs_management_handler) {
        this.program_handler = programs_management_handler;
    }

    /**
     * The params text is passed through untouched. For example, index 2 with some text calls
     * OnProgramPlaying with that same text.
     */
    public void OnNativeCallback(int index, String params) {
        switch (index) {
            case 1:
                program_handler.OnProgramPushed(params);
                break;
            case 2:
                program_handler.OnProgramPlaying(params);
                break;
            case 3:
                program_handler.OnProgramDeleted(params);
                break;
            case 4:
                program_handler.OnProgramPreloaded(params);
                break;
            default:
                break;
        }
    }
};
