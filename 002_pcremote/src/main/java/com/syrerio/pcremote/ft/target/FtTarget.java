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
  public static String pidFileName=null;
  public static String logFilePath=null;
  public static String pidFilePath= null;

  // file name under which target program's pid gets saved
  public static final String PID_FILE_NAME="FTPID";
  public static final String FT_LOG_NAME="RCTGT_FT";
  static String toolID=null;
  static String Ctl_Label=null;
  private static boolean sw_limitation = false;
  private static boolean tfc_enabled= false;
  private static boolean firstMassageReceived=false;

  static boolean running = true;
  private static Timer         ftTimerTimeout = null;

  private  static Timer ftTimer=null;
  private static boolean isAlive=false;
  private boolean isConnected=false;
  private static Timer ftStartConnectionTimer=null;
  public static String controllerName=null;
  public static String targetName=null;

  public FtTarget()
  {
    // keep-alive check every 60 seconds
    ftTimer = new Timer(60000, new FtTargetTimerListener());
    // exit if no connection arrives within 5 minutes
    ftStartConnectionTimer = new Timer(300000, new FtTargetStartConnectionTimerListener());
    ftStartConnectionTimer.start();
  }

  public static void setFirstMassageReceived(boolean b)
  {
    firstMassageReceived=b;
  }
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
        running=false;
        LogSession.logSession(toolID,"File Transfer","FAILURE",Ctl_Label);
      }
    }
  }


  class FtTargetTimerTimeoutListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if(!firstMassageReceived)
      {
        File filePidFile=new File(pidFileName);
        if(filePidFile.exists())
          filePidFile.delete();

        System.exit(0);
      }
    }
  }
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
    FtTargetServiceNode pmgr=null;
    TunneledFtTargetProtocolImplementation  ftTargetProtocolImplementation= null;
    Decrypt pcdctHandle= null;
    File filePidFile;
    boolean isTargetStarted= true;
    Integer PortNumber= null;
    String password=null;

    if(args.length >=1)// we always have at least the password
    {
      int i=0;
      String strParams= new String("");
      strParams= args[0];

      for(i=1;i<args.length; i++)
      {
          strParams= strParams.concat(" ").concat(args[i]);
          System.out.println("Argomento("+i+"): "+args[i]);
      }
      // decryption key
      final byte[] toDecrypt=new byte[] {
                    'x','x','x','x'
            };

      pcdctHandle = new Decrypt(toDecrypt,strParams);
      pcdctHandle.parse();

      if(pcdctHandle.containsKey("/I"))
      {
        if(pcdctHandle.queryValue("/I").compareTo(new String(""))!=0)
        {
          PortNumber=  new Integer(pcdctHandle.queryValue("/I"));
        }
        else
          PortNumber= new Integer("2502");
      }
      else
          PortNumber= new Integer("2502");

      if(pcdctHandle.containsKey("/H"))
      {
        Ctl_Label= new String(pcdctHandle.queryValue("/H"));
        System.out.println("Ctl_Label:"+Ctl_Label);

      }
      else
      {
        System.out.println("/H parameter must be provided");
        System.exit(-1);
      }

      if(pcdctHandle.containsKey("/K"))
      {
        if (File.separator.compareTo(new String("/"))== 0) // target is on linux
        {
          logFilePath=new String(pcdctHandle.queryValue("/K"));
          logFilePath=new String(logFilePath).replace('\\','/');
          //try to delete the shell which was started to launch the java program
          new File(logFilePath+"/startjava.sh").delete();
          logFilePath=logFilePath.trim();
          logFilePath=logFilePath.concat(File.separator);
          pidFileName=logFilePath.concat(PID_FILE_NAME);
        }
        else
        {
          logFilePath=new String(pcdctHandle.queryValue("/K"));
          logFilePath=logFilePath.trim();
          logFilePath=logFilePath.concat(File.separator);
          pidFileName=logFilePath.concat(PID_FILE_NAME);
        }
      }
      else
        pidFileName=PID_FILE_NAME;

      if(pcdctHandle.containsKey("/V"))
      {
        toolID=new String(pcdctHandle.queryValue("/V"));
      }
      else
      {
        toolID="xxxxxx";
      }

      if(pcdctHandle.containsKey("/Q"))
      {
        password= pcdctHandle.queryValue("/Q");
      }
      else
      {
        password="";
      }

      LogSession.init(logFilePath);

   }
    else
        PortNumber= new Integer("2502");




      Logger.activateMessageLogging(2,FT_LOG_NAME, logFilePath,"",Ctl_Label);

      //Initialize language support for message resources
      RcResourcesManager.initializeResources((byte) 2);

      ftTarget = new FtTarget();

      try
      {
          ftTargetProtocolImplementation = new TunneledFtTargetProtocolImplementation(password);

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
        channel = new TcpServerChannel(PortNumber.intValue());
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

      pmgr = new FtTargetServiceNode(ftTargetProtocolImplementation, conn);
      ftProtocolListener = new FtProtocolListener(pmgr);
      try{
          pmgr.addProtocolListener(ftProtocolListener);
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
          pmgr.startReading();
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
