package com.norvabex.cupid;

/**
 * A listener that the app registers with the ad engine (Cupid.register.../deregister...); the
 * engine calls it back with ad data.
 */
public interface IAdJsonDelegate {
}
