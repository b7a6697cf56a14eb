/*
 * Parses a section from a buffer into exoplayer2 Metadata holding one AppInfoTable per application
 * entry. decode checks the first byte and hands the buffer to parseAppInfo, which walks the
 * section with a BitArray. Header fields are skipped, then each application's descriptor loop is
 * scanned for a URL string and a short description, which are joined into the table's text.
 * Entries lacking either are dropped, and null is returned when none remain.
 */
package dvb.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import bits.BitArray;

import decoder.BufferedMetadataDecoder;
import decoder.DecoderContext;

/**
 * Decodes DVB Application Information Section.
 */
public final class DvbAppInfoDecoder extends BufferedMetadataDecoder {
    public static Metadata parseAppInfo(BitArray byteArrayData) {
        byteArrayData.skipBits(12);

        // Byte position where the section data ends, without its last 4 bytes
        int sectionBytesLimit = byteArrayData.readBits(12);
        // Example: a length field of 100 whose reading ends at byte 3 gives a loop limit of 3 +
        // 100 - 4 = 99.
        sectionBytesLimit = byteArrayData.getBytePosition() + sectionBytesLimit - 4;

        byteArrayData.skipBits(44);

        // A 12-bit length follows, and that many bytes are skipped whole.
        byteArrayData.skipBytes(byteArrayData.readBits(12));

        byteArrayData.skipBits(16);

        ArrayList<AppInfoTable> appInfoTables = new ArrayList<>();
        // Each pass reads one application entry: 48 bits skipped, an 8-bit control code, 4 bits
        // skipped, then a 12-bit descriptor length in bytes.
        while (byteArrayData.getBytePosition() < sectionBytesLimit) {
            String companyName = null;
            byteArrayData.skipBits(48);
            int appControlCode = byteArrayData.readBits(8);
            byteArrayData.skipBits(4);
            int appDescriptorsLength = byteArrayData.readBits(12);

            int endOfDescriptors = byteArrayData.getBytePosition() + appDescriptorsLength;
            String shortDescription = null;

            while (byteArrayData.getBytePosition() < endOfDescriptors) {
                int descriptorTag = byteArrayData.readBits(8);
                int descriptorLength = byteArrayData.readBits(8);
                // Descriptors are tag, length and body; seeking to this position afterwards lets
                // unknown tags and partly read bodies be passed over.
                int positionOfNextDescriptor = byteArrayData.getBytePosition() + descriptorLength;

                if (descriptorTag == 0x02) {
                    int protocolId = byteArrayData.readBits(16);
                    byteArrayData.skipBits(8);
                    // With tag 0x02 and protocol id 0x03, the body holds repeated entries, each a
                    // length-prefixed ASCII string kept in companyName (the last one wins)
                    // followed by a count of length-prefixed extensions that are skipped.
                    if (protocolId == 0x03) {
                        while (byteArrayData.getBytePosition() < positionOfNextDescriptor) {
                            int urlBase = byteArrayData.readBits(8);
                            companyName = byteArrayData.readString(urlBase, Charsets.US_ASCII);
                            int numberOfExtensions = byteArrayData.readBits(8);
                            for (int i = 0; i < numberOfExtensions; i++) {
                                int extension = byteArrayData.readBits(8);
                                byteArrayData.skipBytes(extension);
                            }
                        }
                    }
                } else if (descriptorTag == 0x15) {
                    // For tag 0x15, the whole body is read as ASCII text.
                    shortDescription = byteArrayData.readString(descriptorLength, Charsets.US_ASCII);
                }
                // Just continue parsing from the next descriptor
                byteArrayData.setPosition(positionOfNextDescriptor * 8);
            }

            // Skip to the end of this application's descriptors
            byteArrayData.setPosition(endOfDescriptors * 8);
            // Entries without both strings are dropped. An empty description yields companyName
            // alone; otherwise the two are joined with no separator, so "abc" and "def" give
            // "abcdef".
            if (companyName != null && shortDescription != null) {
                String fullDescription = shortDescription.length() != 0 ? companyName + shortDescription : new String(companyName);
                appInfoTables.add(new AppInfoTable(appControlCode, fullDescription));
            }
        }
        return appInfoTables.isEmpty() ? null : new Metadata(appInfoTables);
    }

    @Override
    public Metadata decode(DecoderContext inputBuffer, ByteBuffer buffer) {
        // Returns null unless the first byte is 0x74; the BitArray is built from the backing array
        // and the limit, not from the buffer's current position.
        if (buffer.get() != 0x74) {
            return null;
        }
        return parseAppInfo(new BitArray(buffer.array(), buffer.limit()));
    }
}
