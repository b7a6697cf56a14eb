package com.norvabex.cupid.model;

/**
 * The parameters of a played episode that the ad engine starts a video view (vvId) for (Cupid.initCupidEpisode).
 */
public class CupidEpisodeParam {
}
