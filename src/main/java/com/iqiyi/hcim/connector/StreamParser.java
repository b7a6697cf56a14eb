package com.iqiyi.hcim.connector;

/**
 * The states of the IM socket's frame reader (NexusReader.readLoop): waiting for MAGIC, reading the
 * business bytes, the rest of the header, the body, and the rest of a body split across reads.
 */
public class StreamParser {
    public enum Event {
        VOID_BYTE, BUSINESS, HEADER, BODY_START, BODY_REMAIN
    }
}
