/*
 * Tests that a caller descriptor reports the package, class, method and line of the frame at a
 * given stack depth, that a depth out of range yields an all-unknown descriptor, and that an
 * exception's message and frames render as display text.
 */
package internal.osp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CallerDescriptorTest
{
    private static CallerDescriptor outer()
    {
        // With CALLERS_CALLER the descriptor must name the method that called outer, not outer
        // itself, so the test method shows in the assertions.
        return new CallerDescriptor(CallerDescriptor.CALLERS_CALLER);
    }

    private static int line()
    {
        // Index 1 of a fresh trace is the frame that called line(), so this returns the caller's
        // current line.
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    private static void assertNames(CallerDescriptor d, String method, int line)
    {
        assertEquals("internal.osp.common.util", d.getPackageName());
        assertEquals("CallerDescriptorTest", d.getClassName());
        assertEquals(method, d.getMethodName());
        assertEquals(line, d.getLineNumber());
        // The display string joins package, class and method with dots and appends a colon and the
        // line.
        assertEquals("internal.osp.common.util.CallerDescriptorTest." + method + ":" + line, d.getDisplayString());
    }

    @Test
    void namesCaller()
    {
        // Both statements share one line so line() captures the same line the descriptor records.
        CallerDescriptor d = new CallerDescriptor(CallerDescriptor.CALLER); int line = line();
        assertNames(d, "namesCaller", line);
        d = outer(); line = line();
        assertNames(d, "namesCaller", line);
    }

    @Test
    void unknownDepth()
    {
        for (int depth : new int[] { 0, -1, 100_000 })
        {
            CallerDescriptor d = new CallerDescriptor(depth);
            assertTrue(d.isPackageUnknown() && d.isClassUnknown() && d.isMethodUnknown() && d.isLineNumberUnknown());
            assertEquals("<Unknown Package>.<Unknown Class>.<Unknown Method>:0", d.getDisplayString());
        }
    }

    @Test
    void stackTrace()
    {
        Exception e = new Exception("boom");
        e.setStackTrace(new StackTraceElement[] { new StackTraceElement("a.B", "run", "B.java", 12),
            new StackTraceElement("a.C", "call", "C.java", 34) });
        // The quoted message comes first; each frame follows as file, line and method, indented
        // five spaces.
        assertEquals("Exception message: \"boom\"\n     B.java, Line: 12, Method: run\n     C.java, Line: 34, Method: call\n",
            CallerDescriptor.stackTraceToDisplayString(e));
        e = new IllegalStateException();
        e.setStackTrace(new StackTraceElement[0]);
        // With no message the quoted slot holds the exception's class name, and an empty trace
        // adds no frame lines.
        assertEquals("Exception message: \"java.lang.IllegalStateException\"\n", CallerDescriptor.stackTraceToDisplayString(e));
    }
}
