package com.norvabex.cupid.constant;

/**
 * The extra parameters of an ad request that a proxy server answers
 * (Cupid.handleAdDataReqByProxyServer hands it to the ad engine as it is).
 */
public class ExtraParams {
}
