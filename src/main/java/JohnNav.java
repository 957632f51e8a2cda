/**
 * Draws a collapsible tree of text entries, read from a file under the applet's code base, into an
 * off-screen image and copies it to the screen, scrolled by the vertical scrollbar. parseFile
 * builds the tree under the root node. paint walks the top-level nodes; each draws itself and any
 * expanded children and returns where the next entry starts. Mouse handlers add the scroll value
 * to the pointer y, find the entry with nodeContains, update hover or current-page flags and
 * repaint. Those repaints reuse the Graphics saved by the first paint call, so events draw nothing
 * until paint has run once.
 */
public class JohnNav extends java.awt.Component implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.AdjustmentListener {

   /**
    * Parent of the top-level entries; its null label gives it no lines, and it is never drawn or
    * hit-tested itself.
    */
   JohnNode root = new JohnNode(null, null, null, 0, 0, 0, null, 0, 0, 0);
   /**
    * Entry under the pointer; root means none is highlighted.
    */
   JohnNode lastMouseMove = root;
   /**
    * Entry marked as the shown page; root means none is marked yet.
    */
   JohnNode lastCurrentPage = root;
   protected java.awt.Graphics g, pad;
   /**
    * Clip bounds of g when it was created, compared with later clips to notice a resize.
    */
   protected java.awt.Rectangle gThisBounds;
   protected java.awt.Image buffer;
   protected java.awt.Dimension minimumSize = new java.awt.Dimension(0, 0);

   java.awt.Scrollbar vert, horz;

   public JohnNav(java.awt.Scrollbar v, java.awt.Scrollbar h) {
      vert = v;
      horz = h;
      addMouseListener(this);
      addMouseMotionListener(this);
      vert.addAdjustmentListener(this);
      horz.addAdjustmentListener(this);
   }

   /**
    * Reads the navigation file. A line is either a font definition
    * "<Fname=face,size,style>" or an entry "<indent>label<font><page>".
    */
   public void parseFile(String name, java.applet.Applet app) {

      java.net.URL url;
      java.io.BufferedReader in;
      String line = null, label = null, htmlPage = null, font = null;
      java.util.Hashtable fonts = new java.util.Hashtable();

      try {
         // The name is appended to the code base string, so it is resolved in the applet's
         // directory.
         url = new java.net.URL(app.getCodeBase() + name);
         in = new java.io.BufferedReader(new java.io.InputStreamReader(url.openStream()));

         try {
            line = in.readLine();
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }

         // Stack of open ancestors with root at index 0; its size minus one is the depth of the
         // last entry added.
         java.util.Vector lastindices = new java.util.Vector();
         lastindices.addElement(root);

         while (line != null) {

            int s, i, e;

            String indent = null;
            label = null;
            htmlPage = null;
            font = null;

            s = line.indexOf('<');

            if (s != -1) {
               // A font definition is recognised only by an F right after the '<', and that F
               // stays in the font name: <F1=Dialog,12,bold> defines F1 and F1bold.
               if (line.charAt(s + 1) == 'F') {
                  i = line.indexOf('=');
                  if (i != -1) {
                     parseFontDef(line, i, line.substring(s + 1, i).trim(), fonts);
                  } else
                     System.out.println("font definition without an equal sign");
               } else {
                  // Entry fields are cut from tag to tag: <1>Home<F1><index.html> gives indent 1,
                  // label Home (not trimmed), font F1 and page index.html. Without a fourth tag
                  // the page is empty.
                  e = line.indexOf('>', s + 1);
                  if (e != -1) {
                     indent = line.substring(s + 1, e).trim();
                     s = e;
                     e = line.indexOf('<', s + 1);
                     if (e != -1) {
                        label = line.substring(s + 1, e);
                        s = e;
                        e = line.indexOf('>', s + 1);
                        if (e != -1) {
                           font = line.substring(s + 1, e).trim();
                           htmlPage = "";
                           s = line.indexOf('<', e + 1);
                           if (s != -1) {
                              i = line.indexOf('>', s + 1);
                              if (i != -1)
                                 htmlPage = line.substring(s + 1, i);
                              htmlPage = htmlPage.trim();
                           }
                        } else
                           System.out.println("error - bad font reference");
                     } else
                        System.out.println("error - bad text");
                  } else
                     System.out.println("error - bad indent number");

                  // Entries missing an indent, label or font are skipped.
                  if ((indent != null) && (label != null) && (font != null)) {

                     // Both this font and its bold twin are looked up in the table, so they must
                     // be defined on an earlier line.
                     java.awt.Font tmp_font = (java.awt.Font) fonts.get(font);

                     java.awt.FontMetrics fontMetrics = getFontMetrics(tmp_font);
                     int textHeight = fontMetrics.getHeight();
                     int textBaseLine = fontMetrics.getAscent();

                     // 1 is the AWT default unit increment, so the line step is set once, from the
                     // first entry's height, with a page step of three lines.
                     if (vert.getUnitIncrement() == 1) {
                        vert.setUnitIncrement(textHeight);
                        vert.setBlockIncrement(3 * textHeight);
                     }

                     java.awt.Font tmp_fontbold = (java.awt.Font) fonts.get(font + "bold");
                     java.awt.FontMetrics fontMetricsbold = getFontMetrics(tmp_fontbold);
                     int textSelHeight = fontMetricsbold.getHeight();
                     int textSelBaseLine = fontMetricsbold.getAscent();

                     JohnNode node = new JohnNode(label, tmp_font, htmlPage, textHeight, textBaseLine, fontMetrics.stringWidth(label), tmp_fontbold, textSelHeight, textSelBaseLine, fontMetricsbold.stringWidth(label));

                     // Indent N puts the entry at depth N, so top-level entries use 1. Ancestors
                     // are popped until N remain above root, then the entry goes under the last
                     // one: after indents 1, 2, 2 an entry with indent 1 pops back to root. If the
                     // indent has more characters than the current depth, it is not parsed and the
                     // entry goes under the last entry added.
                     if (indent.length() <= (lastindices.size() - 1)) {
                        int spaces = Integer.parseInt(indent);
                        while (spaces <= (lastindices.size() - 1))
                           lastindices.removeElementAt(lastindices.size() - 1);
                        ((JohnNode) lastindices.lastElement()).add(node);
                        lastindices.addElement(node);
                     } else {
                        ((JohnNode) lastindices.lastElement()).add(node);
                        lastindices.addElement(node);
                     }
                  }
               }
            }

            // Reading at the end of the loop stops it at end of stream; a read error ends parsing
            // and keeps the entries already built.
            try {
               line = in.readLine();
            } catch (Exception exception) {
               exception.printStackTrace();
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
   }

   /**
    * Parses face,size,style> after the '=' at index s and stores two fonts: the name with the
    * given style, and the name plus bold with bold added. A missing separator prints an error and
    * stores nothing; an unknown style counts as plain.
    */
   public void parseFontDef(String line, int s, String name, java.util.Hashtable fonts) {

      int e;
      String font = null, style = null, size = null;

      e = line.indexOf(',', s + 1);
      if (e != -1)
         font = line.substring(s + 1, e).trim();
      else {
         System.out.println("error- bad fontname");
         return;
      }

      s = e + 1;
      e = line.indexOf(',', s);
      if (e != -1)
         size = line.substring(s, e).trim();
      else {
         System.out.println("error- bad fontsize");
         return;
      }

      s = e + 1;
      e = line.indexOf('>', s);
      if (e != -1)
         style = line.substring(s, e).trim();
      else {
         System.out.println("error- bad fontstyle");
         return;
      }

      int fontStyle = java.awt.Font.PLAIN;
      if (style.equals("plain"))
         fontStyle = java.awt.Font.PLAIN;
      else if (style.equals("bold"))
         fontStyle = java.awt.Font.BOLD;
      else if (style.equals("italic"))
         fontStyle = java.awt.Font.ITALIC;
      else if (style.equals("bolditalic"))
         fontStyle = java.awt.Font.BOLD | java.awt.Font.ITALIC;

      fonts.put(name, new java.awt.Font(font, fontStyle, Integer.parseInt(size)));
      fonts.put(name + "bold", new java.awt.Font(font, fontStyle | java.awt.Font.BOLD, Integer.parseInt(size)));
   }

   public void update(java.awt.Graphics cg) {

      paint(cg);
      return;
   }

   public void paint(java.awt.Graphics cg) {

      if (cg == null) return;

      if (g == null) {
         g = cg.create();
         gThisBounds = g.getClipBounds();
      }

      // createImage needs a displayable component, so the buffer is made on the first paint at the
      // current size.
      if (buffer == null) {
         buffer = createImage(getSize().width, getSize().height);
         pad = buffer.getGraphics();
      }

      java.awt.Rectangle bounds = cg.getClipBounds();

      // A clip unlike the saved one, while the saved size no longer matches the component, means a
      // resize: graphics and buffer are dropped and a new repaint rebuilds them. A smaller clip at
      // the same size just draws.
      if (!bounds.equals(gThisBounds)) {
         java.awt.Dimension dim = getSize();
         if (gThisBounds.width != dim.width || gThisBounds.height != dim.height) {
            g = null;
            pad = null;
            buffer = null;
            super.repaint();
            return;
         }
      }

      pad.setColor(getBackground());
      // Only the clip's width and height are cleared, from the buffer origin.
      pad.fillRect(0, 0, bounds.width, bounds.height);
      pad.setColor(getForeground());

      java.awt.Point glob = new java.awt.Point();

      // Starting at minus the scroll value shifts content up: with value 45 the first entry is
      // drawn at y = -45.
      if (vert.isVisible())
         glob.y = -vert.getValue();

      for (int I = 0; I < root.children.size(); I++) {
         glob = ((JohnNode) root.children.elementAt(I)).draw(pad, glob);
         glob.x = 0;
      }

      // Adding the scroll value back makes glob.y the total content height, whatever the scroll
      // position.
      if (vert.isVisible())
         glob.y += vert.getValue();
      cg.drawImage(buffer, 0, 0, null);

      minimumSize = new java.awt.Dimension(200, glob.y);

      java.awt.Dimension bnds = getParent().getSize();
      // Content taller than the parent shows the bar, with the parent height as visible amount and
      // the content height as maximum; the value is clamped to that maximum. Otherwise the bar is
      // hidden and reset to the top.
      if (minimumSize.height > bnds.height) {
         int propval = vert.getValue();
         if (propval > minimumSize.height) propval = minimumSize.height;
         vert.setValues(propval, bnds.height, 0, minimumSize.height);
         // A page step is the view height less one line, but at least one line.
         vert.setBlockIncrement(Math.max(bnds.height - vert.getUnitIncrement(), vert.getUnitIncrement()));
         vert.setVisible(true);
         vert.invalidate();
         getParent().validate();
      } else {
         vert.setVisible(false);
         vert.invalidate();
         getParent().validate();
         vert.setValue(0);
      }
   }

   public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e) {
      // Redraws at once with the saved Graphics so the new scroll value is used.
      paint(g);
   }

   public JohnNode nodeContains(int ypos) {

      // Each node advances this shared y while it checks, so it must start at 0; the first band
      // holding ypos wins.
      JohnNode.currentY = 0;
      for (int I = 0; I < root.children.size(); I++) {
         JohnNode node = ((JohnNode) root.children.elementAt(I)).nodeContains(ypos);
         if (node != null) {
            return node;
         }
      }

      return null;
   }

   public void drawCurrentPage(JohnNode selection) {

      // Moves the mark from the previously marked entry to this one and repaints; an entry that is
      // already marked changes nothing.
      if (lastCurrentPage != selection) {
         lastCurrentPage.setCurrentPage(false);
         selection.setCurrentPage(true);
         lastCurrentPage = selection;
         paint(g);
      }
   }

   public void setSelection(String HTMLPAGE) {

      for (int I = 0; I < root.children.size(); I++) {
         // Depth-first search that stops at the first entry whose page equals the string;
         // collapsed entries are searched too.
         if ( ((JohnNode) root.children.elementAt(I)).setSelection(this, HTMLPAGE)) {
            return;
         }
      }
   }

   public void mouseClicked(java.awt.event.MouseEvent e) { }

   public void mouseEntered(java.awt.event.MouseEvent e) { }

   public void mouseExited(java.awt.event.MouseEvent e) {

      if (lastMouseMove != root) {
         lastMouseMove.drawSelected = false;
         lastMouseMove = root;
         paint(g);
      }
   }

   public void mousePressed(java.awt.event.MouseEvent e) {

      // Window y plus the scroll value gives the content y that nodeContains expects.
      int ypos = e.getY();
      if (vert.isVisible()) {
         ypos += vert.getValue();
      }

      JohnNode node = nodeContains(ypos);

      if (node != null)
         if ((e.getX() <= (node.drawX + node.drawWidth)) && ((node.children == null && node.drawX <= e.getX()) || (node.children != null && (node.drawX - JohnNode.indent <= e.getX())))) {
            node.changeVisibleChildren(this);
            paint(g);
         }
   }

   public void mouseReleased(java.awt.event.MouseEvent e) { }

   public void mouseDragged(java.awt.event.MouseEvent e) { }

   public void mouseMoved(java.awt.event.MouseEvent e) {

      int ypos = e.getY();
      if (vert.isVisible()) {
         ypos += vert.getValue();
      }
      JohnNode node = nodeContains(ypos);
      if (node != null) {
         // Only the text span, not the arrow, counts as hovering; a y below the last entry changes
         // nothing.
         if (node.drawX <= e.getX() && e.getX() <= (node.drawX + node.drawWidth)) {
            if (lastMouseMove != node) {
               lastMouseMove.drawSelected = false;
               node.drawSelected = true;
               setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
               lastMouseMove = node;
               paint(g);
            }
         } else if (lastMouseMove != root) {
            lastMouseMove.drawSelected = false;
            lastMouseMove = root;
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
            paint(g);
         }
      }
   }
}
