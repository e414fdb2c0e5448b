/*
 * Reports a caught exception on the standard error stream: first an optional caller message, then,
 * on request, the exception's stack trace. The single static method holds no state, so it can be
 * called without creating an instance. It returns without rethrowing the exception, so the caller
 * carries on after the call.
 */
package com.syrerio.pcremote.ft.guilibs;

//=============================================================================
//|  A general exception handler for java exceptions.
//=============================================================================
public class UFExceptionHandler
{
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";

    //-------------------------------------------------------------------------
    //|  A general exception handler for java.
    //|
    //|  in: Exception       -  exception to be handled
    //|      showStackTrace  -  if true, printStackTrace is called
    //|      errMsg          -  optional user defined message to be printed.
    //-------------------------------------------------------------------------
    public static void          GeneralExceptionHandler(
        Exception                   e,
        boolean                     showStackTrace,
        String                      errMsg)
    {
        // First, print the optional error message if it exists
        if (null != errMsg)
        {
            // The message is printed before the trace so it appears first on System.err. A null
            // message prints nothing.
            System.err.println(errMsg);
        }

        // Now, print the stack trace. This is always written to System.err
        if (true == showStackTrace)
        {
            // e may be null only when showStackTrace is false; otherwise this call throws
            // NullPointerException out of the handler. When showStackTrace is false, only the
            // optional message is written, so nothing about the exception's class or text reaches
            // the output.
            e.printStackTrace(System.err);
        }

        // Exception-specific handling; currently nothing is done here.
        if ((e instanceof java.awt.AWTException) ||
            (e instanceof java.awt.IllegalComponentStateException) ||
            (e instanceof java.beans.IntrospectionException) ||
            (e instanceof java.beans.PropertyVetoException) ||
            (e instanceof java.io.CharConversionException) ||
            (e instanceof java.io.EOFException) ||
            (e instanceof java.io.FileNotFoundException) ||
            (e instanceof java.io.InterruptedIOException) ||
            (e instanceof java.io.InvalidClassException) ||
            (e instanceof java.io.InvalidObjectException) ||
            (e instanceof java.io.IOException) ||
            (e instanceof java.io.NotActiveException) ||
            (e instanceof java.io.NotSerializableException) ||
            (e instanceof java.io.ObjectStreamException) ||
            (e instanceof java.io.OptionalDataException) ||
            (e instanceof java.io.StreamCorruptedException) ||
            (e instanceof java.io.SyncFailedException) ||
            (e instanceof java.io.UnsupportedEncodingException) ||
            (e instanceof java.io.UTFDataFormatException) ||
            (e instanceof java.io.WriteAbortedException) ||
            (e instanceof java.lang.ArithmeticException) ||
            (e instanceof java.lang.ArrayIndexOutOfBoundsException) ||
            (e instanceof java.lang.ArrayStoreException) ||
            (e instanceof java.lang.ClassCastException) ||
            (e instanceof java.lang.ClassNotFoundException) ||
            (e instanceof java.lang.CloneNotSupportedException) ||
            (e instanceof java.lang.IllegalAccessException) ||
            (e instanceof java.lang.IllegalArgumentException) ||
            (e instanceof java.lang.IllegalMonitorStateException) ||
            (e instanceof java.lang.IllegalStateException) ||
            (e instanceof java.lang.IllegalThreadStateException) ||
            (e instanceof java.lang.IndexOutOfBoundsException) ||
            (e instanceof java.lang.InstantiationException) ||
            (e instanceof java.lang.InterruptedException) ||
            (e instanceof java.lang.NegativeArraySizeException) ||
            (e instanceof java.lang.NoSuchFieldException) ||
            (e instanceof java.lang.NoSuchMethodException) ||
            (e instanceof java.lang.NullPointerException) ||
            (e instanceof java.lang.NumberFormatException) ||
            (e instanceof java.lang.RuntimeException) ||
            (e instanceof java.lang.SecurityException) ||
            (e instanceof java.lang.StringIndexOutOfBoundsException) ||
            (e instanceof java.net.BindException) ||
            (e instanceof java.net.ConnectException) ||
            (e instanceof java.net.MalformedURLException) ||
            (e instanceof java.net.NoRouteToHostException) ||
            (e instanceof java.net.ProtocolException) ||
            (e instanceof java.net.SocketException) ||
            (e instanceof java.net.UnknownHostException) ||
            (e instanceof java.net.UnknownServiceException) ||
            (e instanceof java.rmi.AccessException) ||
            (e instanceof java.rmi.AlreadyBoundException) ||
            (e instanceof java.rmi.ConnectException) ||
            (e instanceof java.rmi.ConnectIOException) ||
            (e instanceof java.rmi.MarshalException) ||
            (e instanceof java.rmi.NoSuchObjectException) ||
            (e instanceof java.rmi.NotBoundException) ||
            (e instanceof java.rmi.RemoteException) ||
            (e instanceof java.rmi.RMISecurityException) ||
            (e instanceof java.rmi.ServerException) ||
            (e instanceof java.rmi.ServerRuntimeException) ||
            (e instanceof java.rmi.StubNotFoundException) ||
            (e instanceof java.rmi.UnexpectedException) ||
            (e instanceof java.rmi.UnknownHostException) ||
            (e instanceof java.rmi.UnmarshalException) ||
            (e instanceof java.rmi.server.ExportException) ||
            (e instanceof java.rmi.server.ServerCloneException) ||
            (e instanceof java.rmi.server.ServerNotActiveException) ||
            (e instanceof java.rmi.server.SkeletonMismatchException) ||
            (e instanceof java.rmi.server.SkeletonNotFoundException) ||
            (e instanceof java.rmi.server.SocketSecurityException) ||
            (e instanceof java.security.DigestException) ||
            (e instanceof java.security.InvalidKeyException) ||
            (e instanceof java.security.InvalidParameterException) ||
            (e instanceof java.security.KeyException) ||
            (e instanceof java.security.KeyManagementException) ||
            (e instanceof java.security.NoSuchAlgorithmException) ||
            (e instanceof java.security.NoSuchProviderException) ||
            (e instanceof java.security.ProviderException) ||
            (e instanceof java.security.SignatureException) ||
            (e instanceof java.text.ParseException) ||
            (e instanceof java.util.EmptyStackException) ||
            (e instanceof java.util.MissingResourceException) ||
            (e instanceof java.util.NoSuchElementException) ||
            (e instanceof java.util.TooManyListenersException) ||
            (e instanceof Exception))
        {
        }
    }
}
