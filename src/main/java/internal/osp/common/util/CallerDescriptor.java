package internal.osp.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Finds a caller by printing a fresh stack trace to text and parsing one of its lines. Any field
 * that cannot be parsed keeps its UNKNOWN_ value, so the getters never return null.
 */
public class CallerDescriptor {

    /* Relative frames to be used with constructor */

  /**
   * This will return the caller of the current frame.
   */
    public static final int CALLER                          = 1;

  /**
   * This will return the caller a frame up.
   */
    public static final int CALLERS_CALLER                  = 2;

  /**
   * This will return the caller a frame up.
   */
    public static final int CALLERS_CALLERS_CALLER          = 3;

  /**
   * This will return the caller a frame up.
   */
    public static final int CALLERS_CALLERS_CALLERS_CALLER  = 4;

    /**
     * Used if package name can't be found.
     */
    private static final String UNKNOWN_PACKAGE = "<Unknown Package>";

    /**
     * Used if class name can't be found.
     */
    private static final String UNKNOWN_CLASS = "<Unknown Class>";

    /**
     * Used if method name can't be found.
     */
    private static final String UNKNOWN_METHOD = "<Unknown Method>";

    /**
     * Used if line number can't be found.
     */
    private static final int UNKNOWN_LINENUMBER = 0;

    /* Stack tracking constants */

    private static final String STACKTRACE_AT = "at ";
    private static final String STACKTRACE_DOT = ".";
    private static final String STACKTRACE_OPENPAREN = "(";
    private static final String STACKTRACE_CLOSEPAREN = ")";
    private static final String STACKTRACE_JAVA = ".java:";

    /**
     * Package name of class printed at the caller's site.
     */
    private String m_strPackageName = UNKNOWN_PACKAGE;

    /**
     * Name of class printed at caller's site.
     */
    private String m_strClassName = UNKNOWN_CLASS;

    /**
     * Name of method printed at caller's site.
     */
    private String m_strMethodName = UNKNOWN_METHOD;

    /**
     * Line number at which call site is located.
     */
    private int m_iLineNumber = UNKNOWN_LINENUMBER;

    /**
     * @param iCallerDepth One of the constants, specifying how many levels to go back in the stack
     * trace; stack traces do differ from environment to environment.
     */
    public CallerDescriptor(
        int iCallerDepth) {
        // Depths below CALLER (1), including zero and negatives, leave every field at its unknown
        // value.
        if (CALLER > iCallerDepth) {
            /* No or negative caller depth requested */
            return;
        }	
        StringWriter swBuffer = new StringWriter();
        // The trace starts at this constructor. Its printed text is the Throwable's own line, then
        // this constructor's frame, then the frames above it.
        Throwable te = (new Throwable()).fillInStackTrace();
        te.printStackTrace(new PrintWriter(swBuffer));
        // Only the text between "at " and "(" and between ".java:" and ")" is read. A trailing
        // carriage return left on a line by a "\r\n" separator therefore does not change the
        // result.
        StringTokenizer stStackTrace =
            new StringTokenizer(swBuffer.toString(), "\n");
        // Requires the header line, this constructor's frame and iCallerDepth more lines. Depth 3,
        // for example, needs at least 5 lines; otherwise nothing is filled in.
        if ((2 + iCallerDepth) > stStackTrace.countTokens()) {
            /* No such functionality, 2 header lines guaranteed + depth */
            return;
        }
        /* Skip past the irrelevant entries first */
        stStackTrace.nextToken();  // Skipping "ExceptionName: message"
        // With depth 1 the loop below skips nothing, so the line read is the one for the code that
        // called this constructor.
        stStackTrace.nextToken();  // Skipping this function's frame
        for (int i = 0; i < (iCallerDepth - 1); i++) {
            /* iCallerDepth should count from caller frame, not this frame */
            stStackTrace.nextToken();   // Skip past irrelevant frames
        }
        /* Description of interest is here, containing package.class.method and line number */
        String strCaller = stStackTrace.nextToken();
        int iStartIdx = strCaller.indexOf(STACKTRACE_AT);
        int iEndIdx = strCaller.indexOf(STACKTRACE_OPENPAREN);
        String strPackageClassMethod =
            strCaller.substring(
                iStartIdx + STACKTRACE_AT.length(),
                iEndIdx);
        // Split from the right, since package names contain dots too. "at a.b.C.run(C.java:42)"
        // gives package "a.b", class "C", method "run".
        int iLastDot = strPackageClassMethod.lastIndexOf(STACKTRACE_DOT);
        if (-1 != iLastDot) {
            String strPackageClass =
                strPackageClassMethod.substring(0, iLastDot);
            m_strMethodName =
            	strPackageClassMethod.substring(iLastDot + STACKTRACE_DOT.length());
            iLastDot = strPackageClass.lastIndexOf(STACKTRACE_DOT);
            if (-1 != iLastDot) {
                m_strPackageName = strPackageClass.substring(0, iLastDot);
                m_strClassName =
                	strPackageClass.substring(iLastDot + STACKTRACE_DOT.length());
            } else {
                // A class in the default package: only the class name is known, and the package
                // stays UNKNOWN_PACKAGE.
                m_strClassName = strPackageClass;
            }
        }
        // Frames printed without ".java:", such as native methods or unknown sources, keep the
        // line number at UNKNOWN_LINENUMBER. "(C.java:42)" yields 42.
        iLastDot = strCaller.indexOf(STACKTRACE_JAVA);
        if (-1 != iLastDot) {
            // The search starts at ".java:" so the closing parenthesis found is the one ending the
            // line number.
            iEndIdx = strCaller.indexOf(STACKTRACE_CLOSEPAREN, iLastDot);
            if (-1 != iEndIdx) {
                try {
                    /* This is how the line number of the calling site is calculated */
                    m_iLineNumber =
                        Integer.parseInt(
                            strCaller.substring(
                                iLastDot + STACKTRACE_JAVA.length(),
                                iEndIdx));
                } catch (NumberFormatException nfe) {
                    // Leaving line number at default ("0")
                }
            }
        }
    }  // end constructor

  /* Accessors */

    /**
     * @return Package name of class printed at the caller's site; will return UNKNOWN_PACKAGE if not
     * found.
     */
    public String getPackageName() {
        return m_strPackageName;
    }  // end getPackageName

    /**
     * @return True if the package name for the caller's class could not be found; false otherwise.
     */
    public boolean isPackageUnknown() {
        return getPackageName().equals(UNKNOWN_PACKAGE);
    }  // end isPackageUnknown

    /**
     * @return Class name printed at the caller's site; will return UNKNOWN_CLASS if not
     * found.
     */
    public String getClassName() {
        return m_strClassName;
    }
    /* end getClassName */

    /**
     * @return True if the class name for the caller's class could not be found; false otherwise.
     */
    public boolean isClassUnknown() {
        return getClassName().equals(UNKNOWN_CLASS);
    }  // end isClassUnknown

    /**
     * @return Method name of class printed at the caller's site; will return UNKNOWN_METHOD if not
     * found.
     */
    public String getMethodName() {
        return m_strMethodName;
    }

    /**
     * @return True if the method name for the caller's class could not be found; false otherwise.
     */
    public boolean isMethodUnknown() {
        return getMethodName().equals(UNKNOWN_METHOD);
    }

    /**
     * @return Line number of call site; will return UNKNOWN_LINENUMBER if not found.
     */
    public int getLineNumber() {
        return m_iLineNumber;
    }

    /**
     * @return True if the line number for the caller's class could not be found; false otherwise.
     */
    public boolean isLineNumberUnknown() {
        // A parsed line number of 0 cannot be told apart from a line that was not found.
        return getLineNumber() == UNKNOWN_LINENUMBER;
    }

    /**
     * @return Full name of the class, including package name.
     */
    public String getPackageClassString() {
        // When the package is unknown, the result starts with the UNKNOWN_PACKAGE text.
        return
            getPackageName() +
            STACKTRACE_DOT +
            getClassName();
    }

    /**
     * @return Full display name of caller, taking the form:
     *   [full package name].[class name].[method name]:[line number]
     */
    public String getDisplayString() {
        return
            getPackageClassString() +
            STACKTRACE_DOT +
            getMethodName() +
            ":" +
            getLineNumber();
    }

    /**
     * Returns a pretty printed version of the stack trace of the given exception.
     * <br><br>
     * @param te The exception whose stack trace is to be retrieved.
     * @return A pretty printed version of the stack trace
     **/
    public static String stackTraceToDisplayString(
    	Throwable te) {
        /** This is the container type that will hold the entire stack trace. */
        StackTraceElement[] ste = te.getStackTrace();

        /** This is the final display string to be returned. */
        StringBuffer sb = new StringBuffer();

        String str = te.getLocalizedMessage();
        if (null == str) {
            // The localized message can be null when none was given; toString() still yields at
            // least the class name.
            str = te.toString();
        }
        sb.append("Exception message: \"" + str + "\"\n");

        for (int i = 0; i < ste.length; i++) {
            // The file name may be null and the line number negative when a frame does not carry
            // them; both are printed as they are.
            sb.append("     " + ste[i].getFileName() + ", ");
            sb.append("Line: ");
            sb.append(String.valueOf(ste[i].getLineNumber()) + ", ");
            sb.append("Method: ");
            sb.append(ste[i].getMethodName() + "\n");
        }

        return sb.toString();
    }
    /* End stackTraceToDisplayString. */

    @Override
    public String toString() {
        /** String that will contain description of this operation. */
        String strDescr =
            "CallerDescription:" +
            "\n  Package: " + m_strPackageName +
            "\n  Class: " + m_strClassName +
            "\n  Method: " + m_strMethodName;
        if (UNKNOWN_LINENUMBER != m_iLineNumber) {
            strDescr += "\n  LineNumber: " + m_iLineNumber;
        }
        return strDescr;
    }  // end toString

}
/* end CallerDescriptor class */
