package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/** The player's preload queue: movies to load ahead, at its front or back, up to a maximum. */
public interface IMctoProgramsManager {
    void Delete(MctoPlayerMovieParams movieParams) throws ProgramsManagerInvalidException;

    String GetStatus() throws ProgramsManagerInvalidException;

    void Login(MctoPlayerUserInfo userInfo) throws ProgramsManagerInvalidException;

    void Logout() throws ProgramsManagerInvalidException;

    void PausePreLoad() throws ProgramsManagerInvalidException;

    void PushBack(MctoPlayerMovieParams movieParams) throws ProgramsManagerInvalidException;

    void PushFront(MctoPlayerMovieParams movieParams) throws ProgramsManagerInvalidException;

    void ResumePreLoad() throws ProgramsManagerInvalidException;

    void SetMax(int max) throws ProgramsManagerInvalidException;
}
