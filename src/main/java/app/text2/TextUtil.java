package app.text2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TextUtil {
    public static MessageDigest digest = null;

    public static Random random;
    public static char[] alphabet;
    public static final DateFormat plainDateFormat;
    public static final DateFormat xepDateFormat;
    public static final Pattern xepDatePattern;
    public static final DateFormat xepDateTimeFormat;
    public static final DateFormat xepDateTimeMillisFormat;
    public static final Pattern xepDateTimeMillisPattern;
    public static final Pattern xepDateTimePattern;
    public static final DateFormat xepTimeFormat;
    public static final Pattern xepTimePattern;
    public static final DateFormat xepTimeMillisDateFormat;
    public static final Pattern xepTimeMillisPattern;
    public static final DateFormat xepTimeZoneDateFormat;
    public static final Pattern xepTimeZonePattern;
    public static final DateFormat xepTimeZoneOnlyFormat;
    public static final Pattern xepTimeZonePattern2;
    public static final DateFormat rfcDateFormat;
    public static final DateFormat rfcDateFormat2;
    public static final DateFormat strictDateFormat;
    public static final DateFormat lenientDateFormat;
    public static final Pattern escapeCharsPattern;
    public static final List<PatternFormat> formatParsers;
    public static final char[] quotEntity;
    public static final char[] aposEntity;
    public static final char[] ampEntity;
    public static final char[] ltEntity;
    public static final char[] gtEntity;

    public static class PatternFormat {
        public boolean strict;
        public DateFormat format;
        public Pattern pattern;

        public PatternFormat(Pattern pattern, DateFormat dateFormat) {
            this.strict = false;
            this.pattern = pattern;
            this.format = dateFormat;
        }

        public PatternFormat(Pattern pattern, DateFormat dateFormat, boolean strict) {
            this.pattern = pattern;
            this.format = dateFormat;
            this.strict = strict;
        }
    }

    public static String encodeBase64Latin1( final String string ) {
        byte[] bytes = null;
        try {
            bytes = string.getBytes( "ISO-8859-1" );
        }
        catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        return TextUtil.encodeBase64( bytes );
    }

    public static String escapeXml( final String input ) {
        if ( input == null ) {
            return null;
        }
        final char[] chars = input.toCharArray();
        final int maxPos = chars.length;
        final StringBuilder buf = new StringBuilder( ( int ) ( maxPos * 1.3 ) );
        int clearStart = 0;
        int i = 0;
        while ( i < maxPos ) {
            final char c = chars[i];
            switch ( c ) {
                case '<': {
                    if ( i > clearStart ) {
                        buf.append( chars, clearStart, i - clearStart );
                    }
                    clearStart = i + 1;
                    buf.append( TextUtil.ltEntity );
                    break;
                }
                case '>': {
                    if ( i > clearStart ) {
                        buf.append( chars, clearStart, i - clearStart );
                    }
                    clearStart = i + 1;
                    buf.append( TextUtil.gtEntity );
                    break;
                }
                case '&': {
                    if ( i > clearStart ) {
                        buf.append( chars, clearStart, i - clearStart );
                    }
                    // a numeric character reference such as &#123; is kept as it is
                    if ( maxPos > i + 5 && chars[i + 1] == '#' && Character.isDigit( chars[i + 2] ) && Character.isDigit( chars[i + 3] ) && Character.isDigit( chars[i + 4] ) && chars[i + 5] == ';' ) {
                        clearStart = i;
                        break;
                    }
                    clearStart = i + 1;
                    buf.append( TextUtil.ampEntity );
                    break;
                }
                case '\"': {
                    if ( i > clearStart ) {
                        buf.append( chars, clearStart, i - clearStart );
                    }
                    clearStart = i + 1;
                    buf.append( TextUtil.quotEntity );
                    break;
                }
                case '\'': {
                    if ( i > clearStart ) {
                        buf.append( chars, clearStart, i - clearStart );
                    }
                    clearStart = i + 1;
                    buf.append( TextUtil.aposEntity );
                    break;
                }
            }
            ++i;
        }
        if ( clearStart == 0 ) {
            return input;
        }
        if ( i > clearStart ) {
            buf.append( chars, clearStart, i - clearStart );
        }
        return buf.toString();
    }

    public static String randomString( final int length ) {
        if ( length < 1 ) {
            return null;
        }
        final char[] randBuffer = new char[length];
        for ( int i = 0; i < randBuffer.length; ++i ) {
            randBuffer[i] = alphabet[TextUtil.random.nextInt( 71 )];
        }
        return new String( randBuffer );
    }

    public static String encodeBase64( final byte[] data ) {
        return encodeBase64Flags( data, false );
    }

    public static String encodeBase64Range( final byte[] data, final int offset, final int length, final boolean useUrlSafe ) {
        return Base64Codec.encode( data, offset, length, useUrlSafe ? 0 : 8 );
    }

    public static String encodeBase64Flags( final byte[] data, final boolean useUrlSafe ) {
        return encodeBase64Range( data, 0, data.length, useUrlSafe );
    }

    static {
        random = new SecureRandom();
        TextUtil.digest = null;
        plainDateFormat = new SimpleDateFormat( "" );
        xepDateFormat = XepDateProfile.XEP_0082_DATE_PROFILE.createFormat();
        xepDatePattern = Pattern.compile( "" );
        xepTimeZoneDateFormat = XepDateProfile.XEP_0082_TIME_MILLIS_ZONE_PROFILE.createFormat();
        xepTimeZonePattern = Pattern.compile( "" );
        xepTimeMillisDateFormat = XepDateProfile.XEP_0082_TIME_MILLIS_PROFILE.createFormat();
        xepTimeMillisPattern = Pattern.compile( "" );
        xepTimeZoneOnlyFormat = XepDateProfile.XEP_0082_TIME_ZONE_PROFILE.createFormat();
        xepTimeZonePattern2 = Pattern.compile( "" );
        xepTimeFormat = XepDateProfile.XEP_0082_TIME_PROFILE.createFormat();
        xepTimePattern = Pattern.compile( "" );
        xepDateTimeMillisFormat = XepDateProfile.XEP_0082_DATETIME_MILLIS_PROFILE.createFormat();
        xepDateTimeMillisPattern = Pattern.compile( "" );
        xepDateTimeFormat = XepDateProfile.XEP_0082_DATETIME_PROFILE.createFormat();
        xepDateTimePattern = Pattern.compile( "" );
        rfcDateFormat = new SimpleDateFormat( "" );
        rfcDateFormat2 = new SimpleDateFormat( "" );
        strictDateFormat = new SimpleDateFormat( "" );
        lenientDateFormat = new SimpleDateFormat( "" );
        escapeCharsPattern = Pattern.compile( "" );
        formatParsers = new ArrayList<PatternFormat>();
        quotEntity = "&quot;".toCharArray();
        aposEntity = "&apos;".toCharArray();
        ampEntity = "".toCharArray();
        ltEntity = "".toCharArray();
        gtEntity = "".toCharArray();
        TextUtil.alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        final TimeZone utcZone = TimeZone.getTimeZone( "UTC" );
        TextUtil.plainDateFormat.setTimeZone( utcZone );
        TextUtil.xepDateFormat.setTimeZone( utcZone );
        TextUtil.xepTimeZoneDateFormat.setTimeZone( utcZone );
        TextUtil.xepTimeMillisDateFormat.setTimeZone( utcZone );
        TextUtil.xepTimeZoneOnlyFormat.setTimeZone( utcZone );
        TextUtil.xepTimeFormat.setTimeZone( utcZone );
        TextUtil.xepDateTimeMillisFormat.setTimeZone( utcZone );
        TextUtil.xepDateTimeFormat.setTimeZone( utcZone );
        TextUtil.rfcDateFormat.setTimeZone( utcZone );
        TextUtil.rfcDateFormat2.setTimeZone( utcZone );
        TextUtil.strictDateFormat.setTimeZone( utcZone );
        TextUtil.strictDateFormat.setLenient( false );
        TextUtil.lenientDateFormat.setTimeZone( utcZone );
        TextUtil.lenientDateFormat.setLenient( false );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepDatePattern, TextUtil.xepDateFormat ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepDateTimeMillisPattern, TextUtil.xepDateTimeMillisFormat, true ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepDateTimePattern, TextUtil.xepDateTimeFormat, true ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepTimeZonePattern, TextUtil.xepTimeZoneDateFormat, true ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepTimeMillisPattern, TextUtil.xepTimeMillisDateFormat ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepTimeZonePattern2, TextUtil.xepTimeZoneOnlyFormat, true ) );
        TextUtil.formatParsers.add( new PatternFormat( TextUtil.xepTimePattern, TextUtil.xepTimeFormat ) );
    }
}
