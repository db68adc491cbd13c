/*
 * Supplies an AppletContext for running outside a browser: images come from the default Toolkit
 * and audio clips from Applet.newAudioClip, while document, status and stream calls do nothing and
 * applet or stream lookups return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

class Context implements AppletContext {

  
  public void showDocument(URL url) {
    return;
  }

  
  public void showDocument(URL url, String s) {
    return;
  }

  
  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  
  public void showStatus(String s) {
    return;
  }

  
  public Applet getApplet(String s) {
    return null;
  }

  
  public Enumeration getApplets() {
    return null;
  }

  
  public void setStream(String key, InputStream stream) { }

  
  public InputStream getStream(String key) {
    return null;
  }

  
  public AudioClip getAudioClip(URL url) {
    // Builds the clip directly from the URL, so sounds load without a browser.
    return Applet.newAudioClip(url);
  }

  
  public Iterator getStreamKeys() {
    return null;
  }
}
