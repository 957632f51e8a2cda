/**
 * Holds one tree entry: its label split into lines, fonts and measured sizes, page name, children
 * and the flags that choose how it is drawn. Colors, arrow images and the applet are static,
 * shared by all nodes and set by the applet. draw and nodeContains walk entries in the same order
 * and give each textHeight times its line count plus vgap pixels, so hit tests match the layout. A
 * parent counts as expanded when its first child's visible flag is set, and the flag is switched
 * on all children together.
 */
public class JohnNode {

   static java.awt.Image closed = null;
   static java.awt.Image expand = null;
   static java.awt.Color roll = null;
   static java.awt.Color fg = null;
   static java.awt.Color selection = null;
   static java.applet.Applet app = null;

   /**
    * Running y used by nodeContains; the caller resets it before each search.
    */
   static int currentY;

   int drawX;
   int drawWidth, drawSelWidth;

   static int vgap = 6;
   static int indent;

   String label;
   java.awt.Font font, selfont;
   String htmlPage;
   boolean visible;
   java.util.Vector children;

   int textHeight;
   int textBaseLine;

   int textSelHeight;
   int textSelBaseLine;

   private String[] lines;
   private int num_lines;

   boolean drawSelected = false;
   boolean currentPage = false;

   public JohnNode(String s, java.awt.Font f, String h, int th, int tb, int dw, java.awt.Font fb, int selHeight, int selBaseLine, int selWidth) {

      label = s;

      if (s != null) {
         // Each @ in the label starts a new drawn line.
         java.util.StringTokenizer strTok = new java.util.StringTokenizer(s, "@");
         num_lines = strTok.countTokens();
         lines = new String[num_lines];
         for (int I = 0; I < num_lines; I++) {
            lines[I] = strTok.nextToken();
         }
      }

      font = f;
      selfont = fb;
      htmlPage = h;
      textHeight = th;
      textSelHeight = selHeight;
      textBaseLine = tb;
      textSelBaseLine = selBaseLine;
      drawWidth = dw;
      drawSelWidth = selWidth;
      visible = false;

      // indent is static, so the first node built sets it to 20 for all nodes.
      if (indent == 0) indent = 20;
   }

   /** Adds a child node to the Vector of children. */
   public void add(JohnNode child) {

      if (children == null) children = new java.util.Vector();
      children.addElement(child);
   }

   public java.awt.Point draw(java.awt.Graphics g, java.awt.Point p) {

      java.awt.Point old = new java.awt.Point(p.x + indent, p.y + textHeight + vgap);

      boolean haschild = false;

      // The arrow image shows the expanded or collapsed state; leaves get none, but their text
      // still starts one indent in.
      if (children != null)
         if ( ((JohnNode) children.elementAt(0)).visible) {
            g.drawImage(expand, p.x, p.y, null);
            haschild = true;
         } else
            g.drawImage(closed, p.x, p.y, null);

      if (currentPage) {
         g.setColor(selection);
         g.setFont(selfont);
      } else {
         g.setFont(font);
         if (drawSelected)
            g.setColor(roll);
      }

      for (int I = 0; I < num_lines; I++) {
            g.drawString(lines[I], p.x + indent, p.y + textBaseLine);
            // This advances the caller's Point as well.
            p.y += textHeight;
            // Text start, used by the mouse hit tests.
            drawX = p.x + indent;
      }

      if (drawSelected || currentPage) {
         g.setColor(fg);
         if (currentPage)
            g.setFont(selfont);
      }

      old.y += textHeight * (num_lines - 1);

      if (haschild) {
         old = drawChildren(g, old);
      }

      old.x = p.x;
      return old;
   }

   public java.awt.Point drawChildren(java.awt.Graphics g, java.awt.Point p) {

      java.awt.Point old = new java.awt.Point(p.x, p.y);

      for (int I = 0; I < children.size(); I++) {
         old = ((JohnNode) children.elementAt(I)).draw(g, old);
         old.x = p.x;
      }

      return old;
   }

   /** Toggles the visibility of the children, or shows this node's page if it has no children. */
   public void changeVisibleChildren(JohnNav nav) {

      if (children != null) {
         boolean viz = true;
         if ( ((JohnNode) children.elementAt(0)).visible) viz = false;
         for (int I = 0; I < children.size(); I++) { ( (JohnNode) children.elementAt(I)).visible = viz; }
      } else if (app != null && htmlPage.length() > 1) {
         try {
            app.getAppletContext().showDocument(new java.net.URL(app.getCodeBase() + htmlPage), "Main");
            nav.drawCurrentPage(this);
         } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return;
         }
      }
   }

   public JohnNode nodeContains(int ypos) {

      // The entry owns the band from currentY up to currentY + textHeight * lines + vgap,
      // exclusive.
      if (currentY <= ypos && ypos < (currentY + textHeight * num_lines + vgap))
         return this;

      currentY = currentY + textHeight * num_lines + vgap;

      if (children == null) return null;

      // Collapsed children take no space, as in draw, so they are skipped.
      if ( ((JohnNode) children.elementAt(0)).visible)
         for (int I = 0; I < children.size(); I++) {
            JohnNode node = ((JohnNode) children.elementAt(I)).nodeContains(ypos);
            if (node != null) return node;
         }

      return null;
   }

   public boolean setSelection(JohnNav nav, String HTMLPAGE) {

      if (htmlPage.equals(HTMLPAGE)) {
         nav.drawCurrentPage(this);
         return true;
      } else if (children == null) {
         return false;
      } else {
         for (int I = 0; I < children.size(); I++) {
            if ( ((JohnNode) children.elementAt(I)).setSelection(nav, HTMLPAGE)) {
               return true;
            }
         }
      }

      return false;
   }

   public void setCurrentPage(boolean cp) {
      currentPage = cp;
   }
}
