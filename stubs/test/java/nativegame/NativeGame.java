package nativegame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native (C++) game: the shadows in this package receive the calls that the
 * Java side makes into native code. Each call is recorded in order and printed.
 */
public class NativeGame
{
    private static final List<String[]> calls = new ArrayList<String[]>();

    static synchronized void record(String method, String... args)
    {
        String[] call = new String[args.length + 1];
        call[0] = method;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        System.out.println("[native] " + format(call));
    }

    /** Every call so far, in order, as "method(arg1, arg2)". */
    public static synchronized List<String> calls()
    {
        List<String> result = new ArrayList<String>();
        for (String[] call : calls)
            result.add(format(call));
        return result;
    }

    /** The arguments of the last call of that method, or null. */
    public static synchronized String[] lastArgs(String method)
    {
        for (int i = calls.size() - 1; i >= 0; i--)
            if (calls.get(i)[0].equals(method))
                return java.util.Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
        return null;
    }

    public static synchronized void clear()
    {
        calls.clear();
    }

    private static String format(String[] call)
    {
        return call[0] + "(" + String.join(", ", java.util.Arrays.asList(call).subList(1, call.length)) + ")";
    }
}
