/**
 * Stand-in for the web browser's Java plug-in, which cannot run here: it is the host
 * that hands NavBar its <param>s and codebase, loads its images, shows its documents
 * and passes on the URL of the page showing in "Main", as the site's pages did.
 *
 *    java -cp target/classes:target/test-classes AppletViewer <codebase folder> [name=value ...]
 */
public class AppletViewer implements java.applet.AppletStub, java.applet.AppletContext {

   java.net.URL codeBase;
   java.util.Hashtable params = new java.util.Hashtable();

   public AppletViewer(String[] args) throws java.net.MalformedURLException {

      codeBase = new java.io.File(args[0]).getAbsoluteFile().toURI().toURL();
      for (int I = 1; I < args.length; I++) {
         int eq = args[I].indexOf('=');
         params.put(args[I].substring(0, eq), args[I].substring(eq + 1));
      }
   }

   /** Creates NavBar in a frame as the plug-in did, with this viewer as its host. */
   public static NavBar open(String[] args) throws java.net.MalformedURLException {

      NavBar bar = new NavBar();
      bar.setStub(new AppletViewer(args));

      java.awt.Frame frame = new java.awt.Frame("NavBar");
      frame.addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent e) {
            System.exit(0);
         }
      });
      frame.add("Center", bar);
      frame.setSize(200, 400);

      bar.init();
      frame.setVisible(true);
      bar.start();
      return bar;
   }

   public static void main(String[] args) throws java.io.IOException {

      NavBar bar = open(args);

      java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null)
         bar.setSelection(line);
   }

   public boolean isActive() { return true; }

   public java.net.URL getDocumentBase() { return codeBase; }

   public java.net.URL getCodeBase() { return codeBase; }

   public String getParameter(String name) { return (String) params.get(name); }

   public java.applet.AppletContext getAppletContext() { return this; }

   public void appletResize(int width, int height) { }

   public java.applet.AudioClip getAudioClip(java.net.URL url) { return null; }

   public java.awt.Image getImage(java.net.URL url) {
      return java.awt.Toolkit.getDefaultToolkit().getImage(url);
   }

   public java.applet.Applet getApplet(String name) { return null; }

   public java.util.Enumeration<java.applet.Applet> getApplets() { return null; }

   public void showDocument(java.net.URL url) {
      showDocument(url, "_self");
   }

   /**
    * Prints target and URL to stdout instead of loading the page as the browser did; the tests
    * read this line.
    */
   public void showDocument(java.net.URL url, String target) {
      System.out.println(target + ": " + url);
   }

   public void showStatus(String status) { }

   public void setStream(String key, java.io.InputStream stream) { }

   public java.io.InputStream getStream(String key) { return null; }

   public java.util.Iterator<String> getStreamKeys() { return null; }
}
