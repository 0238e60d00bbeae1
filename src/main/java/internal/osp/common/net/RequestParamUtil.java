/*
 * Splits request parameter values on spaces, or on a delimiter the caller chooses, into a
 * collection of the pieces that StringUtil.isDefined accepts.
 */
package internal.osp.common.net;

import internal.atlaslite.jcce.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Request parameter utilities.
 */
public abstract class RequestParamUtil
{
    /**
     * Parse space delimited value.
     * 
     * @param value
     * @return values
     */
    public static Collection<? extends String> parseSpaceDelimitedValue(String value)
    {
        // Uses character zero as the extra delimiter, so only spaces, or a NUL character, split
        // the value.
        return parseLegacyDelimitedValue(value, (char)0);
    }

    /**
     * Parse value delimited by space or the given delimiter.
     * 
     * @param value
     * @param delimiter
     * @return non-empty values, empty when none
     */
    public static Collection<? extends String> parseLegacyDelimitedValue(String value, char delimiter)
    {
        Collection<String> values = null;
        if(StringUtil.isDefined(value))
        {
            // lastDelim marks where the current piece starts, and each space or delimiter ends a
            // piece; for example, 'a b,c' with ',' yields a and b in the loop and c after it.
            int index = 0;
            int lastDelim = 0;
            for(char ch; index < value.length(); ++index)
            {
                ch = value.charAt(index);
                if(ch == ' ' || ch == delimiter)
                {
                    String tenantValue = value.substring(lastDelim, index);
                    if(StringUtil.isDefined(tenantValue))
                    {
                        // The list is created only once the first piece is kept.
                        if(values == null) {
                            values = new ArrayList<String>();
                        }
                        values.add(tenantValue);
                    }
                    lastDelim = index + 1;
                }
            }
            // Handles the piece after the last delimiter, which the loop never emits.
            if(lastDelim < value.length())
            {
                String tenantValue = value.substring(lastDelim, value.length());
                if(StringUtil.isDefined(tenantValue))
                {
                    if(values == null) {
                        // A lone trailing value becomes an immutable singleton; this happens only
                        // after the loop, so nothing is added to it later.
                        values = Collections.singleton(tenantValue);
                    }
                    else {
                        values.add(tenantValue);
                    }
                }
            }
        }
        // Undefined input, or input with no kept pieces, yields an empty list rather than null.
        return values != null ? values : Collections.<String>emptyList();
    }
}
