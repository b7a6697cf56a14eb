package com.norvabex.cupid.model;

/**
 * The parameters of a page with ad slots (Cupid.initCupidPage).
 */
public class CupidPageParam {
}
