// Stand-in for jCCE's StringUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import internal.atlaslite.jcce.logging.LogMessageBuilder;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;

/**
 * String helpers and the indented "label: value" lines of multi-line descriptions.
 */
public final class StringUtil
{
    /** Case-insensitive order, as {@link String#CASE_INSENSITIVE_ORDER}. */
    public static final Comparator<String> CASE_IGNORE_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

    private static final String INDENT = "  ";
    private static final int ELLIPSIS_LENGTH = 40;

    private StringUtil()
    {
    }

    /** @return false for null, empty or whitespace-only text. */
    public static boolean isDefined(final CharSequence text)
    {
        if (text != null)
        {
            for (int i = 0; i < text.length(); i++)
            {
                if (!Character.isWhitespace(text.charAt(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return the prefix for a nesting level (two spaces a level). */
    public static String getIndent(final int level)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++)
        {
            sb.append(INDENT);
        }
        return sb.toString();
    }

    /** @return the same prefix as {@link #getIndent(int)}. */
    public static String getSpaces(final int level)
    {
        return getIndent(level);
    }

    private static String line(final String label, final Object value, final int indent)
    {
        return getIndent(indent) + label + ": " + value + "\n";
    }

    private static String text(final String text, final int indent)
    {
        return getIndent(indent) + text + "\n";
    }

    /** Appends the indent and the object's simple class name as a line. */
    public static StringBuilder toStringSimpleClass(final StringBuilder sb, final Object object, final int indent)
    {
        return sb.append(text(object.getClass().getSimpleName(), indent));
    }

    /** Appends the line "label: value". */
    public static StringBuilder toString(final StringBuilder sb, final String label, final Object value, final int indent)
    {
        return sb.append(line(label, value, indent));
    }

    /** Appends the line "label: value", unless the value equals the default. */
    public static StringBuilder toString(final StringBuilder sb, final String label, final Integer value,
                                         final Integer defaultValue, final int indent)
    {
        return Objects.equals(value, defaultValue) ? sb : toString(sb, label, value, indent);
    }

    /** Appends the line "label: value"; a value longer than 40 characters is cut and ends with "...". */
    public static StringBuilder toStringEllipsis(final StringBuilder sb, final String label, final String value,
                                                 final int indent)
    {
        final boolean cut = (value != null) && (value.length() > ELLIPSIS_LENGTH);
        return toString(sb, label, cut ? value.substring(0, ELLIPSIS_LENGTH) + "..." : value, indent);
    }

    /** Appends the line "label:" and then each element at the next level. */
    public static StringBuilder toStringLabeled(final StringBuilder sb, final String label,
                                                final Collection<? extends String> values, final int indent)
    {
        label(sb, label, indent);
        for (final String value : values)
        {
            sb.append(text(value, indent + 1));
        }
        return sb;
    }

    /** Appends the heading line "label:". */
    public static StringBuilder label(final StringBuilder sb, final String label, final int indent)
    {
        return sb.append(text(label + ":", indent));
    }

    /** Appends the line "label: date", the epoch milliseconds shown as an ISO-8601 instant. */
    public static StringBuilder toStringLogDate(final StringBuilder sb, final String label, final long millis,
                                                final int indent)
    {
        return toString(sb, label, Instant.ofEpochMilli(millis), indent);
    }

    /** Appends the line "label: value". */
    public static LogMessageBuilder toString(final LogMessageBuilder builder, final String label, final Object value,
                                             final int indent)
    {
        return builder.append(line(label, value, indent));
    }

    /** Appends the line "label: N ms". */
    public static LogMessageBuilder toStringPeriodTerse(final LogMessageBuilder builder, final String label,
                                                        final long millis, final int indent)
    {
        return toString(builder, label, millis + " ms", indent);
    }

    /** Appends the line "label: value". */
    public static LogMessageBuilder toStringTerse(final LogMessageBuilder builder, final String label,
                                                  final String value, final int indent)
    {
        return toString(builder, label, value, indent);
    }

    /** Appends the text as a line. */
    public static LogMessageBuilder messageTerse(final LogMessageBuilder builder, final String text, final int indent)
    {
        return builder.append(text(text, indent));
    }

    /** When verbose, appends the line "label: value", unless the value equals the default. */
    public static LogMessageBuilder toStringVerbose(final LogMessageBuilder builder, final String label,
                                                    final Integer value, final Integer defaultValue, final int indent)
    {
        return Objects.equals(value, defaultValue) ? builder : toStringVerbose(builder, label, (Object) value, indent);
    }

    /** When verbose, appends the line "label: value". */
    public static LogMessageBuilder toStringVerbose(final LogMessageBuilder builder, final String label,
                                                    final Object value, final int indent)
    {
        return builder.isVerbose() ? toString(builder, label, value, indent) : builder;
    }

    /** When verbose, appends the heading line "label:". */
    public static LogMessageBuilder labelVerbose(final LogMessageBuilder builder, final String label, final int indent)
    {
        return messageVerbose(builder, label + ":", indent);
    }

    /** When verbose, appends the text as a line. */
    public static LogMessageBuilder messageVerbose(final LogMessageBuilder builder, final String text, final int indent)
    {
        return builder.isVerbose() ? messageTerse(builder, text, indent) : builder;
    }

    /** Appends each line of the text, indented. */
    public static LogMessageBuilder appendWithIndent(final LogMessageBuilder builder, final CharSequence text,
                                                     final int indent)
    {
        for (final String line : text.toString().split("\\R"))
        {
            messageTerse(builder, line, indent);
        }
        return builder;
    }

    /** @return true when both are null or equal. */
    public static boolean areReferencesEqual(final String a, final String b)
    {
        return Objects.equals(a, b);
    }

    /** @return the chars encoded as UTF-8. */
    public static byte[] toUTF8Bytes(final char[] chars)
    {
        final ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /** @return the parsed value, or the default when the text is null, empty or invalid. */
    public static long parseLong(final String text, final long defaultValue)
    {
        try
        {
            return (text == null) ? defaultValue : Long.parseLong(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** @return the parsed value, or the default when the text is null, empty or invalid. */
    public static int parseInt(final String text, final int defaultValue)
    {
        try
        {
            return (text == null) ? defaultValue : Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** @return the elements joined with the separator. */
    public static String toSingleString(final Collection<? extends String> values, final String separator)
    {
        return String.join(separator, values);
    }
}
