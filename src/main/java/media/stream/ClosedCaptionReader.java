/*
 * Routes closed-caption payloads carried in user data to one text track per configured Format.
 * init must run first: it creates the tracks, checks that each format is CEA-608 or CEA-708, and
 * sends each track its format. consume then checks three leading values of each payload and, when
 * they match, passes the remainder, the timestamp and all outputs to CeaUtil.
 */
package media.stream;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.CeaUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

/** Extracts CEA-608/708 closed caption data from user data */
public final class ClosedCaptionReader {

    /**
     * One entry per format, filled by init in the same order; entries stay null until then.
     */
    public final TrackOutput[] outputs;
    public final List<Format> formats;

    public ClosedCaptionReader(List<Format> formats) {
        this.formats = formats;
        outputs = new TrackOutput[formats.size()];
    }

    /**
     * Consumes the payload of a PES packet belonging to the cc data
     *
     * @param pesTimeUs The timestamp associated with the packet.
     * @param data The ParsableByteArray data.
     */
    public void consume(long pesTimeUs, ParsableByteArray data) {
        // Payloads below the threshold of 9 are dropped before any value is read.
        if (data.a() < 9) {
            return;
        }

        int countryCode = data.n();
        int providerCode = data.n();
        int prefix = data.D();
        // Payloads whose country code, provider code or prefix do not match are dropped silently.
        if (countryCode == 434
                && providerCode == 0x47413934 // "GA94"
                && prefix == 0x03) {
            CeaUtil.b(pesTimeUs, data, outputs);
        }
    }

    public void init(ExtractorOutput extractorOutput, PayloadReader.IdGenerator idGenerator) {
        for (int i = 0; i < outputs.length; i++) {
            idGenerator.generateNewId2();
            TrackOutput output = extractorOutput.track(idGenerator.getId(), C.TRACK_TYPE_TEXT);
            Format format = formats.get(i);
            String formatSampleMimeType = format.l;
            boolean isSupportedMimeType =
                    MimeTypes.APPLICATION_CEA608.equals(formatSampleMimeType)
                            || MimeTypes.APPLICATION_CEA708.equals(formatSampleMimeType);
            // Any other MIME type stops init with this message, leaving the later outputs unset.
            Assertions.b(
                    isSupportedMimeType,
                    "Invalid closed caption mime type provided: " + formatSampleMimeType);
            // The track gets a fresh id-based label from idGenerator, while the MIME type and the
            // other fields are copied from the configured format.
            output.format(
                    new Format.Builder()
                            .R(idGenerator.getFormattedId())
                            .c0(formatSampleMimeType)
                            .e0(format.d)
                            .U(format.c)
                            .F(format.I)
                            .S(format.n)
                            .build());
            outputs[i] = output;
        }
    }
}
