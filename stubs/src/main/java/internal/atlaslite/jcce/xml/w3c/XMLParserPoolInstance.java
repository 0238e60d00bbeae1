// Stand-in for jCCE's XMLParserPoolInstance (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Holds the shared DOM parser pool.
 */
public final class XMLParserPoolInstance
{
    private static final Pool POOL = new Pool();

    /**
     * @return the shared parser pool
     */
    public static Pool getPool()
    {
        return POOL;
    }

    /**
     * A source of namespace-aware DOM documents.
     */
    public static final class Pool
    {
        private Pool()
        {
        }

        /**
         * @return a new, empty, namespace-aware document
         */
        public Document newDocument()
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try
            {
                return factory.newDocumentBuilder().newDocument();
            }
            catch (ParserConfigurationException e)
            {
                throw new IllegalStateException("Cannot create a DOM document builder", e);
            }
        }
    }
}
