/*
 * Opens a URL in the user's browser, first by calling java.awt.Desktop.browse through reflection.
 * Any exception there, including a malformed URL, falls through to a launch chosen by the os.name
 * property: com.apple.eio.FileManager on Mac, rundll32 on Windows, and a probe of a fixed list of
 * browser commands elsewhere. Errors from that fallback reach the caller wrapped in
 * LaunchException.
 */
package altavia.speech.gui;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;

/**
 * Opens a URL in the user's web browser.
 */
public class BareBonesBrowserLaunch {
 /**
  * Order matters: only the first command that `which` finds is launched, and later entries are
  * skipped once one is found.
  */
 static final String[] browsers = 
 {"google-chrome", "firefox", "opera", "epiphany", "konqueror",
  "conkeror","midori", "kazehakase", "mozilla" };
 static final String errMsg = "Error attempting to launch web browser";
 public static void openURL(String url) throws LaunchException {
  // try java.awt.Desktop first
  try {
   Class<?> desktopClass = Class.forName("java.awt.Desktop");
   Method getDesktop = desktopClass.getDeclaredMethod("getDesktop");
   Object desktop = getDesktop.invoke(null);
   Method browse = desktopClass.getDeclaredMethod("browse", new Class[] {URI.class});
   browse.invoke(desktop, new Object[] {URI.create(url)});
  }catch(Exception ignore) {
   // fall back to a platform specific launch
   String osName = System.getProperty("os.name");
   try {
    launch(url,osName);
   } catch (Exception e) {
    throw new LaunchException(e);
   }
  }
 }
 private static void launch(String url, String osName)
   throws ClassNotFoundException, NoSuchMethodException,
   IllegalAccessException, InvocationTargetException,
   IOException, Exception {
  if(osName.startsWith("Mac OS")) {
   launchMac(url);
  }else if (osName.startsWith("Windows")) {
   launchWindows(url);
  } else { //assume Unix or Linux
   launchUx(url);
  }
 }
 private static void launchUx(String url) throws IOException, Exception {
  boolean found = false;
  for (String browser : browsers) {
   Process process = Runtime.getRuntime().exec(new String[] {"which", browser});
   boolean hasExitValue;
   // `which` prints a path only when the command exists, so a first byte other than -1 means the
   // browser is installed.
   if ((!found)&&((process.getInputStream().read()) != -1)) {
    found = true;
    process = Runtime.getRuntime().exec(new String[] {browser,url});
    int exitValue = -1;
    hasExitValue = false;
    // check whether the browser process has already terminated, without waiting for it
    while (!hasExitValue) {
     try {
      Thread.sleep(10);
      exitValue = process.exitValue();
      hasExitValue = true;
     } catch (IllegalThreadStateException e) { break; }
    }
    if (exitValue == 0) {
     return;
    }
   }  
  }
  // Reached with found false only when no listed command exists; the message lists every name that
  // was tried.
  if (!found) throw new Exception(Arrays.toString(browsers));
 }
 private static void launchWindows(String url) throws IOException {
  // The URL is appended to one command string, which exec splits on whitespace.
  Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+url);
 }
 private static void launchMac(String url) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
  Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
  Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
  openURL.invoke(null, new Object[] {url});
 }
 public static class LaunchException extends Exception {
  private static final long serialVersionUID = 1L;
public LaunchException(){
	  super();
  }
  public LaunchException(String message, Throwable cause) {
   super(message,cause);
  }
  public LaunchException(String message) {
   super(message);
  }
  public LaunchException(Throwable cause) {
   super(cause);
  }
 }
}
