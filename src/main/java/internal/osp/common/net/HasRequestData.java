package internal.osp.common.net;

import internal.atlaslite.jcce.net.HasHttpRequestHeaders;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Locale;

/**
 * Extends {@link HasHttpRequestHeaders} with client request data, e.g. 'Accept' and 'Accept-Language'.
 */
public interface HasRequestData
extends HasHttpRequestHeaders
{
    /**
     * Get {@link HttpServletRequest}.
     * 
     * @return HttpServletRequest
     */
    HttpServletRequest getRequest();
    
    /**
     * Get servlet response for adding cookies and headers.
     *
     * @return response for adding cookies and headers or NULL when not defined.
     */
    HttpServletResponse getResponse();

    /**
     * Get default locale for localization.
     * 
     * @return locale for localization.
     */
    Locale getLocale();
}
