/*
 * Tests how NcacFault renders as XML, JSON, loggable name and toString. A fault holds an HTTP
 * status, a code chosen from that status, a subcode and an optional reason. A null or blank reason
 * leaves the Reason part out of both outputs.
 */
package internal.osp.common.ncac;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.exception.CoreRequestException;
import internal.atlaslite.jcce.json.JSONHandler;
import internal.atlaslite.jcce.xdas.XdasOutcome;

import java.io.StringWriter;
import java.util.Locale;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class NcacFaultTest
{
    private static String xml(NcacFault fault) throws Exception
    {
        StringWriter out = new StringWriter();
        XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        fault.toXml(w);
        w.close();
        return out.toString();
    }

    private static String json(NcacFault fault) throws Exception
    {
        StringWriter out = new StringWriter();
        fault.toJson(new JSONHandler(out));
        return out.toString();
    }

    @Test
    void faultFromRequestException() throws Exception
    {
        // Built from a request exception, whose status, error code and message become status,
        // subcode and reason.
        NcacFault fault = new NcacFault(Locale.FRANCE, new CoreRequestException(404, "notFound", "No such item"));
        assertEquals(404, fault.getHttpStatus());
        assertEquals("<Fault><Code><Value>Sender</Value><Subcode><Value>notFound</Value></Subcode></Code>"
            + "<Reason><Text>No such item</Text></Reason></Fault>", xml(fault));
        // The loggable name joins code, subcode and reason with colons.
        assertEquals("Sender:notFound:No such item", fault.getLoggableName());
        String s = fault.toString();
        assertTrue(s.startsWith("NcacFault"), s);
        for (String line : new String[] { "HTTP status: 404", "Code: Sender", "Subcode: notFound", "Reason: No such item" })
        {
            assertTrue(s.contains(line), s);
        }
    }

    @Test
    void codeByStatus()
    {
        // Status below 500 gives Sender and 500 or above gives Receiver, e.g. 499 and 500 on
        // either side of the line, whatever the subcode.
        assertEquals("Sender", new NcacFault(499, "x", null).getCode());
        assertEquals("Receiver", new NcacFault(500, "x", null).getCode());
        assertEquals("Receiver", new NcacFault(503, XdasOutcome.DENIAL, null).getCode());
    }

    @Test
    void json() throws Exception
    {
        NcacFault fault = new NcacFault(502, XdasOutcome.FAILURE, "upstream down");
        // An XdasOutcome subcode is written as its lowercase text.
        assertEquals("failure", fault.getSubcode());
        assertEquals("{\"Fault\":{\"Code\":{\"Value\":\"Receiver\",\"Subcode\":{\"Value\":\"failure\"}},"
            + "\"Reason\":{\"Text\":\"upstream down\"}}}", json(fault));
    }

    @Test
    void noReason() throws Exception
    {
        // Null and whitespace-only reasons both count as no reason, so XML, JSON and loggable name
        // stop after the subcode.
        for (String reason : new String[] { null, " " })
        {
            NcacFault fault = new NcacFault(400, "badParam", reason);
            assertEquals("<Fault><Code><Value>Sender</Value><Subcode><Value>badParam</Value></Subcode></Code></Fault>",
                xml(fault));
            assertEquals("{\"Fault\":{\"Code\":{\"Value\":\"Sender\",\"Subcode\":{\"Value\":\"badParam\"}}}}", json(fault));
            assertEquals("Sender:badParam", fault.getLoggableName());
        }
    }
}
