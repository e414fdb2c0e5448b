/*
 * Runs the file-transfer target process. main decodes one encrypted argument string into a port, a
 * required label, a log directory, a tool id and a DH prime, then sets up logging and message
 * resources. It accepts a single TCP connection and hands it to a service node that reads protocol
 * messages through a listener. The static flags running, isAlive and firstMessageReceived are
 * shared with other classes and drive shutdown: a 60-second keep-alive tick clears running if
 * isAlive was not renewed, and a 5-minute start timer exits the process unless setIsConnected
 * stops it first. Each setup failure logs a message, deletes the pid file and exits with status
 * -1.
 */
package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.TcpServerChannel;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.Decrypt;
import com.syrerio.pcremote.util.LogSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.Timer;

public class FtTarget implements FtConstants, FtMsgCode
{
  /**
   * Set in main to the log directory plus PID_FILE_NAME, or to PID_FILE_NAME alone when /K is
   * absent; every exit path in main deletes this file if it exists.
   */
  public static String pidFileName=null;
  /**
   * Directory from /K, trimmed and ending with File.separator; stays null when /K is absent, and
   * is passed as such to LogSession and Logger.
   */
  public static String logFilePath=null;
  public static String pidFilePath= null;

  // file name under which target program's pid gets saved
  public static final String PID_FILE_NAME="FTPID";
  public static final String FT_LOG_NAME="RCTGT_FT";
  /**
   * Value of /V, used only when the keep-alive check logs a failed session.
   */
  static String toolID=null;
  /**
   * Value of the required /H argument, passed to the logger and the session log.
   */
  static String Ctl_Label=null;
  private static boolean sw_limitation = false;
  private static boolean tfc_enabled= false;
  /**
   * Read by FtTargetTimerTimeoutListener, which exits only while this is still false.
   */
  private static boolean firstMessageReceived=false;

  /**
   * main keeps waiting while this is true; setting it to false starts the cleanup and exit in
   * main.
   */
  static boolean running = true;
  private static Timer         ftTimerTimeout = null;

  private  static Timer ftTimer=null;
  /**
   * Renewed to true through setIsAlive and cleared by each keep-alive tick, so a tick that finds
   * it still false means no renewal happened in the last 60 seconds.
   */
  private static boolean isAlive=false;
  private boolean isConnected=false;
  private static Timer ftStartConnectionTimer=null;
  public static String controllerName=null;
  public static String targetName=null;

  /**
   * Creates both timers but starts only the connection timer, so the 5-minute limit runs from
   * construction until setIsConnected is called.
   */
  public FtTarget()
  {
    // keep-alive check every 60 seconds
    ftTimer = new Timer(60000, new FtTargetTimerListener());
    // exit if no connection arrives within 5 minutes
    ftStartConnectionTimer = new Timer(300000, new FtTargetStartConnectionTimerListener());
    ftStartConnectionTimer.start();
  }

  public static void setFirstMessageReceived(boolean b)
  {
    firstMessageReceived=b;
  }
  /**
   * Stops the start timer whatever b is; main calls it with true right after accept and with false
   * during shutdown, where the stop has no further effect.
   */
  public void setIsConnected(boolean b)
  {
    isConnected=b;
    ftStartConnectionTimer.stop();
  }

  public static boolean get_sw_limitation()
  {
    return sw_limitation;
  }

  public static boolean get_tfc_enabled()
  {
    return tfc_enabled;
  }
  public static void setIsAlive(boolean b)
  {
    isAlive=b;
  }


  public static Timer getFtTargetTimer()
  {
    return ftTimer;
  }

  /**
   * Two-tick check: if isAlive was set at 10 s, the tick at 60 s clears it, and if no renewal
   * arrives the tick at 120 s finds it false and ends the session.
   */
  class FtTargetTimerListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {

      if(isAlive)
      {
        isAlive=false;
      }
      else
      {
        Logger.trace(Logger.DEBUG_MIN, "A protocol error occurred. Session is closing.");
        Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
        // main rechecks running each time its 5-second wait returns, so the process exits within
        // about that interval afterwards.
        running=false;
        LogSession.logSession(toolID,"File Transfer","FAILURE",Ctl_Label);
      }
    }
  }


  class FtTargetTimerTimeoutListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if(!firstMessageReceived)
      {
        File filePidFile=new File(pidFileName);
        if(filePidFile.exists())
          filePidFile.delete();

        System.exit(0);
      }
    }
  }
  /**
   * Fires only if setIsConnected has not stopped the timer within 300000 ms after construction.
   */
  class FtTargetStartConnectionTimerListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
  }



  public static void main(String[] args)
  {
    FtTarget ftTarget=null;
    FtProtocolListener ftProtocolListener= null;
    TcpServerChannel channel=null;
    ProtocolChannel conn=null;
    FtTargetServiceNode serviceNode=null;
    TunneledFtTargetProtocolImplementation  ftTargetProtocolImplementation= null;
    Decrypt decrypt= null;
    File filePidFile;
    boolean isTargetStarted= true;
    // Default port, kept when /I is missing or has an empty value.
    int portNumber= 2502;
    // Stays null when no arguments are given, and is handed to the protocol implementation either
    // way.
    String dhPrime=null;

    if(args.length >=1)// the keys, joined with spaces below
    {
      int i=0;
      String strParams= args[0];

      // Rebuilds the single string Decrypt expects by joining all arguments with one space, e.g.
      // {"a","b","c"} gives "a b c".
      for(i=1;i<args.length; i++)
      {
          strParams= strParams.concat(" ").concat(args[i]);
          System.out.println("Argomento("+i+"): "+args[i]);
      }
      // decryption key
      final byte[] toDecrypt=new byte[] {
                    'x','x','x','x'
            };

      // parse must run before containsKey and queryValue are used on the decoded keys.
      decrypt = new Decrypt(toDecrypt,strParams);
      decrypt.parse();

      if(decrypt.containsKey("/I"))
      {
        if(decrypt.queryValue("/I").compareTo("")!=0)
        {
          portNumber= Integer.parseInt(decrypt.queryValue("/I"));
        }
      }

      // Without /H the process exits with -1 before logging is activated.
      if(decrypt.containsKey("/H"))
      {
        Ctl_Label= decrypt.queryValue("/H");
        System.out.println("Ctl_Label:"+Ctl_Label);

      }
      else
      {
        System.out.println("/H parameter must be provided");
        System.exit(-1);
      }

      // With a '/' separator, backslashes become slashes and startjava.sh in that directory is
      // deleted before trimming; e.g. "\tmp\ft" gives logFilePath "/tmp/ft/" and pidFileName
      // "/tmp/ft/FTPID". Without /K the pid file name is relative to the working directory.
      if(decrypt.containsKey("/K"))
      {
        if (File.separator.compareTo("/")== 0) // target is on linux
        {
          logFilePath=decrypt.queryValue("/K");
          logFilePath=logFilePath.replace('\\','/');
          //try to delete the shell which was started to launch the java program
          new File(logFilePath+"/startjava.sh").delete();
          logFilePath=logFilePath.trim();
          logFilePath=logFilePath.concat(File.separator);
          pidFileName=logFilePath.concat(PID_FILE_NAME);
        }
        else
        {
          logFilePath=decrypt.queryValue("/K");
          logFilePath=logFilePath.trim();
          logFilePath=logFilePath.concat(File.separator);
          pidFileName=logFilePath.concat(PID_FILE_NAME);
        }
      }
      else
        pidFileName=PID_FILE_NAME;

      if(decrypt.containsKey("/V"))
      {
        toolID=decrypt.queryValue("/V");
      }
      else
      {
        toolID="xxxxxx";
      }

      // A missing /Q yields an empty prime string rather than null.
      if(decrypt.containsKey("/Q"))
      {
        dhPrime= decrypt.queryValue("/Q");
      }
      else
      {
        dhPrime="";
      }

      LogSession.init(logFilePath);

   }




      Logger.activateMessageLogging(Logger.FT_SERVER,FT_LOG_NAME, logFilePath,"",Ctl_Label);

      //Initialize language support for message resources
      RcResourcesManager.initializeResources(RcResourcesManager.FTP_APPLICATION);

      // Starts the 5-minute connection timer, so the protocol setup and accept below must finish
      // within that time.
      ftTarget = new FtTarget();

      try
      {
          // Building the implementation from dhPrime can throw ProtocolException, which ends the
          // process before any port is opened.
          ftTargetProtocolImplementation = new TunneledFtTargetProtocolImplementation(dhPrime);

      }
      catch(ProtocolException e)
      {
        Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
        filePidFile = new File(pidFileName);
        if(filePidFile.exists())
          filePidFile.delete();
        System.exit(-1);
      }

      try{
        channel = new TcpServerChannel(portNumber);
      }
      catch(IOException e)
      {
        Logger.message(Logger.ERROR, "ftpServerChannelError");
        filePidFile = new File(pidFileName);
        if(filePidFile.exists())
          filePidFile.delete();
        System.exit(-1);
      }

      try
      {
        // Blocks until one client connects; the listening channel is then closed, so only this one
        // connection is ever served.
        conn= channel.accept();
        ftTarget.setIsConnected(isTargetStarted);
        Logger.message(Logger.INFO, "ftpStartInfo");
        channel.close();
      }catch(IOException e){
        Logger.message(Logger.ERROR, "ftpAcceptError");
        filePidFile = new File(pidFileName);
        if(filePidFile.exists())
          filePidFile.delete();
        System.exit(-1);
      }

      serviceNode = new FtTargetServiceNode(ftTargetProtocolImplementation, conn);
      ftProtocolListener = new FtProtocolListener(serviceNode);
      try{
          // addProtocolListener can throw TooManyListenersException, which is treated as a
          // start-up failure.
          serviceNode.addProtocolListener(ftProtocolListener);
        }
        catch(TooManyListenersException e)
        {
          Logger.message(Logger.ERROR, "ftpStartReadingError");
          filePidFile = new File(pidFileName);
          if(filePidFile.exists())
            filePidFile.delete();
          System.exit(-1);
        }

        try
        {
          serviceNode.startReading();
        }
        catch(ProtocolException e)
        {
          Logger.message(Logger.ERROR, "ftpStartReadingError");
          Logger.trace(Logger.DEBUG_MIN,"Exception "+e.toString());
          filePidFile = new File(pidFileName);
          if(filePidFile.exists())
            filePidFile.delete();
          System.exit(-1);
        }

        // wait needs the ftTarget monitor; the 5-second timeout makes the loop recheck running
        // even without a notify, and an interrupt skips straight to cleanup.
        synchronized(ftTarget)
        {
          try {
            while(running)
                ftTarget.wait(5000);
          } catch(InterruptedException e) {Logger.trace(Logger.DEBUG_MIN, e.toString());}

          if(ftTimer!=null)
            ftTimer.stop();
          ftTarget.setIsConnected(!isTargetStarted);
          filePidFile = new File(pidFileName);
          if(filePidFile.exists())
            filePidFile.delete();

          Logger.message(Logger.INFO, "ftpExitInfo");
          System.exit(0);
        }


  }
}
