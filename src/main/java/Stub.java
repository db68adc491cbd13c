/*
 * Lets an applet run outside a browser by answering its environment queries locally. Parameters
 * come from alternating name/value command-line arguments, both base URLs point into the current
 * working directory, and the context is one fixed Context instance.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

class Stub implements AppletStub {
	private boolean active = false;
    private Hashtable parameters = new Hashtable();
    private AppletContext context = new Context();
	
    Stub( String args[] ) {
    	// An odd count stores nothing, so every getParameter returns null; for example, three
    	// arguments leave the table empty.
    	if (args.length % 2 != 0) return;
        for (int i = 0; i < args.length; i += 2) {
            parameters.put(args[i],args[i+1]);
        }
    }
    
    public boolean isActive() { 
    	return active;
    }
    
    public URL getDocumentBase() {
        URL url = null;
        
		try {
            // Names x.html inside the working directory; a malformed URL makes this return null.
            url = new URL( "file:///" + new File("").getAbsolutePath() + "/x.html");
        } catch (MalformedURLException exception) {
            // url stays null
        }

        return url;
	}

    public URL getCodeBase() {
        URL url = null;
            
        try {
            url = new URL( "file:///" + new File("").getAbsolutePath() + "/");
        } catch (MalformedURLException exception) {
            // url stays null
        }

        return url;
    }

    public String getParameter(String name) {
        return (String)parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return context;
    }
    
    /**
     * Resize requests are ignored.
     */
    public void appletResize(int width, int height) { }
    
    public void setActive(boolean active) {
    	this.active = active;
    }
}
