/*
 * Carries an HTTP status, a fault code derived from that status, a subcode and an optional reason,
 * and renders them as a loggable name, an XML element tree, a JSON object or an indented debug
 * string. All three constructors end in the first one, which is the only place the code is
 * derived, so every instance's code matches its status. The XML and JSON writers produce the same
 * shape: Fault holds Code, Subcode is nested inside Code, and an optional Reason follows. Both
 * writers skip Reason when it is not defined. Fields are final and set once, so rendering an
 * instance repeatedly gives the same result.
 */
package internal.osp.common.ncac;

import internal.atlaslite.jcce.exception.CoreRequestException;
import internal.atlaslite.jcce.interfaces.base.HasBuildString;
import internal.atlaslite.jcce.interfaces.base.HasLoggableName;
import internal.atlaslite.jcce.interfaces.base.HasToXmlStream;
import internal.atlaslite.jcce.json.HasToJson;
import internal.atlaslite.jcce.json.JSONHandler;
import internal.atlaslite.jcce.net.HasHttpStatus;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xdas.XdasOutcome;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;

import java.io.IOException;
import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * NCAC fault, written as XML or JSON.
 */
public class NcacFault
implements HasToJson, HasToXmlStream, HasBuildString, HasLoggableName, HasHttpStatus
{
    /**
     * The two possible fault codes: Sender for client-side statuses and Receiver for server-side
     * ones.
     */
    private static final String VALUE_SENDER = "Sender";
    private static final String VALUE_RECEIVER = "Receiver";

    /**
     * Element and property names shared by toXml and toJson, so both formats use the same keys.
     */
    private static final String NAME_FAULT = "Fault";
    private static final String NAME_CODE  = "Code";
    private static final String NAME_SUBCODE = "Subcode";
    private static final String NAME_REASON = "Reason";
    private static final String NAME_TEXT = "Text";
    private static final String NAME_VALUE = "Value";
    
    private final int     m_httpStatus;
    private final String  m_code;
    private final String  m_subcode;
    private final String  m_reason;

    /**
     * Construct {@link NcacFault}.
     * 
     * @param httpStatus
     * @param subcode
     * @param reason
     */
    public NcacFault(int httpStatus, String subcode, String reason)
    {
        m_httpStatus = httpStatus;
        // Any status of 500 or above blames the receiver, and any lower status, including zero,
        // blames the sender; for example, 503 gives Receiver and 404 gives Sender.
        m_code = httpStatus >= 500 ? VALUE_RECEIVER : VALUE_SENDER;
        m_subcode = subcode;
        m_reason = reason;
    }

    /**
     * Construct {@link NcacFault}.
     * 
     * @param httpStatus
     * @param outcome
     * @param reason
     */
    public NcacFault(int httpStatus, XdasOutcome outcome, String reason)
    {
        // The outcome's XML form becomes the subcode; outcome must be non-null because it is
        // dereferenced before delegation.
        this(httpStatus, outcome.toXml(), reason);
    }

    /**
     * Construct {@link NcacFault} from {@link CoreRequestException}.
     * 
     * @param locale
     * @param exception
     */
    public NcacFault(Locale locale, CoreRequestException exception)
    {
        // The exception's reason becomes the subcode and its message, localized for the given
        // locale, becomes the reason text, so status, subcode and text all come from the
        // exception.
        this(exception.getHttpStatus(), exception.getReason(), exception.getLocalizedMessage(locale));
    }

    /**
     * @see internal.atlaslite.jcce.net.HasHttpStatus#getHttpStatus()
     */
    @Override
    public int getHttpStatus()
    {
        return m_httpStatus;
    }

    /**
     * Get fault code, {@value #VALUE_RECEIVER} when {@link #getHttpStatus()} >= 500, else {@value #VALUE_SENDER}.
     * 
     * @return fault code with values {@value #VALUE_RECEIVER} or {@value #VALUE_SENDER}.
     */
    public String getCode()
    {
        return m_code;
    }

    /**
     * Get fault code subcode.
     * 
     * @return fault code subcode
     */
    public String getSubcode()
    {
        return m_subcode;
    }

    /**
     * Get optional reason, the localized error message.
     * 
     * @return reason or null when not defined
     */
    public String getReason()
    {
        return m_reason;
    }

    /**
     * @see internal.atlaslite.jcce.interfaces.base.HasLoggableName#getLoggableName()
     */
    @Override
    public String getLoggableName()
    {
        StringBuilder builder = new StringBuilder();
        // Builds code:subcode and appends :reason only when a reason is defined; for example,
        // status 404 with subcode NotFound and no reason gives Sender:NotFound.
        builder.append(getCode()).append(':').append(getSubcode());
        if(StringUtil.isDefined(getReason())) {
            builder.append(':').append(getReason());
        }
        return builder.toString();
    }

    /**
     * @see internal.atlaslite.jcce.interfaces.base.HasToXmlStream#toXml(javax.xml.stream.XMLStreamWriter)
     */
    @Override
    public void toXml(XMLStreamWriter writer)
        throws XMLStreamException
    {
        // Elements are written without a namespace.
        Namespace namespace = Namespace.NULL;
        XMLUtil.startElementNS(writer, namespace, NAME_FAULT);
        XMLUtil.startElementNS(writer, namespace, NAME_CODE);
        XMLUtil.setNS(writer, namespace, NAME_VALUE, getCode());
        // Subcode is opened before Code is closed, so it nests inside Code; the two end calls
        // below must stay in this order so that Subcode closes first.
        XMLUtil.startElementNS(writer, namespace, NAME_SUBCODE);
        XMLUtil.setNS(writer, namespace, NAME_VALUE, getSubcode());
        XMLUtil.endElementNS(writer);   // subcode
        XMLUtil.endElementNS(writer);   // code
        // An undefined reason leaves out the Reason element entirely rather than writing it empty.
        if(StringUtil.isDefined(getReason()))
        {
            XMLUtil.startElementNS(writer, namespace, NAME_REASON);
            XMLUtil.setNS(writer, namespace, NAME_TEXT, getReason());
            XMLUtil.endElementNS(writer);   // reason
        }
        XMLUtil.endElementNS(writer);   // fault
    }

    /**
     * @see internal.atlaslite.jcce.json.HasToJson#toJson(internal.atlaslite.jcce.json.JSONHandler)
     */
    @Override
    public void toJson(JSONHandler json)
        throws IOException
    {
        // The outer anonymous object wraps a single Fault member, giving {Fault:{Code:{Value,
        // Subcode:{Value}}, Reason:{Text}}}; each startObject needs a matching endObject below.
        json.startObject();
        json.name(NAME_FAULT).startObject();
        json.name(NAME_CODE).startObject();
        json.name(NAME_VALUE).stringValue(getCode());
        json.name(NAME_SUBCODE).startObject();
        json.name(NAME_VALUE).stringValue(getSubcode());
        json.endObject();   // subcode
        json.endObject();   // code
        if(StringUtil.isDefined(getReason()))
        {
            json.name(NAME_REASON).startObject();
            json.name(NAME_TEXT).stringValue(getReason());
            json.endObject();   // reason
        }
        json.endObject();   // fault
        json.endObject();   // top
    }

    /**
     * @see internal.atlaslite.jcce.interfaces.base.HasBuildString#buildString(java.lang.StringBuilder, int)
     */
    @Override
    public StringBuilder buildString(StringBuilder builder, int level)
    {
        // Writes the simple class name at the given level, then each property one level deeper;
        // Reason is listed even when null, unlike in the XML and JSON forms.
        StringUtil.toStringSimpleClass(builder, this, level);
        int indent = level + 1;
        StringUtil.toString(builder, "HTTP status", getHttpStatus(), indent);
        StringUtil.toString(builder, "Code", getCode(), indent);
        StringUtil.toString(builder, "Subcode", getSubcode(), indent);
        StringUtil.toString(builder, "Reason", getReason(), indent);
        return builder;
    }

    /**
     * @see #buildString(StringBuilder, int)
     */
    @Override
    public final String toString()
    {
        // Final, so subclasses change the output through buildString instead; output starts at
        // level zero.
        return buildString(new StringBuilder(), 0).toString();
    }
}
